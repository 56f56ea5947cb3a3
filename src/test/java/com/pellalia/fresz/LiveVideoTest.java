/*
 * Tests of the live video on the Player tab. The action_live menu item switches from the radio to
 * a PlayerView on the live stream, refresh builds a new player, and the full-screen icon hands the
 * stream URL to FullScreenActivity. @Before starts the sample-data server and launches the
 * activity. It then waits until the DJ image has left its loading drawable, so both tests begin
 * after the on-air answer has been applied.
 */
package com.pellalia.fresz;

import static com.pellalia.fresz.TestStation.fragment;
import static com.pellalia.fresz.TestStation.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.pellalia.fresz.activity.FullScreenActivity;
import com.pellalia.fresz.activity.MainActivity;
import com.pellalia.fresz.fragments.PlayerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stationserver.StationServer;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {

    /**
     * Host and port match the port TestStation starts the server on; changing either side breaks
     * both tests.
     */
    private static final String LIVE_STREAM = "http://127.0.0.1:8089/files/live/playlist.m3u8";

    private StationServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View player;
    private PlayerView playerView;

    @Before
    public void launch() throws Exception {
        server = TestStation.start(TestStation.SAMPLE_DATA);
        controller = TestStation.launch();
        activity = controller.get();
        player = fragment(activity, PlayerFragment.class).getView();
        playerView = player.findViewById(R.id.player_view);
        ImageView dj = player.findViewById(R.id.player_imageview_station_icon);
        // getCreatedFromResId gives the resource the drawable was made from, so this waits for any
        // image other than fresh_loading.
        idleUntil(() -> shadowOf(dj.getDrawable()).getCreatedFromResId() != R.drawable.fresh_loading);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String playing(PlayerView view) {
        // Throws NullPointerException when the view has no player or no current item, so it is
        // only called where a player is expected.
        return view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void theLiveItemPlaysTheOnAirLiveStreamInsteadOfTheRadioAndBack() throws Exception {
        // The radio is started first so the live item has a playing radio to stop.
        player.findViewById(R.id.player_playback_button).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_live);

        assertEquals(View.VISIBLE, playerView.getVisibility());
        assertEquals(LIVE_STREAM, playing(playerView));
        assertTrue(playerView.getPlayer().getPlayWhenReady());
        View progressBar = player.findViewById(R.id.progressBar);
        idleUntil(() -> playerView.getPlayer().getPlaybackState() == Player.STATE_READY
                && progressBar.getVisibility() == View.GONE);
        // Started services are read in order: PLAY from the playback click, then STOP from the
        // live item, so the radio is halted when the video starts.
        Intent radio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.pellalia.fresz.action.PLAY", radio.getAction());
        radio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.pellalia.fresz.action.STOP", radio.getAction());

        Player before = playerView.getPlayer();
        player.findViewById(R.id.player_refresh_button).performClick();
        // Refresh must build a new Player, not reuse the old one, yet it must still play the same
        // live stream.
        assertNotSame(before, playerView.getPlayer());
        assertEquals(LIVE_STREAM, playing(playerView));

        // A second click on the same item switches back: the video view is hidden, its player
        // released and the playback button shown.
        shadowOf(activity).clickMenuItem(R.id.action_live);
        assertEquals(View.GONE, playerView.getVisibility());
        assertNull(playerView.getPlayer());
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_playback_button).getVisibility());
    }

    @Test
    public void theFullScreenButtonPlaysTheLiveStreamFullScreen() {
        shadowOf(activity).clickMenuItem(R.id.action_live);
        // Clicking this view is what shows the full-screen icon; without it the icon is not
        // visible.
        player.findViewById(R.id.clicklistener).performClick();
        View fullScreen = player.findViewById(R.id.icon_full);
        assertEquals(View.VISIBLE, fullScreen.getVisibility());
        fullScreen.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        // The extra key must be spelled exactly as written here for FullScreenActivity to find the
        // URL.
        assertEquals(LIVE_STREAM, intent.getStringExtra("liveStreamingURl"));
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        assertEquals(LIVE_STREAM, playing(full.findViewById(R.id.player_view)));

        // Back from full screen, the Player tab resumes the live video.
        controller.pause().stop();
        // Stopping the activity releases the tab's player; restarting it must rebuild one on the
        // live stream.
        assertNull(playerView.getPlayer());
        controller.restart().start().resume();
        assertEquals(LIVE_STREAM, playing(playerView));
    }
}
