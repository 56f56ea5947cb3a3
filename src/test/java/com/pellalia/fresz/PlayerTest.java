/*
 * Tests of the Player tab: radio playback through PlayerService, song requests, and the fallback
 * when the on-air song call is refused. Robolectric records startService intents without
 * delivering them, so deliverServiceIntents drains them from the shadow application and runs each
 * through one ServiceController. @After destroys that service, if one was built, and stops the
 * server.
 */
package com.pellalia.fresz;

import static com.pellalia.fresz.TestStation.fragment;
import static com.pellalia.fresz.TestStation.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellalia.fresz.activity.MainActivity;
import com.pellalia.fresz.core.PlayerService;
import com.pellalia.fresz.fragments.PlayerFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stationserver.StationServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private StationServer server;
    private ServiceController<PlayerService> service;
    /**
     * Raised for each delivered intent, numbering the start requests 1, 2, 3 across the test.
     */
    private int startId;

    @After
    public void stop() {
        if (service != null)
            service.destroy();
        server.stop();
    }

    /** Plays the system's part: hands each intent that the app started the service with to it. */
    private Intent deliverServiceIntents() {
        Intent intent, last = null;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // The service is built and created only for the first intent, so later intents reach
            // the same instance, as with a running service.
            if (service == null)
                service = Robolectric.buildService(PlayerService.class, intent).create();
            service.withIntent(intent).startCommand(0, ++startId);
            last = intent;
        }
        // The last intent delivered, or null when none was queued.
        return last;
    }

    private static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playLoadsTheOnAirStreamAndStopReturnsToPlay() throws Exception {
        // Registered before launch so the player has an audio/mpeg decoder when it prepares the
        // mp3 stream.
        TestStation.addDecoder("audio/mpeg");
        server = TestStation.start(TestStation.SAMPLE_DATA);
        ActivityController<MainActivity> controller = TestStation.launch();
        View player = fragment(controller.get(), PlayerFragment.class).getView();
        ImageView button = player.findViewById(R.id.player_playback_button);
        TextView song = player.findViewById(R.id.player_textview_station_metadata);
        TextView nextSong = player.findViewById(R.id.player_next_song);
        ImageView dj = player.findViewById(R.id.player_imageview_station_icon);
        // Both the song line and the DJ image must show the on-air data before play is clicked.
        idleUntil(() -> "Sample Artist - Morning Tone".equals(song.getText().toString())
                && drawable(dj) != R.drawable.fresh_loading);

        button.performClick();
        idleUntil(() -> drawable(button) == R.drawable.icon_pause);
        // Right after the click, before the service gets the intent, the song line shows the
        // loading text.
        assertEquals("Loading stream…", song.getText().toString());
        Intent play = deliverServiceIntents();
        assertEquals("http://127.0.0.1:8089/files/radio.mp3?from=onair", play.getStringExtra("StreamUri"));
        // Stream loaded: the service has saved that it no longer loads, and the songs show again.
        idleUntil(() -> !PreferenceManager.getDefaultSharedPreferences(controller.get()).getBoolean("prefStationLoading", true)
                && "Next: Second Artist - Evening Tone".equals(nextSong.getText().toString()));
        assertEquals("Sample Artist - Morning Tone", song.getText().toString());
        assertTrue(PlayerService.getStation() != null);

        // A full stop-and-resume round trip must keep the pause icon, so playing state survives
        // the activity's lifecycle.
        controller.pause().stop().restart().start().resume();
        assertEquals(R.drawable.icon_pause, drawable(button));

        button.performClick();
        deliverServiceIntents();
        idleUntil(() -> drawable(button) == R.drawable.icon_play);
        // Once the stop intent is delivered, the service no longer holds a station.
        assertNull(PlayerService.getStation());
    }

    @Test
    public void aSongRequestIsSentAndTheFieldClearsButABlankOneIsNotSent() throws Exception {
        server = TestStation.start(TestStation.SAMPLE_DATA);
        View player = fragment(TestStation.launch().get(), PlayerFragment.class).getView();
        EditText request = player.findViewById(R.id.song_request);

        request.setText("   ");
        // The blank request goes first; the server must record only the second one, so a blank one
        // is never sent.
        request.onEditorAction(EditorInfo.IME_ACTION_SEND);
        request.setText("Evening Tone please");
        request.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idleUntil(() -> request.getText().length() == 0);
        assertEquals("Thank you for your request.", ShadowToast.getTextOfLatestToast());
        assertEquals(java.util.List.of("Evening Tone please"), server.songRequests());
    }

    @Test
    public void aFailedLiveSongAnswerHidesTheSongLine() throws Exception {
        // The other key makes the server refuse calls, so the on-air song call fails.
        server = TestStation.start(TestStation.otherKeyData());
        View player = fragment(TestStation.launch().get(), PlayerFragment.class).getView();
        TextView nextSong = player.findViewById(R.id.player_next_song);
        // On failure the next-song line falls back to the station name, while the song line and
        // note are hidden.
        idleUntil(() -> "Fresz Radio".equals(nextSong.getText().toString()));
        assertEquals(View.GONE, player.findViewById(R.id.player_textview_station_metadata).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.note).getVisibility());
    }
}
