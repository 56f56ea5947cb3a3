/*
 * Runs the radio stream inside a service: onStartCommand maps each action onto startPlayback or
 * stopPlayback, which replace or free a single ExoPlayer. The player's listener clears the loading
 * flag once the stream is ready, records song titles from the stream's metadata and stops on a
 * playback error. Each change goes through both saveAppState and broadcastPlaybackState, so the
 * preferences and any receiver see the same station, ID and flags.
 */
package com.pellalia.fresz.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.pellalia.fresz.helpers.LogHelper;
import com.pellalia.fresz.helpers.NotificationHelper;

/**
 * Plays the radio stream. Actions: PLAY (extras STATION, STATION_ID and StreamUri, the stream to
 * play), STOP, and DISMISS, which also ends the service. Each change is saved to the default
 * preferences and broadcast as PLAYBACK_STATE_CHANGED: 1 started, 2 stream loaded, 3 stopped.
 */
public class PlayerService extends Service {

    private static final String LOG_TAG = PlayerService.class.getSimpleName();

    /**
     * Static so getStation can answer without binding to the service; it is set on each start and
     * cleared only after the stopped broadcast has carried it.
     */
    private static Station station;
    private SimpleExoPlayer player;
    private int stationID;
    /**
     * The station ID played before the current one; it stays -1 until a second start.
     */
    private int stationIDLast = -1;
    private String stationMetadata;
    private boolean playback;
    /**
     * True from a start until the player first reports STATE_READY, so state 2 is broadcast at
     * most once per start.
     */
    private boolean loading;

    /**
     * The station now playing, or null.
     */
    public static Station getStation() {
        return station;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent yields a null action, which matches none of the branches, so nothing
        // happens.
        String action = intent == null ? null : intent.getAction();
        if ("com.pellalia.fresz.action.PLAY".equals(action)) {
            startPlayback(intent.getParcelableExtra("STATION"), intent.getIntExtra("STATION_ID", 0),
                    intent.getStringExtra("StreamUri"));
        } else if ("com.pellalia.fresz.action.STOP".equals(action)) {
            stopPlayback();
        } else if ("com.pellalia.fresz.action.DISMISS".equals(action)) {
            stopPlayback();
            stopSelf();
        }
        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service to resume the stream.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clears the notification and saves playback as off when the service goes away.
        stopPlayback();
        super.onDestroy();
    }

    private void startPlayback(Station newStation, int newStationID, String streamUri) {
        // Frees any earlier stream first, so at most one player exists at a time.
        releasePlayer();
        station = newStation;
        // Example: playing ID 3 and then ID 5 leaves stationIDLast 3 and stationID 5.
        stationIDLast = stationID;
        stationID = newStationID;
        stationMetadata = null;
        playback = true;
        loading = true;
        player = new SimpleExoPlayer.Builder(this).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // The loading check keeps later READY states, such as after rebuffering, from
                // sending state 2 again.
                if (state == Player.STATE_READY && loading) {
                    loading = false;
                    saveAppState();
                    broadcastPlaybackState(2);
                }
            }

            @Override
            public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
                // Only metadata with a title updates the saved song and the notification; other
                // metadata changes are ignored.
                if (mediaMetadata.title != null) {
                    stationMetadata = mediaMetadata.title.toString();
                    saveAppState();
                    NotificationHelper.update(station, stationID, stationMetadata, null);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                LogHelper.e(LOG_TAG, "Cannot play " + streamUri + ": " + error);
                // A playback error ends playback as a STOP would, clearing the notification and
                // broadcasting state 3.
                stopPlayback();
            }
        });
        player.setMediaItem(MediaItem.fromUri(streamUri));
        player.prepare();
        player.play();
        saveAppState();
        // No song is known yet, so the notification shows only the station's name.
        NotificationHelper.update(station, stationID, null, null);
        broadcastPlaybackState(1);
    }

    private void stopPlayback() {
        releasePlayer();
        playback = false;
        loading = false;
        saveAppState();
        NotificationManagerCompat.from(this).cancel(NotificationHelper.NOTIFICATION_ID);
        // Only the first stop after a start broadcasts state 3; a repeated STOP finds station null
        // and sends nothing.
        if (station != null) {
            broadcastPlaybackState(3);
            // Cleared only after the broadcast, because the intent carries this station.
            station = null;
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Writes what PlayerFragment.loadAppState reads back.
     */
    private void saveAppState() {
        // When nothing plays, the currently playing ID is saved as -1; apply writes to disk in the
        // background.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putInt("prefStationIDCurrentlyPlaying", playback ? stationID : -1)
                .putInt("prefStationIDLast", stationIDLast)
                .putInt("prefStationIDSelected", stationID)
                .putString("prefStationMetadata", stationMetadata)
                .putBoolean("prefPlayback", playback)
                .putBoolean("prefStationLoading", loading)
                .apply();
    }

    private void broadcastPlaybackState(int state) {
        Intent intent = new Intent("com.pellalia.fresz.action.PLAYBACK_STATE_CHANGED");
        intent.putExtra("PLAYBACK_STATE_CHANGE", state);
        intent.putExtra("STATION", station);
        intent.putExtra("STATION_ID", stationID);
        // Local broadcasts reach only receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
