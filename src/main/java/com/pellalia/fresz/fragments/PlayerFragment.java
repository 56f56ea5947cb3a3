/*
 * Drives the radio player screen, with two modes: audio, played by PlayerService and controlled
 * through PLAY and STOP intents, and live video, played through PlayerManager into a PlayerView.
 * Song titles and on-air stream addresses come from Retrofit calls; a 60-second timer repeats the
 * song call, and the callbacks write the results into the views. Local broadcasts from the service
 * report playback, loading and collection changes, and they are applied only while the fragment is
 * resumed. The audio state is kept twice, in mPlayback and in mStation's playback flag, and the
 * mode is kept as the "isLive" string in the "MonoFresh" preferences, which onResume and the
 * options menu read back. onCreate builds the station and starts the first fetches, onCreateView
 * starts the timers, onViewCreated registers the receivers, and onDestroyView cancels and
 * unregisters them.
 */
package com.pellalia.fresz.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pellalia.fresz.R;
import com.pellalia.fresz.activity.FullScreenActivity;
import com.pellalia.fresz.activity.MainActivity;
import com.pellalia.fresz.core.PlayerService;
import com.pellalia.fresz.core.Station;
import com.pellalia.fresz.dao.LiveSongCollectionDao;
import com.pellalia.fresz.dao.OnAirCollectioDao;
import com.pellalia.fresz.dao.SongRequestCollectionDao;
import com.pellalia.fresz.helpers.LogHelper;
import com.pellalia.fresz.helpers.NotificationHelper;
import com.pellalia.fresz.manager.Contextor;
import com.pellalia.fresz.manager.HttpManager;
import com.pellalia.fresz.manager.PlayerManager;
import com.pellalia.fresz.util.Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment containing the player UI.
 */
public final class PlayerFragment extends Fragment {

    private static final String LOG_TAG = PlayerFragment.class.getSimpleName();
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private static final String contentUrl = "https://stream.example:443/live_hls_240p/live_240.stream/playlist.m3u8";

    /**
     * True while live video is selected. setPlayLiveStreaming sets it, setStopLiveStreaming clears
     * it, onResume sets it again when the "isLive" preference reads "true", and
     * onOptionsItemSelected uses it to choose which way the menu toggle goes.
     */
    private boolean isPlayLive;
    /**
     * Flipped by each tap on the video overlay; true shows the full-screen icon and false hides
     * it.
     */
    private boolean isPressFullscreen;
    private Context mContext;
    /**
     * Each DAO holds the body of the latest successful response of its call and stays null until
     * such a response arrives.
     */
    private SongRequestCollectionDao songRequestDao;
    private OnAirCollectioDao onAirCollectioDao;
    private LiveSongCollectionDao liveSongCollectionDao;
    private EditText mSongRequest;
    private Menu menu;
    private ImageView note;
    /**
     * One bundle reused for every Firebase event; sendFirebaseAnalytic overwrites the same three
     * keys on each call.
     */
    private Bundle bundle;

    // Firebase instance variables
    private FirebaseAnalytics mFirebaseAnalytics;
    private Tracker mTracker;
    private Activity mActivity;
    /**
     * The "MonoFresh" preferences and their editor; the only key used is "isLive", stored as the
     * string "true" or "false" and written with commit, which writes synchronously.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private boolean mTwoPane;
    private View mRootView;
    private PlayerView mPlayerView;
    private ProgressBar progressBar;
    private PlayerManager playerManager;
    // UI
    private RelativeLayout mClick;
    /**
     * True from startPlayback until a state-2 broadcast arrives; while it is true, setVisualState
     * shows the loading texts instead of song titles.
     */
    private boolean mStationLoading;
    private PublisherAdView adLayout;
    private PublisherAdRequest.Builder publisherAdRequestBuilder;
    private LinearLayout mLinearLayout;
    private Util util;
    // Members
    private int mStationID;
    private String mStationMetadata;
    /**
     * Current and previous station ids read from the default preferences; a playback-started
     * broadcast shifts current into last.
     */
    private int mStationIDCurrent;
    private int mStationIDLast;
    /**
     * The fragment's own playing flag. The pause icon and a stop on button click need both this
     * and mStation.getPlaybackState() to be true.
     */
    private boolean mPlayback;
    private Uri mStationUri;
    private URL mStationURL;
    private String mStationName;
    /**
     * True between onResume and onPause; the broadcast handlers ignore state changes while it is
     * false.
     */
    private boolean mVisibility;
    /**
     * Static, so every instance shares it. Each onCreate replaces it, and onResume can replace it
     * again with the "ArgStation" argument.
     */
    private static Station mStation;
    // Broadcast Receiver
    private BroadcastReceiver mPlaybackStateChangedReceiver;
    private BroadcastReceiver mCollectionChangedReceiver;
    private BroadcastReceiver mMetadataChangedReceiver;
    // Views
    private ImageView mDjImageView;
    private TextView mStationMetadataView;
    private TextView mNextSong;
    private ImageView mPlaybackButton;
    private ImageView mRefreshButton;
    private Handler handler;
    private ImageView mFullScreen;
    private String userAgent;
    private String mStreamingURL;

    // ExoPlayer
    private MediaSource mediaSource;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private DefaultDataSourceFactory manifestDataSourceFactory;
    private DataSource.Factory mediaDataSourceFactory;
    private View videoLayoutView;
    private Uri loadedAdTagUri;
    private AdsLoader adsLoader;
    private ViewGroup adUiViewGroup;
    private FrameworkMediaDrm mediaDrm;
    private FrameLayout mDisplayFrame;

    /**
     * Static timer, task and handler of autoGoneScreenButton; each call overwrites them, and
     * onDestroyView cancels the timer held at that moment.
     */
    static Timer timerBottonGone;
    /**
     * Timer of the repeated live-song fetch; created in callUpdateSongTask and cancelled in
     * onDestroyView.
     */
    private Timer timerUpdateSong;
    static TimerTask doAsynchronousTaskBottonGone;
    static Handler handlerBottonGone;
    /**
     * Audio stream address sent to PlayerService as the "StreamUri" extra; taken from the station
     * in onCreate and replaced by each successful on-air response.
     */
    private String mStreamUri;
    private MediaBrowserCompat mBrowser;
    private MediaControllerCompat mController;

    /**
     * The arguments bundle is empty but non-null, so onResume can read it and callers can add
     * "ArgStation" or "ArgPlayback" to it before the fragment resumes.
     */
    public static PlayerFragment newInstance() {

        PlayerFragment fragment = new PlayerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Order matters here: the network fetches are queued first, then saved state is loaded, the
     * live mode is reset, and the station and stream fields are built from whatever on-air data is
     * held.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
        // Lets the device choose the orientation again, clearing any orientation a previous screen
        // requested.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        //อ่าน SONG
        callLoadOnAirData();
        // These calls only enqueue requests; their results arrive later in LoadOnAirDataCallBack
        // and liveSongCallBack.
        callLiveSong();
        //Instance
        util = new Util();
        mVisibility = false;
        mStationLoading = false;
        this.mActivity = getActivity();

        //Firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        //Google Analytic
        mTracker = GoogleAnalytics.getInstance(this.mActivity)
                .newTracker(getResources().getString(R.string.google_analytic));
        // Create the analytic data handling instance
        bundle = new Bundle();

        // Restores the previously serialized current station and playback state
        loadAppState(this.mActivity);

        // The mode is reset to "false" on every creation, so a new fragment starts in radio mode.
        // The full-screen icon and setPlayLiveStreaming set it back to "true" before the next
        // onResume reads it.
        sp = this.mActivity.getSharedPreferences("MonoFresh", Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.putString("isLive", "false");
        editor.commit();

        // Load station object
        try {
            // If no on-air response is held yet, the stream comes from the straming_uri string
            // resource and mStreamingURL stays null until LoadOnAirDataCallBack sets it.
            if (onAirCollectioDao != null && onAirCollectioDao.getData() != null) {
                mStationUri = Uri.parse(onAirCollectioDao.getData().getSourceStream());
                mStreamingURL = onAirCollectioDao.getData().getLiveStream();
            } else {
                mStationUri = Uri.parse(getString(R.string.straming_uri));
            }
            // On a MalformedURLException only the stack trace is printed, mStationURL keeps its
            // previous value, and the Station below is built with it anyway.
            mStationURL = new URL(mStationUri.toString().trim());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        LogHelper.d(LOG_TAG, "mStationURL " + mStationURL);
        // The stream URI is set on the station explicitly as well as the URL passed to the
        // constructor; PlayerService receives this station in each PLAY intent.
        mStation = new Station(mStationURL);
        mStation.setStreamUri(mStationUri);
        LogHelper.d(LOG_TAG, "mStation " + mStation);
        LogHelper.d(LOG_TAG, "mStation.getStreamUri() " + mStation.getStreamUri());
        // Overrides the "prefStationIDSelected" value that loadAppState just read, so a new
        // fragment always plays as id 0.
        mStationID = 0;
        // Set attributes
        try {
            if (mStation != null) {
                mStationName = mStation.getStationName();
                // An exception here, for example from a null stream URI, is only printed, and
                // mStreamUri keeps its previous value.
                mStreamUri = mStation.getStreamUri().toString();
            } else {
                mStationName = this.mActivity.getString(R.string.descr_station_name_example);
                LogHelper.e(LOG_TAG, "Error: did not receive station. Displaying default station name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        userAgent = com.google.android.exoplayer2.util.Util.getUserAgent(mActivity,
                mActivity.getString(R.string.app_name));
        manifestDataSourceFactory = new DefaultDataSourceFactory(mActivity, userAgent);
        mediaDataSourceFactory = new DefaultDataSourceFactory(mActivity, userAgent, new DefaultBandwidthMeter());
        // Taken from the Contextor singleton, not from the host activity.
        mContext = Contextor.getInstance().getContext();
    }

    /**
     * Every view creation starts a new song timer and a new button-hiding timer; onDestroyView
     * cancels both, so they last exactly as long as the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first fetch runs at once, so the song lines fill even when the onCreate fetch has
        // already finished.
        callUpdateSongTask();

        // This fragment adds options to its host activity's menu.
        setHasOptionsMenu(true);
        // Inflates the XML layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_player, container, false);
        // Application
        mLinearLayout = mRootView.findViewById(R.id.player_fragment);
        // Video View
        mPlayerView = mRootView.findViewById(R.id.player_view);
        mPlayerView.requestFocus();
        // A new manager per view. It plays nothing until setPlayLiveStreaming calls init; onPause
        // resets it and onDestroy releases it.
        playerManager = new PlayerManager(mActivity);

        //Loading bar
        progressBar = mRootView.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.fresh_pink), PorterDuff.Mode.MULTIPLY);

        // Load Ad Banner
        adLayout = mRootView.findViewById(R.id.ads_smart_banner);
        publisherAdRequestBuilder = new PublisherAdRequest.Builder();

        // DJ image view
        mDjImageView = mRootView.findViewById(R.id.player_imageview_station_icon);
        // Station metadata view
        mStationMetadataView = mRootView.findViewById(R.id.player_textview_station_metadata);
        note = mRootView.findViewById(R.id.note);
        mSongRequest = mRootView.findViewById(R.id.song_request);
        mNextSong = mRootView.findViewById(R.id.player_next_song);
        mClick = mRootView.findViewById(R.id.clicklistener);

        Typeface font_thaisan_regular = Typeface.createFromAsset(mActivity.getAssets(), getString(R.string.thaisan_regular));
        mStationMetadataView.setTypeface(font_thaisan_regular);
        mSongRequest.setTypeface(font_thaisan_regular);
        mNextSong.setTypeface(font_thaisan_regular);
        //scrolling text
        mStationMetadataView.setSelected(true);
        // A TextView marquee scrolls only while the view is selected, so both single-line song
        // views are marked selected here and again after their text changes.
        mNextSong.setSelected(true);

        // set action send song request
        mSongRequest.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's send action is consumed. Whitespace-only text is consumed
                // without a request and leaves the keyboard open, and the field is cleared only
                // after a successful response.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {

                    LogHelper.d(LOG_TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>> IME_ACTION_SEND" + mSongRequest.getText().toString());
                    if (!mSongRequest.getText().toString().trim().equals("")) {

                        callSendSongRequest(mSongRequest.getText().toString());
                        // Hides the soft keyboard after a request is queued.
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mSongRequest.getWindowToken(), 0);
                    }

                    handled = true;
                }
                return handled;
            }
        });

        // Playback button
        mPlaybackButton = mRootView.findViewById(R.id.player_playback_button);
        // Starts or stops the audio; handlePlaybackButtonClick chooses between them from the two
        // playing flags.
        mPlaybackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePlaybackButtonClick();
            }
        });

        // Refresh button
        mRefreshButton = mRootView.findViewById(R.id.player_refresh_button);
        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spins the refresh icon and re-runs setPlayLiveStreaming, which initialises the
                // player again with the current mStreamingURL and stops audio if it plays.
                Animation animation;
                animation = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_clockwise_slow_refresh);
                mRefreshButton.startAnimation(animation);
                setPlayLiveStreaming();
            }
        });

        // A tap on the video area shows or hides the full-screen icon; autoGoneScreenButton hides
        // it again within 20 seconds.
        mClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPressFullscreen = !isPressFullscreen;
                if (isPressFullscreen) {
                    mFullScreen.setVisibility(View.VISIBLE);
                } else {
                    mFullScreen.setVisibility(View.GONE);

                }
            }
        });

        // This runs before mFullScreen is assigned. The first timer run only posts work to the
        // main thread, which runs after this method returns, and the try block catches any
        // exception anyway.
        autoGoneScreenButton();

        mFullScreen = mRootView.findViewById(R.id.icon_full);
        mFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "isLive" is set to "true" before the full-screen activity starts, so the
                // onResume that follows the return brings the live video back; the stream is
                // passed under the "liveStreamingURl" key.
                editor.putString("isLive", "true");
                editor.commit();
                Intent intent = new Intent(mActivity, FullScreenActivity.class);
                intent.putExtra("liveStreamingURl", mStreamingURL);
                startActivity(intent);
            }
        });
        return mRootView;
    }

    /**
     * Receivers are registered once the view exists, because their handlers write into views;
     * onDestroyView unregisters them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initialize broadcast receivers
        initializeBroadcastReceivers();
    }

    /**
     * Each resume reloads the saved state, applies the "ArgStation" and "ArgPlayback" arguments,
     * refreshes both data fetches, and finally restores radio or live mode from the "isLive"
     * preference.
     */
    @Override
    public void onResume() {
        super.onResume();
        mVisibility = true;
        // This overwrites mPlayback, mStationLoading and the ids with the stored values before the
        // arguments are read.
        loadAppState(mActivity);
        Bundle args = getArguments();
        LogHelper.d(LOG_TAG, "args " + args);
        LogHelper.d(LOG_TAG, "rgs.containsKey(TransistorKeys.ARG_STATION)  " + args.containsKey("ArgStation"));
        LogHelper.d(LOG_TAG, "mStation.getPlaybackState() " + mStation.getPlaybackState());
        // A station passed as an argument replaces the static mStation and supplies the playing
        // flag.
        if (args != null && args.containsKey("ArgStation")) {
            mStation = args.getParcelable("ArgStation");
            mPlayback = mStation.getPlaybackState();
        }
        // Start playback of station that was selected via shortcut
        if (args != null && args.getBoolean("ArgPlayback")) {
            Station playingStation = PlayerService.getStation();
            if (playingStation != null &&
                    playingStation.getStreamUri().equals(mStation.getStreamUri()) &&
                    mPlayback == true &&
                    mStationLoading != true) {
                // Station is already running
                LogHelper.v(LOG_TAG, "Try to start playback from shortcut, but station is already running.");
            } else {
                mStationMetadata = null;
                mStationMetadataView.setVisibility(View.VISIBLE);
                mStation.setPlaybackState(true);
                mPlayback = true;
                startPlayback();
                // The flag is cleared after use, so a later resume does not start playback again.
                getArguments().putBoolean("ArgPlayback", false);
                LogHelper.v(LOG_TAG, "Staring playback from shortcut.");
            }
        }
        // Shows the on-air image again, if an on-air response is held.
        if (args != null && onAirCollectioDao != null) {
            setView(onAirCollectioDao);
        }

        setVisualState();
        callLiveSong();
        callLoadOnAirData();
        // With "true", live video restarts, which also stops any playing audio. With any other
        // value, the play button is shown and the full-screen icon hidden.
        if (sp.getString("isLive", "").equals("true")) {
            isPlayLive = true;
            setPlayLiveStreaming();
        } else {
            mPlaybackButton.setVisibility(View.VISIBLE);
            mFullScreen.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Resetting the manager stops the video whenever the screen leaves; onResume starts it again
     * when the mode is live.
     */
    @Override
    public void onPause() {
        super.onPause();
        // UI
        mVisibility = false;
        playerManager.reset();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timers and receivers that onCreateView and onViewCreated start end with the view.
        timerUpdateSong.cancel();
        timerBottonGone.cancel();
        unregisterBroadcastReceivers();
    }

    /**
     * Releases the video player after the view is gone and before the fragment itself is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        playerManager.release();
        super.onDestroy();
    }

    /**
     * Every 20 seconds, starting at once, hides the full-screen icon if it is showing. The timer
     * runs on its own thread, so each run posts to a Handler created on the calling main thread,
     * because views may only be changed there.
     */
    private void autoGoneScreenButton() {
        //call schedule repeat
        handlerBottonGone = new Handler();
        timerBottonGone = new Timer();
        doAsynchronousTaskBottonGone = new TimerTask() {
            @Override
            public void run() {
                // The catch ignores any exception, for example one raised if mFullScreen is not
                // set yet.
                handlerBottonGone.post(new Runnable() {
                    public void run() {
                        try {
                            if (mFullScreen.getVisibility() == View.VISIBLE) {
                                mFullScreen.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        // No initial delay, then every 20000 ms.
        timerBottonGone.schedule(doAsynchronousTaskBottonGone, 0, 20000);//execute in every 20000 ms = 20 sec
    }

    /**
     * Switches to video mode: initialises the manager with mStreamingURL, which is null until an
     * on-air response has set it, swaps the play button for the refresh button and the video
     * views, and starts playing.
     */
    public void setPlayLiveStreaming() {
        playerManager.init(mActivity, mPlayerView, progressBar, mStreamingURL);
        LogHelper.d(LOG_TAG, ">>>>>>>>>>>>>>>>>>>>> Onresume mStreamingURL " + mStreamingURL);
        mPlaybackButton.setVisibility(View.GONE);
        mRefreshButton.setVisibility(View.VISIBLE);
        mClick.setVisibility(View.VISIBLE);
        mPlayerView.setVisibility(View.VISIBLE);
        playerManager.setPlayerPlay();
        isPlayLive = true;
        // Saves the mode so that onResume and onCreateOptionsMenu see live mode.
        editor.putString("isLive", "true");
        editor.commit();

        //Stop audio when select live streaming
        if (mPlayback == true || mStation.getPlaybackState() == true) {
            stopPlayback();
        }
    }

    /**
     * Switches back to radio mode: the player is released, the video views, refresh button and
     * spinner are hidden, and the play button returns. Audio is not restarted.
     */
    public void setStopLiveStreaming() {
        isPlayLive = false;
        playerManager.release();
        mPlayerView.setVisibility(View.GONE);
        mClick.setVisibility(View.GONE);
        mRefreshButton.setVisibility(View.GONE);
        mPlaybackButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        editor.putString("isLive", "false");
        editor.commit();
    }

    /**
     * For request code 1, a granted first permission opens the gallery picker; an empty or denied
     * result shows a toast that names READ_EXTERNAL_STORAGE.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // permission was granted: pick an image from the gallery
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    int PICK_FROM_GALLERY = 1;
                    // The picker uses the same code 1 as the permission request.
                    startActivityForResult(intent, PICK_FROM_GALLERY);
                } else {
                    // permission denied
                    Toast.makeText(mActivity, mActivity.getString(R.string.toastalert_permission_denied) + " READ_EXTERNAL_STORAGE", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Uri selectedImageUri = data.getData();
        }
    }

    /**
     * Saves the station, id and playing flag under the keys "instanceStation", "instanceStationID"
     * and "instancePlayback".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save instance variables
        outState.putParcelable("instanceStation", mStation);
        outState.putInt("instanceStationID", mStationID);
        outState.putBoolean("instancePlayback", mPlayback);
    }

    /**
     * Sets both playing flags and the loading flag, animates the button, and sends a PLAY intent
     * with the station, its id and mStreamUri; the service answers through PLAYBACK_STATE_CHANGED
     * broadcasts.
     */
    private void startPlayback() {
        mPlayback = true;
        LogHelper.v(LOG_TAG, "mStation  " + mStation);
        mStation.setPlaybackState(true);
        LogHelper.v(LOG_TAG, "mStation get " + mStation.getPlaybackState());

        // Change mStationLoading (UI) flag
        mStationLoading = true;
        // The animation runs before the service is asked to play; when it ends, setVisualState
        // shows the pause icon and, because loading is true, the loading texts.
        changeVisualState(mActivity);
        // Start/stop playback
        Intent intent = new Intent(mActivity, PlayerService.class);
        // These action strings must match the actions that PlayerService handles.
        intent.setAction("com.pellalia.fresz.action.PLAY");
        intent.putExtra("STATION", mStation);
        intent.putExtra("STATION_ID", mStationID);
        intent.putExtra("StreamUri", mStreamUri);
        mActivity.startService(intent);
        LogHelper.v(LOG_TAG, "Starting player service.");
    }

    /**
     * Clears both playing flags and the metadata, animates the button back, and sends a STOP
     * intent with no extras.
     */
    private void stopPlayback() {
        mPlayback = false;

        mStation.setPlaybackState(false);
        mStationMetadata = null;

        // Update player screen
        changeVisualState(mActivity);
        // Start/stop playback
        Intent intent = new Intent(mActivity, PlayerService.class);
        intent.setAction("com.pellalia.fresz.action.STOP");
        mActivity.startService(intent);
        LogHelper.v(LOG_TAG, "Stopping player service.");
    }

    /**
     * Stops only when both flags are true. After a stop broadcast whose STATION_ID did not match,
     * mPlayback is false and the station flag still true, so the next click starts playback again.
     */
    private void handlePlaybackButtonClick() {
        if (mPlayback == true && mStation.getPlaybackState() == true) {
            stopPlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * When the button animation ends it calls setVisualState, so the icon changes only after the
     * spin: slow clockwise when playing, fast counterclockwise when stopped.
     */
    private void changeVisualState(Context context) {
        Animation animation = null;

        if (mPlayback == true) {
            // Rotate clockwise
            animation = AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise_slow);
        } else {
            // Rotate counterclockwise
            animation = AnimationUtils.loadAnimation(context, R.anim.rotate_counterclockwise_fast);
        }

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // No action
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisualState();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // No action
            }
        });
        mPlaybackButton.startAnimation(animation);
    }

    /**
     * Shows the pause icon only when mPlayback, a non-null station and its playback flag are all
     * true, otherwise the play icon. Each call also logs one Firebase event and one tracker event
     * named after the action the icon now offers.
     */
    private void setVisualState() {
        if (mPlayback == true && mStation != null && mStation.getPlaybackState() == true) {
            // Change playback button drawable
            mPlaybackButton.setImageResource(R.drawable.icon_pause);
            //Analytics: Firebase
            sendFirebaseAnalytic("Pause Radio", "Pause");
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Text").setAction("Pause Radio").setLabel("Pause").build());

            // While loading, both song lines show loading texts instead of titles.
            if (mStationLoading) {
                mStationMetadataView.setText(R.string.descr_station_stream_loading);
                mNextSong.setText(R.string.descr_song_loading);
            }
            mStationMetadataView.setVisibility(View.VISIBLE);
            mStationMetadataView.setSelected(true);
        } else {
            // Change playback button drawable
            mPlaybackButton.setImageResource(R.drawable.icon_play);
            //Analytics: Firebase
            sendFirebaseAnalytic("Play Radio", "Play");
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Text").setAction("Play Radio").setLabel("Play").build());
            mStationMetadataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the default shared preferences. When a key is missing, the ids fall back to -1, -1 and
     * 0, the metadata to null, and both flags to false.
     */
    private void loadAppState(Context context) {
        SharedPreferences state = PreferenceManager.getDefaultSharedPreferences(context);
        mStationIDCurrent = state.getInt("prefStationIDCurrentlyPlaying", -1);
        mStationIDLast = state.getInt("prefStationIDLast", -1);
        mStationID = state.getInt("prefStationIDSelected", 0);
        mStationMetadata = state.getString("prefStationMetadata", null);
        mPlayback = state.getBoolean("prefPlayback", false);
        mStationLoading = state.getBoolean("prefStationLoading", false);

        LogHelper.v(LOG_TAG, "Loading state (" + mStationIDCurrent + " / " + mStationIDLast + " / " + mPlayback + " / " + mStationLoading + " / " + mStationMetadata + ")");
    }

    /**
     * Initialize broadcast receiver
     * Listens to:
     * - com.pellalia.fresz.action.PLAYBACK_STATE_CHANGED
     * - com.pellalia.fresz.action.COLLECTION_CHANGED
     * - com.pellalia.fresz.action.METADATA_CHANGED
     */
    private void initializeBroadcastReceivers() {
        // Playback state changes
        mPlaybackStateChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Handle received message
                if (intent.hasExtra("PLAYBACK_STATE_CHANGE")) {
                    handlePlaybackStateChanges(intent);
                }
            }
        };
        IntentFilter playbackStateChangedFilter = new IntentFilter("com.pellalia.fresz.action.PLAYBACK_STATE_CHANGED");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app process
        // arrive. All three receivers stay registered until onDestroyView.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mPlaybackStateChangedReceiver, playbackStateChangedFilter);
        // Collection changes
        mCollectionChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Handle received message
                if (intent != null) {
                    if (intent.hasExtra("COLLECTION_CHANGE")) {
                        handleCollectionChanges(intent);
                    }
                }
            }
        };
        IntentFilter collectionChangedFilter = new IntentFilter("com.pellalia.fresz.action.COLLECTION_CHANGED");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mCollectionChangedReceiver, collectionChangedFilter);
        // Metadata changes
        mMetadataChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Handle received message
                if (mPlayback == true) {
                    if (intent.hasExtra("METADATA")) {
                        mStationMetadata = intent.getStringExtra("METADATA");
                        if (liveSongCollectionDao != null && liveSongCollectionDao.getData() != null) {
                            mStationMetadataView.setText(liveSongCollectionDao.getData().getCurrentSong());
                        }

                        mStationMetadataView.setSelected(true);
                    }
                }
            }
        };
        IntentFilter metadataChangedFilter = new IntentFilter("com.pellalia.fresz.action.METADATA_CHANGED");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mMetadataChangedReceiver, metadataChangedFilter);
    }

    // Helper method for unregistering broadcast receivers
    private void unregisterBroadcastReceivers() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlaybackStateChangedReceiver);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mCollectionChangedReceiver);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mMetadataChangedReceiver);

    }

    /**
     * Handles the three state codes: 3 playback stopped, 1 started, 2 stream loaded. Each applies
     * only while the fragment is visible and the broadcast's station has the same stream URI as
     * mStation.
     */
    private void handlePlaybackStateChanges(Intent intent) {
        Station station = intent.getParcelableExtra("STATION");
        // The default 1 is never used in practice, because the receiver calls this method only
        // when the extra is present.
        int state = intent.getIntExtra("PLAYBACK_STATE_CHANGE", 1);

        switch (state) {
            case 3:
                // Playback stopped
                if (mVisibility == true) {
                    if (mPlayback == true && mStation != null) {
                        // mPlayback is cleared on any stop of this stream; the station flag and
                        // the icon change only when the broadcast also carries a STATION_ID equal
                        // to mStationID.
                        if (mStation.getStreamUri().equals(station.getStreamUri())) {
                            mPlayback = false;
                            if (intent.hasExtra("STATION_ID") && mStationID == intent.getIntExtra("STATION_ID", -1)) {
                                mStation.setPlaybackState(false);
                                changeVisualState(mActivity);
                            }
                        }
                    }
                }
                break;
            case 1:
                // Playback started
                if (mVisibility == true) {
                    if (mPlayback == false && mStation != null) {
                        if (mStation.getStreamUri().equals(station.getStreamUri())) {
                            mPlayback = true;
                            mStation.setPlaybackState(true);
                            changeVisualState(mActivity);
                            // Save playback state
                            mStationIDLast = mStationIDCurrent;
                            mStationIDCurrent = mStationID;
                        }
                    }
                }
                break;
            case 2:
                // Stream loaded: show current and next song
                if (mVisibility == true && mPlayback == true && mStation != null && mStation.getStreamUri().equals(station.getStreamUri())) {
                    // Stored state is read again first, then loading is cleared regardless of the
                    // stored value. Song titles are shown if a live-song response is held;
                    // otherwise the metadata and note are hidden and the app name fills the
                    // next-song line.
                    loadAppState(this.mActivity);
                    mStationLoading = false;
                    if (liveSongCollectionDao != null && liveSongCollectionDao.getData() != null) {
                        mStationMetadataView.setText(liveSongCollectionDao.getData().getCurrentSong());
                        mNextSong.setText(liveSongCollectionDao.getData().getNextSong());
                    } else {
                        mStationMetadataView.setVisibility(View.GONE);
                        note.setVisibility(View.GONE);
                        mNextSong.setText(R.string.app_name);
                    }
                }
                break;
        }
    }

    /**
     * Code 2, a rename, updates the notification while audio plays, provided all three extras are
     * present. Code 3, a deletion, dismisses the service while playing and opens MainActivity when
     * single-pane and visible. Other codes do nothing.
     */
    private void handleCollectionChanges(Intent intent) {
        int action = intent.getIntExtra("COLLECTION_CHANGE", 1);
        Station station;
        int stationID;

        switch (action) {
            case 2:
                // Station renamed
                if (intent.hasExtra("STATION_NEW_NAME") && intent.hasExtra("STATION") && intent.hasExtra("STATION_ID")) {
                    station = intent.getParcelableExtra("STATION");
                    stationID = intent.getIntExtra("STATION_ID", 0);
                    if (mPlayback == true) {
                        NotificationHelper.update(station, stationID, null, null);
                    }
                }
                break;
            case 3:
                // Station deleted
                if (mPlayback == true) {
                    // Stop service
                    Intent stopIntent = new Intent(mActivity, PlayerService.class);
                    stopIntent.setAction("com.pellalia.fresz.action.DISMISS");
                    mActivity.startService(stopIntent);
                    LogHelper.v(LOG_TAG, "Stopping player service.");
                }
                // mTwoPane is never assigned in this class, so it stays false and only visibility
                // decides.
                if (mTwoPane == false && mVisibility == true) {
                    startActivity(new Intent(mActivity, MainActivity.class));
                }
                break;
        }
    }

    private void setView(OnAirCollectioDao onAirCollectioDao) {

        if (onAirCollectioDao != null && onAirCollectioDao.getData() != null) {
            setImageUrl(onAirCollectioDao.getData().getImg());
        }
    }

    /**
     * Glide loads the image into the DJ view, shows the loading drawable until it arrives, and
     * caches both the source and the decoded image on disk.
     */
    public void setImageUrl(String imageUrl) {
        //Glide
        Glide.with(getContext())
                .load(imageUrl)
                .placeholder(R.drawable.fresh_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mDjImageView);
    }

    private void setAd() {
        adLayout.setVisibility(View.GONE);
    }

    /**
     * Logs a SELECT_CONTENT event with the given id and name and a content type of "Text".
     */
    public void sendFirebaseAnalytic(String objectId, String objectName) {
        // Set predefined properties
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, objectId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, objectName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Text");

        // Send event
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogHelper.d(LOG_TAG, "onConfigurationChanged >>> " + newConfig.toString());

        super.onConfigurationChanged(newConfig);
    }

    /**
     * The first menu item shows the radio icon while live (tapping it returns to radio) and the
     * live icon otherwise; the menu is kept so that onOptionsItemSelected can change the icon
     * later.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;
        inflater.inflate(R.menu.menu_live, menu);

        String isLive = sp.getString("isLive", "");
        LogHelper.d(LOG_TAG, ">>>>>>>>>>>>>>>>>>>>> isLive " + isLive);
        // Any value other than "true", including the empty default, counts as radio mode.
        if (isLive.equals("true")) {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_radio));
        } else {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_live));
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_live);
    }

    /**
     * The live action toggles between modes and swaps the icon of item 0 to match; the full-screen
     * icon is hidden when leaving live mode.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.d(LOG_TAG, "action_click >>> " + item);

        int id = item.getItemId();
        if (id == R.id.action_live) {
            if (!isPlayLive) {
                setPlayLiveStreaming();
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_radio));

            } else {
                setStopLiveStreaming();
                mFullScreen.setVisibility(View.GONE);
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_live));
            }
            return true;
        }
        // Returning false lets other handlers process items that are not the live action.
        return false;
    }

    /**
     * First fetch at once, then every 60 s. Each call (one per onCreateView) starts its own timer,
     * which onDestroyView cancels, and any exception from the request is swallowed.
     */
    public void callUpdateSongTask() {
        final Handler handler = new Handler();
        timerUpdateSong = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts; callLiveSong runs on the main thread, where the
                // handler was created.
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            callLiveSong();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        timerUpdateSong.schedule(doAsynchronousTask, 0, 60000);//execute in every 60000 ms = 60 sec
    }

    /**
     * Uses the static connectivity check; when offline, a toast is shown and no request is made.
     */
    private void callLoadOnAirData() {
        if (Util.isInternetconnected(getContext())) {
            // The secure_key string resource is the first argument of every call in this class;
            // the result goes to LoadOnAirDataCallBack.
            HttpManager.getInstance().getService().getOnAirData(getString(R.string.secure_key)).enqueue(new LoadOnAirDataCallBack());
        } else {
            Toast.makeText(getContext(), getString(R.string.connection_problem), Toast.LENGTH_LONG).show();
        }
    }

    private void callSendSongRequest(String song) {
        if (util.isInternetconnected(getContext())) {
            HttpManager.getInstance().getService().sendSongRequest(getString(R.string.secure_key), song).enqueue(new sendSongRequestCallBack());
        } else {
            util.showToast(getContext(), getString(R.string.connection_problem));
        }
    }

    /**
     * No connectivity check; the result goes to liveSongCallBack.
     */
    private void callLiveSong() {
        HttpManager.getInstance().getService().getLiveSong(getString(R.string.secure_key)).enqueue(new liveSongCallBack());
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Applies the live-song response to the two song lines.
     */
    private class liveSongCallBack implements Callback<LiveSongCollectionDao> {

        @Override
        public void onResponse(Call<LiveSongCollectionDao> call, Response<LiveSongCollectionDao> response) {

            if (response.isSuccessful()) {
                liveSongCollectionDao = response.body();
                if (liveSongCollectionDao != null && liveSongCollectionDao.getData() != null) {
                    mStationMetadataView.setText(liveSongCollectionDao.getData().getCurrentSong());
                    mNextSong.setText(liveSongCollectionDao.getData().getNextSong());
                }
            } else {
                // A failed HTTP status hides the metadata and the note and shows the app name in
                // the next-song line. A successful response with no data changes nothing.
                mStationMetadataView.setVisibility(View.GONE);
                note.setVisibility(View.GONE);
                mNextSong.setText(R.string.app_name);
            }
        }

        @Override
        public void onFailure(Call<LiveSongCollectionDao> call, Throwable t) {

        }
    }

    /**
     * A successful request shows a thank-you toast and logs analytics with the request text.
     */
    private class sendSongRequestCallBack implements Callback<SongRequestCollectionDao> {

        @Override
        public void onResponse(Call<SongRequestCollectionDao> call, Response<SongRequestCollectionDao> response) {
            // An answer that comes after the user has left the screen is dropped.
            if (!isAdded()) return;
            // The text is logged before the field is cleared; reversing these steps would log an
            // empty request.
            if (response.isSuccessful()) {
                songRequestDao = response.body();
                util.showToast(getContext(), "Thank you for your request.");

                //Analytics: Firebase
                sendFirebaseAnalytic("Song Request", mSongRequest.getText().toString());
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Text").setAction("Song Request").setLabel(mSongRequest.getText().toString()).build());

                mSongRequest.setText("");
            }
        }

        @Override
        public void onFailure(Call<SongRequestCollectionDao> call, Throwable t) {

        }
    }

    /**
     * Keeps the latest on-air data and refreshes the DJ image and stream fields from it.
     */
    private class LoadOnAirDataCallBack implements Callback<OnAirCollectioDao> {

        @Override
        public void onResponse(Call<OnAirCollectioDao> call, Response<OnAirCollectioDao> response) {
            // An answer that comes after the user has left the screen is dropped.
            if (!isAdded()) return;
            if (response.isSuccessful()) {
                // Updates the stream fields used by the next play, setPlayLiveStreaming and
                // full-screen launch. mStation is not rebuilt; the next play hands the on-air
                // stream to the service as its StreamUri.
                onAirCollectioDao = response.body();
                if (onAirCollectioDao != null && onAirCollectioDao.getData() != null) {
                    setView(onAirCollectioDao);
                    mStationUri = Uri.parse(onAirCollectioDao.getData().getSourceStream());
                    mStreamUri = mStationUri.toString();
                    mStreamingURL = onAirCollectioDao.getData().getLiveStream();

                    LogHelper.d(LOG_TAG, "LoadOnAirDataCallBackLoadOnAirDataCallBack getLiveStream >>>>>>>>>>>>>>>>>> " + onAirCollectioDao.getData().getLiveStream());
                    LogHelper.d(LOG_TAG, "LoadOnAirDataCallBackLoadOnAirDataCallBack getSourceStream  >>>>>>>>>>>>>>>>>> " + onAirCollectioDao.getData().getSourceStream());
                    LogHelper.d(LOG_TAG, "CallBack mStreamingURL  >>>>>>>>>>>>>>>>>> " + mStreamingURL);
                }
            } else {
                // Only the error body is logged; the fields keep their previous values.
                LogHelper.d(LOG_TAG, "response error >>>>>>>>>>>>>>>>>> " + response.errorBody().toString());
            }
        }

        @Override
        public void onFailure(Call<OnAirCollectioDao> call, Throwable t) {
            // A network failure is logged and the previous stream fields stay in use.
            LogHelper.d(LOG_TAG, "LoadOnAirDataCallBack onFailure >>>>>>>>>>>>>>>>>> " + t.toString());
        }
    }
}
