/*
 * Tests of the pages and calls reached from the News and Activities tabs: a tapped list image
 * opens WebviewActivity, the Privacy menu button opens a WebView dialog, and the Call buttons
 * place a call or ask for the phone permission. @Before starts the sample-data server and launches
 * MainActivity; @After stops the server. Robolectric only records started activities, so the tests
 * read them with getNextStartedActivity, which hands them out in order and gives null once none
 * are left.
 */
package com.pellalia.fresz;

import static com.pellalia.fresz.TestStation.fragment;
import static com.pellalia.fresz.TestStation.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.pellalia.fresz.activity.MainActivity;
import com.pellalia.fresz.activity.WebviewActivity;
import com.pellalia.fresz.fragments.ActivitiesFragment;
import com.pellalia.fresz.fragments.NewsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stationserver.StationServer;

@RunWith(RobolectricTestRunner.class)
public class WebPagesAndCallsTest {

    private StationServer server;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        server = TestStation.start(TestStation.SAMPLE_DATA);
        activity = TestStation.launch().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Taps the image of a list's second row and opens the page that the tap asks for. The sample
     * titles of those rows hold a plain percent sign.
     */
    private WebviewActivity tapSecondImage(Class<? extends Fragment> type, int listId, int imageId) throws Exception {
        RecyclerView list = fragment(activity, type).getView().findViewById(listId);
        // Row 1 must be bound before its image can be clicked.
        idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(imageId).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        // The page activity is built from the recorded intent, since Robolectric does not launch
        // it.
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    private static String page(WebviewActivity page) {
        // The WebView is taken to be the first child of the content view, that is, the activity's
        // whole content.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // This reads the HTML given to loadDataWithBaseURL, not a loaded URL.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aTappedImageOpensItsEntryUnderTheTabTitle() throws Exception {
        WebviewActivity news = tapSecondImage(NewsFragment.class, R.id.recyclerViewNews, R.id.newsImg);
        // The action bar shows the tab's name, not the entry's title, while the page holds the
        // entry's own HTML.
        assertEquals("News", news.getSupportActionBar().getTitle());
        assertEquals("<h1>Top chart</h1><p>This week's chart is out.</p>", page(news));

        WebviewActivity activities = tapSecondImage(ActivitiesFragment.class, R.id.recyclerViewActivities, R.id.activitiesImg);
        assertEquals("Activities", activities.getSupportActionBar().getTitle());
        assertEquals("<h1>Meet the DJs</h1><p>Come to the studio and meet the DJs.</p>", page(activities));
    }

    private FloatingActionButton menuButton(String label) {
        // Buttons are found by label, so reordering the menu does not break the tests; other
        // children of the menu are skipped.
        ViewGroup menu = fragment(activity, ActivitiesFragment.class).getView().findViewById(R.id.fab_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof FloatingActionButton && label.equals(((FloatingActionButton) child).getLabelText()))
                return (FloatingActionButton) child;
        }
        throw new AssertionError("no " + label);
    }

    @Test
    public void privacyOpensThePrivacyPageInADialogThatClosesWithItsImage() {
        menuButton("Privacy").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = dialog.findViewById(R.id.webdialog);
        // The privacy page is loaded by URL, not from data.
        assertEquals(activity.getString(R.string.privacy_url), shadowOf(webView).getLastLoadedUrl());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withThePermissionTheCallButtonsCallTheStation() {
        // The permission is granted before the click, so the call starts at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        menuButton("Call us").performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:" + activity.getString(R.string.phone_no1)), call.getData());

        // The News tab's fab places a call as well.
        fragment(activity, NewsFragment.class).getView().findViewById(R.id.fab).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutThePermissionTheCallAsksForItAndPlacesNoCall() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        menuButton("Call us").performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The only activity started is the permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
