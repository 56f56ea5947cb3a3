package com.pellalia.fresz.manager;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Plays the live video stream in a PlayerView. The progress bar shows while the stream loads.
 * reset() and release() free the player, and may be called before init().
 */
public class PlayerManager {

    private SimpleExoPlayer player;
    private PlayerView playerView;

    public PlayerManager(Activity activity) {
    }

    public void init(Activity activity, PlayerView playerView, final ProgressBar progressBar, String url) {
        reset();
        this.playerView = playerView;
        player = new SimpleExoPlayer.Builder(activity).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                progressBar.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
            }
        });
        playerView.setPlayer(player);
        // Before the on-air data arrives there is no url yet, and nothing plays.
        if (url != null) {
            progressBar.setVisibility(View.VISIBLE);
            player.setMediaItem(MediaItem.fromUri(url));
            player.prepare();
        }
    }

    public void setPlayerPlay() {
        if (player != null)
            player.play();
    }

    public void reset() {
        if (player != null) {
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }

    public void release() {
        reset();
        playerView = null;
    }
}
