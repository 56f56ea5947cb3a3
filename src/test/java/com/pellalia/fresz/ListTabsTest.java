/*
 * Robolectric tests of the four list tabs, fed by a station server on the app's port. Each test
 * either starts that server with the sample data or with a copy under another key, or uses a
 * server that holds calls, or clears the network. It then launches MainActivity and drives the
 * main looper through idleUntil until the lists, toasts or threads reach the expected state. Both
 * server fields are stopped in @After so the port is free for the next test.
 */
package com.pellalia.fresz;

import static com.pellalia.fresz.TestStation.fragment;
import static com.pellalia.fresz.TestStation.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pellalia.fresz.activity.MainActivity;
import com.pellalia.fresz.fragments.ActivitiesFragment;
import com.pellalia.fresz.fragments.DJFragment;
import com.pellalia.fresz.fragments.NewsFragment;
import com.pellalia.fresz.fragments.PlayerFragment;
import com.pellalia.fresz.fragments.TopChartListViewFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import stationserver.StationServer;

@RunWith(RobolectricTestRunner.class)
public class ListTabsTest {

    /**
     * Set only by tests that need a server; holdCalls tests use heldServer instead, and the
     * no-connection test leaves both null.
     */
    private StationServer server;
    private HttpServer heldServer;

    /**
     * The null checks cover the test that starts no server and the one that stops its server and
     * clears the field itself.
     */
    @After
    public void stopServer() {
        if (server != null)
            server.stop();
        if (heldServer != null)
            heldServer.stop(0);
    }

    /**
     * fragment throws AssertionError when no fragment of that type is attached, and getView is
     * non-null only once the fragment has made its view.
     */
    private static RecyclerView list(MainActivity activity, Class<? extends Fragment> type, int id) {
        return fragment(activity, type).getView().findViewById(id);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out yet, so callers
     * must wait for that row before reading it.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Tests index this list, so the order must stay: 0 chart, 1 news, 2 activities, 3 DJ.
     */
    private static List<RecyclerView> allLists(MainActivity activity) {
        return Arrays.asList(list(activity, TopChartListViewFragment.class, R.id.recyclerView),
                list(activity, NewsFragment.class, R.id.recyclerViewNews),
                list(activity, ActivitiesFragment.class, R.id.recyclerViewActivities),
                list(activity, DJFragment.class, R.id.recyclerViewDJ));
    }

    @Test
    public void eachListTabBindsTheRowsOfTheAnswer() throws Exception {
        server = TestStation.start(TestStation.SAMPLE_DATA);
        MainActivity activity = TestStation.launch().get();
        List<RecyclerView> lists = allLists(activity);
        // Checking the item count alone is not enough: the adapter can report two rows before
        // layout has bound row 1, and text would then fail on a null holder.
        idleUntil(() -> lists.stream().allMatch(list -> list.getAdapter().getItemCount() == 2
                && list.findViewHolderForAdapterPosition(1) != null));

        RecyclerView chart = lists.get(0);
        assertEquals("2", text(chart, 1, R.id.rankOfThisWeek));
        assertEquals("Evening Tone", text(chart, 1, R.id.songName));
        assertEquals("Second Artist", text(chart, 1, R.id.singerName));
        assertEquals("Test Label", text(chart, 1, R.id.recordName));
        assertEquals("2026-12-02", text(lists.get(1), 1, R.id.date_post));
        assertEquals("Top chart of the week, 100% new", text(lists.get(1), 1, R.id.title));
        assertEquals("Concert in the park", text(lists.get(2), 0, R.id.title_activities));
        // The DJ list is only checked for a visible first row, not for its text.
        assertEquals(View.VISIBLE, lists.get(3).findViewHolderForAdapterPosition(0).itemView.getVisibility());
    }

    @Test
    public void anUnsuccessfulAnswerShowsCannotGetData() throws Exception {
        server = TestStation.start(TestStation.otherKeyData());
        MainActivity activity = TestStation.launch().get();
        String message = activity.getString(R.string.cannot_getdata_from_server);
        // Counts are checked only after four toasts, so the test does not pass merely because the
        // answers have not arrived yet.
        idleUntil(() -> ShadowToast.shownToastCount() >= 4);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        for (RecyclerView list : allLists(activity))
            assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void noConnectionShowsConnectionProblem() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No server is started here; the toast is read straight after setup, with no waiting, so
        // it must be shown during launch.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        MainActivity activity = TestStation.launch().get();
        assertEquals(activity.getString(R.string.connection_problem), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecreatedActivityKeepsTheLoadedLists() throws Exception {
        server = TestStation.start(TestStation.SAMPLE_DATA);
        ActivityController<MainActivity> controller = TestStation.launch();
        idleUntil(() -> allLists(controller.get()).stream().allMatch(list -> list.getAdapter().getItemCount() == 2));
        // The server is stopped before recreate so the recreated lists cannot be reloaded from it,
        // and the two rows must come from kept state; clearing the field keeps @After from
        // stopping it twice.
        server.stop();
        server = null;
        controller.recreate();
        for (RecyclerView list : allLists(controller.get()))
            assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void answersThatComeAfterTheUserHasLeftAreDroppedAndTheTimersStop() throws Exception {
        CountDownLatch letGo = new CountDownLatch(1);
        // Every request to this server blocks until letGo counts down.
        heldServer = TestStation.holdCalls(letGo);
        // The snapshot is taken before launch so only threads started by the launch are counted;
        // java.util.Timer names its threads "Timer-" followed by a number.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> controller = TestStation.launch();
        List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("Timer-") && !before.contains(thread))
                .collect(Collectors.toList());
        assertEquals(2, timers.size());
        EditText request = fragment(controller.get(), PlayerFragment.class).getView().findViewById(R.id.song_request);
        // A song request is sent while calls are held, so one more answer is pending when the
        // activity is destroyed.
        request.setText("Evening Tone please");
        request.onEditorAction(EditorInfo.IME_ACTION_SEND);

        // The activity is destroyed before the held answers are released, so every answer arrives
        // after the user has left.
        controller.pause().stop().destroy();
        letGo.countDown();
        // The wait lasts at least two seconds even if the timers end sooner, so the released
        // answers reach the main looper; idleUntil still fails after ten seconds.
        long end = System.currentTimeMillis() + 2000;
        idleUntil(() -> System.currentTimeMillis() > end && timers.stream().noneMatch(Thread::isAlive));
    }
}
