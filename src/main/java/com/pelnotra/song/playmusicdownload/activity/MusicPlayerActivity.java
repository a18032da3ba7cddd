/*
 * Shows the device's songs in a list, drives playback through the MusicPlayerService singleton and
 * mirrors the player's state back onto the screen. onCreate styles the system bars, findViews
 * binds the views and may show a Facebook interstitial, and then GetListAllListSongTask loads the
 * songs off the main thread and fills both the adapter and the static Constant.mListSongPlaylist.
 * Row taps, the play button and the seek bar all read and write the static
 * Constant.positionInAlbum and Constant.isPlayingFirst, which outlive this activity. Player
 * changes come back as EventBus string messages to getEventBus, which is registered in onStart and
 * unregistered in onDestroy.
 */
package com.pelnotra.song.playmusicdownload.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.pelnotra.song.playmusicdownload.Advertize.AdManager;
import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.adapter.SongListAdapterRcv;
import com.pelnotra.song.playmusicdownload.boosterData.BaseCreative;
import com.pelnotra.song.playmusicdownload.boosterData.BaseObjectAnimator;
import com.pelnotra.song.playmusicdownload.constant.Constant;
import com.pelnotra.song.playmusicdownload.equilizer.EqualizerPreferences;
import com.pelnotra.song.playmusicdownload.equilizer.ImusicQueryFromMediaStore;
import com.pelnotra.song.playmusicdownload.equilizer.MessageEvent;
import com.pelnotra.song.playmusicdownload.equilizer.SongStruct;
import com.pelnotra.song.playmusicdownload.equilizer.ToastUtil;
import com.pelnotra.song.playmusicdownload.equilizer.Utilities;
import com.pelnotra.song.playmusicdownload.service.MusicPlayerService;
import com.pelnotra.song.playmusicdownload.utils.FbADmanager;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is its own click and seek bar listener, so onClick tells the buttons apart by
 * comparing view references.
 */
public class MusicPlayerActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private TextView txt_title_music_player;
    private ImageButton btn_back_music_player;
    private RelativeLayout toolbar;
    private View viewTust;
    private RelativeLayout layoutVisualizer;
    /**
     * Starts empty in onCreate and is filled only after the list has loaded; until then the play
     * button answers with "No Media".
     */
    private ArrayList<SongStruct> mSongsStructArrayList;
    private RecyclerView recycleView;
    private ProgressBar loadingView;
    private SongListAdapterRcv mMusicFragmentAdapter;
    private LinearLayout controlMedia;
    private ImageButton btnUnderstand;
    private LinearLayout layoutTutsVisualizer;
    private boolean enableTuts;
    private FrameLayout frGiftAds;
    private Random random;
    /**
     * Numbers already drawn by GiftClickListener, so no number repeats until all ten have come up.
     */
    private ArrayList<Integer> arrRandomNum;
    private TextView textNoContent;
    private ImageView next, previous, playOrPause;
    private TextView textNameSong, textSinger;
    private TextView timeStart, timeTotal;
    private FrameLayout layoutListSong;
    private SeekBar sbMedia;
    /**
     * Adapter position last started from this screen, or -1 before any; XuLyTuongTacItem compares
     * taps with it, and the song info event brings it back in line after Next, Previous or a track
     * end.
     */
    private int currentPlaying = -1;
    private LinearLayout layoutNameSong;
    private FrameLayout mVisualizerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Time of the last list/visualizer toggle, used to space toggles at least 800 ms apart.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Time of the last play/pause click, used for the 500 ms click filter in onClick.
     */
    private long timeClickPause = System.currentTimeMillis();
    private long delta;
    /**
     * Static reference to this activity, set in findViews each time the views are bound.
     */
    public static Activity activityForAds;
    public static boolean loadAdOK = false;
    private FrameLayout visualizerView;
    private EqualizerPreferences equalizerPreferences;
    private WebView wvAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigation bar color setter exists only from Lollipop on, so older devices keep the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.color_nagava));
        }
        Window window = MusicPlayerActivity.this.getWindow();
        // Translucent status must be cleared and bar background drawing enabled, or the status bar
        // color set below has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(MusicPlayerActivity.this, R.color.color_status_bar));
        }
        setContentView(R.layout.activity_music_player);

        // findViews must run first, because the play button icon set below uses the view it binds.
        findViews();
        mSongsStructArrayList = new ArrayList<>();
        musicPlayerService = new MusicPlayerService();
        if (musicPlayerService.isPlaying()) {
            playOrPause.setImageResource(R.drawable.ic_pause);
        } else {
            playOrPause.setImageResource(R.drawable.ic_play_media);
        }
        // isPlayingFirst is static, so when the activity is reopened after a song was started, the
        // name bar and song info show at once.
        if (Constant.isPlayingFirst) {
            layoutNameSong.setVisibility(View.VISIBLE);
            updateSongInfor();
        } else {
            layoutNameSong.setVisibility(View.GONE);
        }
        // The thread pool executor lets the load run alongside other AsyncTasks instead of waiting
        // behind them on the serial executor.
        new GetListAllListSongTask(MusicPlayerActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads all songs on a worker thread, then on the main thread builds the adapter and picks the
     * row click listener from MainActivity.loadOK.
     */
    public class GetListAllListSongTask extends AsyncTask<Void, Void, ArrayList<SongStruct>> {
        Context mContext;
        ArrayList<SongStruct> arrayList;

        public GetListAllListSongTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the load: shows the spinner, hides the empty text and
            // empties the shared playlist that playback indexes.
            arrayList = new ArrayList<SongStruct>();
            loadingView.setVisibility(View.VISIBLE);
            textNoContent.setVisibility(View.GONE);
            Constant.mListSongPlaylist.clear();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<SongStruct> doInBackground(Void... params) {

            // Runs on a worker thread; the result is handed to onPostExecute and also kept in
            // arrayList for mSongsStructArrayList.
            arrayList = ImusicQueryFromMediaStore.getAllListSong(mContext);

            return arrayList;

        }

        @Override
        protected void onPostExecute(final ArrayList<SongStruct> listAlbumItems) {
            super.onPostExecute(listAlbumItems);

            // A null result and an empty list are handled the same way: the spinner goes and the
            // no-content text shows.
            if (listAlbumItems == null) {
                textNoContent.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            } else if (listAlbumItems.isEmpty()) {
                textNoContent.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            } else {
                // Playback indexes Constant.mListSongPlaylist with adapter positions, and both
                // branches below replace this assignment with the list from getdatawithoutads.
                Constant.mListSongPlaylist = listAlbumItems;
                loadingView.setVisibility(View.GONE);
                // The two branches build the same adapter and layout and differ only in the click
                // listener: with loadOK set, taps play at once; otherwise a tap may first show an
                // AdMob interstitial.
                if (MainActivity.loadOK) {
                    Log.e("test_ads", "đã có ads cho list nhạc");
                    mMusicFragmentAdapter = new SongListAdapterRcv(mContext, listAlbumItems, MusicPlayerActivity.this);
                    linearLayoutManager = new LinearLayoutManager(MusicPlayerActivity.this, LinearLayoutManager.VERTICAL, false);
                    recycleView.setLayoutManager(linearLayoutManager);
                    // Puts row 0 at the top, 10 pixels below the start edge.
                    linearLayoutManager.scrollToPositionWithOffset(0, 10);
                    recycleView.setHasFixedSize(true);
                    // From here the list is non-empty, so the play button stops answering with "No
                    // Media".
                    mSongsStructArrayList = arrayList;
                    Constant.mListSongPlaylist = ImusicQueryFromMediaStore.getdatawithoutads();
                    mMusicFragmentAdapter.setListener(new PlainSongClickListener());
                    recycleView.setAdapter(mMusicFragmentAdapter);
                    mMusicFragmentAdapter.notifyDataSetChanged();
                } else {
                    Log.e("test_ads", "không có ads cho list nhạc");
                    mMusicFragmentAdapter = new SongListAdapterRcv(mContext, listAlbumItems, MusicPlayerActivity.this);
                    linearLayoutManager = new LinearLayoutManager(MusicPlayerActivity.this, LinearLayoutManager.VERTICAL, false);
                    recycleView.setLayoutManager(linearLayoutManager);
                    linearLayoutManager.scrollToPositionWithOffset(0, 10);
                    recycleView.setHasFixedSize(true);
                    mSongsStructArrayList = arrayList;
                    Constant.mListSongPlaylist = ImusicQueryFromMediaStore.getdatawithoutads();
                    mMusicFragmentAdapter.setListener(new InterstitialSongClickListener());
                    recycleView.setAdapter(mMusicFragmentAdapter);
                    mMusicFragmentAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Plays the tapped position with no ad in between.
         */
        class PlainSongClickListener implements SongListAdapterRcv.CommucationListSong {

            @Override
            public void clickSong(int pos) {
                XuLyTuongTacItem(pos);
            }
        }

        /**
         * Row listener that may show an AdMob interstitial from AdManager before playing the
         * tapped song.
         */
        class InterstitialSongClickListener implements SongListAdapterRcv.CommucationListSong {

            @Override
            public void clickSong(int pos) {
                Log.d("TAG", "clickSong: ");
                // Every other click has a one-in-three chance of showing an interstitial
                if (!Constant.isloaded) {
                    Constant.isloaded = true;
                    Random rd = new Random();
                    // nextInt(3) returns 0, 1 or 2, and only 1 leads to an ad, so one draw in
                    // three.
                    int random = rd.nextInt(3);
                    if (random == 1) {
                        AdManager adManager = AdManager.getInstance();
                        com.google.android.gms.ads.InterstitialAd mAdMobInterstitialAd = adManager.getAd();
                        // When no ad object exists yet, one is created for later clicks; an ad
                        // that exists but has not loaded is skipped without being shown.
                        if (mAdMobInterstitialAd != null) {
                            if (mAdMobInterstitialAd.isLoaded()) {
                                mAdMobInterstitialAd.show();
                            }
                        } else {
                            adManager.createAd(getApplicationContext());
                        }
                    }
                } else {
                    Constant.isloaded = false;
                }
                // The song is played whether or not an ad was shown.
                XuLyTuongTacItem(pos);
            }
        }
    }

    /**
     * Starts the song at an adapter position and enters fullscreen. Tapping the position that is
     * already playing only sets the flag, so tapping row 3 twice starts it once.
     */
    public void XuLyTuongTacItem(int pos) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (pos != currentPlaying) {
            currentPlaying = pos;
            // positionInAlbum and isPlayingFirst are what updateSongInfor and the play button read
            // to find the current song.
            Constant.positionInAlbum = pos;
            Constant.isPlayingFirst = true;
            layoutNameSong.setVisibility(View.VISIBLE);

            musicPlayerService = MusicPlayerService.getInstance();
            // Path, title and artist all come from the same playlist entry, chosen by
            // positionInAlbum.
            musicPlayerService.playSong(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getSongpath(),
                    Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong(),
                    Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist()
            );
        }
    }

    /**
     * Shows the Facebook interstitial if one is already loaded, or asks FbADmanager to create one,
     * then binds every view and listener and reads the tutorial preference.
     */
    private void findViews() {
        FbADmanager adManager1 = FbADmanager.getInstance();
        InterstitialAd fbAd = adManager1.getAd();
        if (fbAd != null) {
            if (fbAd.isAdLoaded()) {
                fbAd.show();
            }
        } else {
            adManager1.createAd(getApplicationContext(), getString(R.string.facebook_interstial));
        }


        activityForAds = MusicPlayerActivity.this;
        equalizerPreferences = new EqualizerPreferences(getApplicationContext());
        txt_title_music_player = (TextView) findViewById(R.id.txt_title_music_player);
        btn_back_music_player = (ImageButton) findViewById(R.id.btn_back_music_player);
        toolbar = (RelativeLayout) this.findViewById(R.id.toolbar);
        layoutVisualizer = (RelativeLayout) findViewById(R.id.layout_visualizer);
        recycleView = (RecyclerView) findViewById(R.id.recycle_view);
        loadingView = (ProgressBar) findViewById(R.id.loading_view);
        textNoContent = (TextView) findViewById(R.id.text_no_content);
        controlMedia = (LinearLayout) findViewById(R.id.control_media);
        arrRandomNum = new ArrayList<>();
        random = new Random();
        layoutNameSong = (LinearLayout) findViewById(R.id.layout_name_song);
        textNameSong = (TextView) findViewById(R.id.text_name_song);
        textSinger = (TextView) findViewById(R.id.text_singer);
        sbMedia = (SeekBar) findViewById(R.id.sb_media);
        // Progress runs from 0 to 100, the scale of the event progress in updateSeekBar and the
        // value onStopTrackingTouch converts to a time.
        sbMedia.setMax(100);
        sbMedia.setOnSeekBarChangeListener(this);
        timeStart = (TextView) findViewById(R.id.time_start);
        timeTotal = (TextView) findViewById(R.id.time_total);
        layoutListSong = (FrameLayout) findViewById(R.id.layout_list_song);
        frGiftAds = (FrameLayout) findViewById(R.id.fr_gift);
        viewTust = findViewById(R.id.hand_tuts);
        previous = (ImageView) findViewById(R.id.previous);
        next = (ImageView) findViewById(R.id.next);
        playOrPause = (ImageView) findViewById(R.id.play_or_pause);
        mVisualizerView = (FrameLayout) findViewById(R.id.visualizer_view);
        layoutTutsVisualizer = (LinearLayout) findViewById(R.id.rl_tuts);
        btnUnderstand = (ImageButton) findViewById(R.id.btn_understand);
        btnUnderstand.setOnClickListener(this);
        // The screen opens on the song list, with the visualizer and its tutorial hidden;
        // onClick's layoutListSong branch switches between them.
        mVisualizerView.setVisibility(View.INVISIBLE);
        layoutTutsVisualizer.setVisibility(View.INVISIBLE);
        // Read once here; it decides whether the tutorial shows each time the visualizer is
        // revealed.
        enableTuts = equalizerPreferences.getTuts();
        next.setOnClickListener(this);
        previous.setOnClickListener(this);
        playOrPause.setOnClickListener(this);
        btn_back_music_player.setOnClickListener(this);
        layoutListSong.setOnClickListener(this);
        // The gift frame has its own listener, so onClick never sees it.
        frGiftAds.setOnClickListener(new GiftClickListener());
        initForVisulizer();
    }

    /**
     * Reassigned from MusicPlayerService.getInstance() before each playback call in this class.
     */
    private MusicPlayerService musicPlayerService;

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * onStart runs every time the activity comes back, and registering the same subscriber twice
     * throws, hence the check; registration lasts until onDestroy, so events still arrive while
     * the activity is stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }


    /**
     * Mirrors the onStart registration, so the bus drops its reference to this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws a number from 0 to 5 and only logs it. Called from findViews, onResume and
     * VisualizerRevealAnimatorListener.
     */
    public void initForVisulizer() {
        try {
            Random random = new Random();
            int effect = random.nextInt(6);
            Log.e("musicplayer", "effect : " + effect);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns player string messages into view changes and ignores any other message. With the
     * default thread mode it runs on the posting thread, so it relies on these messages being
     * posted from the main thread.
     */
    @Subscribe
    public void getEventBus(MessageEvent entity) {
        switch (entity.getMessage()) {
            case "volume_booster_play":
                // khi nhạc được play thì hiện thanh layout trạng thái của bài hát lên .
                //và đặt hình nút play là pause . nghĩa là khi nhạc đang play thì sẽ hiện nút pause lên.
                Log.d("getEventBus11", "ACTION_PLAY");
                layoutNameSong.setVisibility(View.VISIBLE);
                playOrPause.setImageResource(R.drawable.ic_pause);
                break;
            // Only the icon changes; the name bar stays visible while paused.
            case "volume_booster_pause":
                Log.d("getEventBus11", "ACTION_PAUSE");
                playOrPause.setImageResource(R.drawable.ic_play_media);
                break;
            case "volum_booster_update_song_info":
                //update thông tin các bài hát.
                Log.d("getEventBus11", "ACTION_UPDATE_SONG_INFO");
                // the song may have changed by Next, Previous or its end, not by a row tap
                currentPlaying = Constant.positionInAlbum;
                // the list may still be loading, with no adapter yet
                if (mMusicFragmentAdapter != null) mMusicFragmentAdapter.notifyDataSetChanged();
                playOrPause.setImageResource(R.drawable.ic_pause);
                updateSongInfor();
                break;
            // The event carries both the 0-100 progress and the formatted elapsed time.
            case "volum_booster_update_currentime":
                Log.d("getEventBus11", "ACTION_UPDATE_TIME");
                updateSeekBar(entity);
                break;
        }
    }

    /**
     * Shows title, artist and formatted duration of the entry at positionInAlbum. Any exception,
     * such as an out-of-range index while the playlist is empty during a reload, is printed and
     * the old text stays.
     */
    public void updateSongInfor() {

        try {
            textNameSong.setText(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong());
            textSinger.setText(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());
            timeTotal.setText(Utilities.milliSecondsToTimer(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getDurationSong()) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the bar from the event's 0-100 progress and the start label from its elapsed time text.
     */
    public void updateSeekBar(MessageEvent entity) {
        sbMedia.setProgress(entity.getmProgress());
        timeStart.setText(entity.getmCurrentTime());
    }


    /**
     * Reruns the random effect pick each time the activity returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initForVisulizer();
    }

    /**
     * Every branch runs inside one try, so an exception from the service or the views is printed
     * rather than closing the activity.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view == btn_back_music_player) {
                finish();
            } else if (view == playOrPause) {
                try {
                    // Milliseconds since the last play/pause click, handled or ignored.
                    delta = System.currentTimeMillis() - timeClickPause;
                    Log.e("test_click", "delta : " + delta + "   start time = " + timeClickPause);
                    // Ignore clicks that come within 500 ms of the previous one
                    if (delta < 500) {
                        // An ignored click also restarts the timer, so a burst is ignored until a
                        // 500 ms gap: with clicks at 0, 300 and 600 ms, the first is handled and
                        // the second and third each come 300 ms after the one before, so both are
                        // ignored.
                        timeClickPause = System.currentTimeMillis();
                    } else {
                        if (mSongsStructArrayList.isEmpty()) {
                            ToastUtil.showToast(this, "No Media");
                        } else {
                            musicPlayerService = MusicPlayerService.getInstance();
                            // If nothing has been started yet, the button starts the first entry
                            // of the playlist.
                            if (!Constant.isPlayingFirst) {
                                Constant.isPlayingFirst = true;
                                Constant.positionInAlbum = 0;
                                layoutNameSong.setVisibility(View.VISIBLE);
                                musicPlayerService.playSong(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getSongpath(),
                                        Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong(),
                                        Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist()
                                );
                            } else {
                                // Once a song has been started, the click goes to the service's
                                // play/pause toggle, but only if the service has a MediaPlayer.
                                if (musicPlayerService.getMediaPlayer() != null) {
                                    Constant.isPlayingFirst = true;
                                    musicPlayerService.clickPlayMusic();
                                }
                            }
                        }
                        timeClickPause = System.currentTimeMillis();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (view == previous) {
                // The message is posted before the service is told, so subscribers hear of the
                // change first.
                EventBus.getDefault().post(new MessageEvent("volume_booster_pre"));
                musicPlayerService = MusicPlayerService.getInstance();
                musicPlayerService.clickPreMusic();
            } else if (view == next) {
                EventBus.getDefault().post(new MessageEvent("volume_booster_next"));
                musicPlayerService = MusicPlayerService.getInstance();
                musicPlayerService.clickNextMusic();
            } else if (view == layoutListSong) {
                // Unlike the play button, this timer restarts only when a toggle happens.
                delta = System.currentTimeMillis() - startTime;
                Log.e("test_click", "delta : " + delta + "   start time = " + startTime);
                // Toggle between song list and visualizer, at most once per 800 ms
                if (delta >= 800) {
                    // An invisible list means the visualizer is showing: scroll to the playing
                    // song, grow the list from scale 0 to 1 over 800 ms and leave fullscreen.
                    if (recycleView.getVisibility() == View.INVISIBLE) {
                        layoutTutsVisualizer.setVisibility(View.INVISIBLE);
                        recycleView.setVisibility(View.VISIBLE);
                        recycleView.scrollToPosition(Constant.positionInAlbum);
                        // Places the playing row 10 pixels below the top, as when the list was
                        // first built.
                        linearLayoutManager.scrollToPositionWithOffset(Constant.positionInAlbum, 10);
                        mVisualizerView.setVisibility(View.INVISIBLE);
                        BaseCreative baseCreative = new BaseCreative();
                        ObjectAnimator scaleRecycleX = ObjectAnimator.ofFloat(recycleView, BaseObjectAnimator.SCALE_X, 0f, 1f).setDuration(800);
                        ObjectAnimator scaleRecycleY = ObjectAnimator.ofFloat(recycleView, BaseObjectAnimator.SCALE_Y, 0f, 1f).setDuration(800);
                        baseCreative.addAnimator(scaleRecycleX);
                        baseCreative.addAnimator(scaleRecycleY);
                        baseCreative.startAnimationTogether();
                        baseCreative.addListener(new CollapseAnimatorListener());
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    } else {
                        // Otherwise switch to the visualizer: enter fullscreen, hide the list,
                        // show the tutorial if enabled and grow the visualizer from scale 0 to 1
                        // over 800 ms.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        recycleView.setVisibility(View.INVISIBLE);
                        if (enableTuts) {
                            layoutTutsVisualizer.setVisibility(View.VISIBLE);
                        }
                        mVisualizerView.setVisibility(View.VISIBLE);
                        BaseCreative baseCreative = new BaseCreative();
                        ObjectAnimator scaleRecycleX = ObjectAnimator.ofFloat(mVisualizerView, BaseObjectAnimator.SCALE_X, 0f, 1f).setDuration(800);
                        ObjectAnimator scaleRecycleY = ObjectAnimator.ofFloat(mVisualizerView, BaseObjectAnimator.SCALE_Y, 0f, 1f).setDuration(800);
                        baseCreative.addAnimator(scaleRecycleX);
                        baseCreative.addAnimator(scaleRecycleY);
                        baseCreative.startAnimationTogether();
                        baseCreative.addListener(new ExpandAnimatorListener());
                    }
                    // The 800 ms gap equals the animation length, so a toggle cannot start while
                    // the previous scale animation is still running.
                    startTime = System.currentTimeMillis();
                }
            } else if (view == btnUnderstand) {
                // Fades the tutorial out and stores that it was dismissed, so the preference read
                // in findViews returns false next time.
                hideTuts();
                equalizerPreferences.setTuts(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the tutorial from alpha 1 to 0 over 1000 ms; the view stays VISIBLE, only transparent.
     */
    private void hideTuts() {
        try {
            BaseCreative baseCreative = new BaseCreative();
            baseCreative.addAnimator(ObjectAnimator.ofFloat(layoutTutsVisualizer, BaseObjectAnimator.ALPHA, 1f, 0f));
            baseCreative.setDuration(1000);
            baseCreative.startAnimationTogether();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attached when the visualizer grows in; every callback is empty.
     */
    class ExpandAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * Attached when the song list grows back; every callback is empty.
     */
    class CollapseAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * Listener whose animation end switches from the list to the visualizer, shows the tutorial if
     * enabled and reruns the effect pick.
     */
    class VisualizerRevealAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            recycleView.setVisibility(View.INVISIBLE);
            mVisualizerView.setVisibility(View.VISIBLE);
            if (enableTuts) {
                layoutTutsVisualizer.setVisibility(View.VISIBLE);
            }
            initForVisulizer();
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    class GiftClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Pick a number 0-9 not drawn yet; start over once all ten were used
            int x = random.nextInt(10);
            // When this runs the list holds at most nine numbers, because it is cleared on
            // reaching ten, so a free number always exists and the loop ends. With nine drawn, it
            // retries until the last one comes up.
            while (arrRandomNum.contains(x)) {
                x = random.nextInt(10);
            }
            Log.e("test_gift", "x = " + x);
            arrRandomNum.add(x);
            // The tenth draw completes the set, so the list is emptied and the next click starts a
            // fresh round; x itself is only logged.
            if (arrRandomNum.size() == 10) {
                arrRandomNum.clear();
            }
        }
    }

    /**
     * Inflated with a null parent, so the root's layout parameters from the XML are not applied.
     */
    private View createTipsView() {
        return LayoutInflater.from(this).inflate(R.layout.tips_view, null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        Log.d("seekbar1", "onProgressChanged");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d("seekbar1", "onStartTrackingTouch");
        // Tells subscribers the user has started dragging the seek bar.
        EventBus.getDefault().post(new MessageEvent("volum_booster_start_change_seekbar"));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d("seekbar1", "onStopTrackingTouch");
        // The stop message is posted before the guard below, so subscribers get it even when no
        // song has been started.
        EventBus.getDefault().post(new MessageEvent("volum_booster_stop_change_seekbar"));
        // Before any song has been started the player has no track to seek in.
        if (!Constant.isPlayingFirst) return;
        // Turns the 0-100 progress into a playback position using the current track's duration
        // from the service's MediaPlayer.
        int currentPosition = Utilities.progressToTimer(seekBar.getProgress(),
                MusicPlayerService.getInstance().getMediaPlayer().getDuration());
        musicPlayerService = MusicPlayerService.getInstance();
        musicPlayerService.getMediaPlayer().seekTo(currentPosition);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
