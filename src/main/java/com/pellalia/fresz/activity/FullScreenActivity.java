package com.pellalia.fresz.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pellalia.fresz.R;
import com.pellalia.fresz.manager.PlayerManager;

/**
 * Plays the live video stream "liveStreamingURl" over the whole screen; back returns to the
 * Player tab, which resumes it there.
 */
public class FullScreenActivity extends AppCompatActivity {

    private PlayerManager playerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        playerManager = new PlayerManager(this);
        playerManager.init(this, findViewById(R.id.player_view), findViewById(R.id.progressBar),
                getIntent().getStringExtra("liveStreamingURl"));
        playerManager.setPlayerPlay();
    }

    @Override
    protected void onDestroy() {
        playerManager.release();
        super.onDestroy();
    }
}
