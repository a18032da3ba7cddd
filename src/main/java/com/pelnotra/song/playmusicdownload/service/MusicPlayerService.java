/*
 * Plays a shared playlist in the background as a media browser service. It uses one static
 * MediaPlayer, with an equalizer, bass boost, virtualizer and reverb bound to its audio session,
 * plus a media session for lock-screen and headset buttons and a custom notification. The playlist
 * and the current index live in Constant; next, previous and track completion move the index with
 * wrap-around and call playSong, which resets the player, shows the notification, prepares it
 * asynchronously and publishes metadata. Notification buttons broadcast actions to
 * ControllPlayerReceiver. Play and pause paths fade the volume, post a MessageEvent for the UI,
 * and one second later go through the session's transport controls so MediaSessionCallback updates
 * the playback state and the notification. Audio focus changes, headset unplugging and phone calls
 * pause or resume through the same methods.
 */
package com.pelnotra.song.playmusicdownload.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.activity.MusicPlayerActivity;
import com.pelnotra.song.playmusicdownload.constant.Constant;
import com.pelnotra.song.playmusicdownload.equilizer.EqualizerPreferences;
import com.pelnotra.song.playmusicdownload.equilizer.FileUtil;
import com.pelnotra.song.playmusicdownload.equilizer.ImusicQueryFromMediaStore;
import com.pelnotra.song.playmusicdownload.equilizer.MessageEvent;
import com.pelnotra.song.playmusicdownload.equilizer.ToastUtil;
import com.pelnotra.song.playmusicdownload.equilizer.Utilities;
import com.pelnotra.song.playmusicdownload.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

public class MusicPlayerService extends MediaBrowserServiceCompat implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener {
    /**
     * The single player every path uses, public and static so it can be reached without the
     * instance. createMedia creates it, clickPlayMusic can replace it after an
     * IllegalStateException, and onDestroy releases it.
     */
    public static MediaPlayer mMediaPlayer;
    /**
     * Small and expanded notification layouts, rebuilt by showNotification for each track. The
     * play and pause paths change only the play button image on them and then re-post, so they are
     * null until the first playSong.
     */
    static RemoteViews views;
    static RemoteViews bigViews;
    /**
     * Assigned only in the below-API-16 branch of showNotification and set back to null on close
     * and destroy; only the below-API-16 branches call it.
     */
    public static NotificationManager notificationmanager;

    /**
     * The player notification's id: the service is made foreground under it, and below API 16 the
     * notification is posted and cancelled under it.
     */
    public static final int STATUS_BAR_NOTIFICATION = 10000;
    public static String TAG = "MusicPlayerService";

    /**
     * The four effects are created in createMedia on the player's audio session and released and
     * set to null in onDestroy.
     */
    public static BassBoost mBassbooter = null;
    public static Equalizer mEqualizer = null;
    /**
     * Runs the progress loop and the delayed resume after focus is regained; because the handler
     * is shared, removeCallbacks in playSong and onDestroy reaches tasks posted from any of these
     * paths.
     */
    private static Handler mHandler = new Handler();

    public static PresetReverb mReverb = null;
    /**
     * Set to this instance in onCreate and returned by getInstance, so it is null before the
     * service is first created.
     */
    public static MusicPlayerService mPlayListControlService;
    public static Virtualizer mVirtualizer = null;
    SharedPreferencesUtil sPre;
    public EqualizerPreferences equalizerPreferences;

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();
        sPre = new SharedPreferencesUtil();
        mPlayListControlService = this;
        // The player and the media session are built before any receiver is registered, since the
        // headset and control receivers both act on them.
        createMedia();
        initMediaSession();
        try {
            // The isRegistered check avoids a second registration, which EventBus rejects with
            // EventBusException; the catch keeps onCreate going either way.
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            e.printStackTrace();
        }
        // HEADSET_PLUG is a sticky broadcast, so HeadsetPlugReceiver also gets the current plug
        // state soon after it is registered, not only on later changes.
        registerReceiver(headsetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));

        // These are exactly the actions sent by the PendingIntents that showNotification puts on
        // the notification buttons.
        IntentFilter intentFilterControl = new IntentFilter();
        intentFilterControl.addAction("volum_booster_close_noti");
        intentFilterControl.addAction("volume_booster_pre");
        intentFilterControl.addAction("volume_booster_play");
        intentFilterControl.addAction("volume_booster_pause");
        intentFilterControl.addAction("volume_booster_next");
        intentFilterControl.addAction("volum_booster_click_notification");

        registerReceiver(ControllPlayerReceiver, intentFilterControl);
    }

    public PresetReverb getmReverb() {
        return mReverb;
    }

    // Reference to the running service instance
    public static MusicPlayerService getInstance() {
        return mPlayListControlService;
    }

    /**
     * Receives MessageEvents posted on EventBus; it matches only the seek bar start and stop
     * messages and changes no service state.
     */
    @Subscribe
    public void getEventBus(MessageEvent entity) {
        Integer seekTo = -1;
        switch (entity.getMessage()) {
            case "volum_booster_start_change_seekbar":
                break;
            case "volum_booster_stop_change_seekbar":
                seekTo = 1;
            default:
                break;
        }
    }

    /**
     * Maps each notification button broadcast to a player method: play toggles play and pause,
     * next and previous change track, and close pauses and removes the notification.
     */
    public BroadcastReceiver ControllPlayerReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ((intent.getAction()).equals("volume_booster_play")) {
                    clickPlayMusic();
                    Log.e("Playcontrol", "play/pause");
                } else if ((intent.getAction()).equals("volume_booster_next")) {
                    clickNextMusic();

                } else if ((intent.getAction()).equals("volume_booster_pre")) {
                    clickPreMusic();
                    Log.e("Playcontrol", "pre");
                } else if ((intent.getAction()).equals("volum_booster_close_noti")) {
                    Log.e("Close", "Pause");
                    pauseMedia();
                    EventBus.getDefault().post(new MessageEvent("volume_booster_pause"));
                    // The flag tells MediaSessionCallback.onPause, reached through the delayed
                    // pause below, not to post the notification again; onPause then clears it.
                    clickCloseNotifi = true;

                    // One second later the session's pause runs MediaSessionCallback.onPause,
                    // which sets the PAUSED playback state.
                    new Handler().postDelayed(new DelayedPauseRunnable(), 1000);

                    // From API 16 the notification is tied to the foreground state, so
                    // stopForeground(true) removes it; below that, closeNotification cancels it by
                    // id and pauses the player.
                    if (Build.VERSION.SDK_INT > 15)
                        stopForeground(true);
                    else
                        closeNotification();
                    notificationmanager = null;


                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        Log.e("music service", "onDestroy: ");
        try {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
        } catch (EventBusException e) {
            e.printStackTrace();
        }
        // Releasing the session first stops media buttons and transport controls from calling back
        // into a player that is about to be released.
        if (mMediaSessionCompat != null) {
            mMediaSessionCompat.release();
            mMediaSessionCompat = null;
        }
        // Each effect is bound to the player's audio session id, so all four are released and set
        // to null before the player itself is released below.
        if (mReverb != null) {
            mReverb.release();
            mReverb = null;
        }
        if (mBassbooter != null) {
            mBassbooter.release();
            mBassbooter = null;
        }
        if (mVirtualizer != null) {
            mVirtualizer.release();
            mVirtualizer = null;
        }
        if (mEqualizer != null) {
            mEqualizer.release();
            mEqualizer = null;
        }

        // The player is paused before the foreground notification is dropped; below API 16,
        // closeNotification cancels the notification and pauses the player.
        if (Build.VERSION.SDK_INT > 15) {
            mMediaPlayer.pause();
            stopForeground(true);
        } else {
            closeNotification();
        }
        notificationmanager = null;
        // the progress loop, the player, the receivers and the call listener go with the service
        mHandler.removeCallbacks(mUpdateTimeTask);
        mMediaPlayer.release();
        unregisterReceiver(headsetReceiver);
        unregisterReceiver(ControllPlayerReceiver);
        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Reset to -1 so the next service starts with no track chosen. clickNextMusic then goes
        // from -1 to 0, because -1 is less than size - 1 whenever the list has an entry, and
        // clickPreMusic goes to size - 1.
        Constant.positionInAlbum = -1;
        super.onDestroy();
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public Equalizer getEqualizer() {
        return mEqualizer;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.d(TAG, "onStartCommand");
            // Every start command registers the call-state listener; it is made once, so a repeated
            // registration replaces the earlier one.
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneStateListener == null) phoneStateListener = new CallStateListener();
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY_COMPATIBILITY lets the system recreate the service after it is killed,
        // though it does not promise that onStartCommand will run again.
        super.onStart(intent, startId);
        return START_STICKY_COMPATIBILITY;
    }


    /**
     * Posts the elapsed time and the progress percentage every 100 ms, and keeps re-posting itself
     * until playSong or onDestroy removes it. If the position cannot be read, 0 is reported.
     */
    public Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // Stays 0 when the position cannot be read, for example from a player in a state that
            // rejects getCurrentPosition.
            long currentDuration = 0;
            try {
                currentDuration = mMediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Displaying time completed playing
            try {
                // If getDuration throws, the whole event is skipped for this tick, but the loop
                // still posts itself again below.
                EventBus.getDefault().
                        post(new MessageEvent("volum_booster_update_currentime",
                                Utilities.milliSecondsToTimer(currentDuration),
                                Utilities.getProgressPercentage(currentDuration, mMediaPlayer.getDuration())));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * The first tick runs 100 ms after this call. Each call starts another self-posting loop, so
     * onPrepared, which calls this once per track, depends on playSong having removed the loop
     * before.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }


    public BassBoost getmBassbooter() {
        return mBassbooter;
    }

    public void createMedia() {
        try {
            Log.d(TAG, "createMedia");
            // This service is registered as every listener, so completion, preparation, errors and
            // the other player callbacks all come back to the methods below.
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Priority 0 and the player's own audio session id limit each effect to this player's
            // output.
            mEqualizer = new Equalizer(0, mMediaPlayer.getAudioSessionId());

            mBassbooter = new BassBoost(0, mMediaPlayer.getAudioSessionId());

            mVirtualizer = new Virtualizer(0, mMediaPlayer.getAudioSessionId());

            equalizerPreferences = new EqualizerPreferences(this.getApplicationContext());

            mReverb = new PresetReverb(0, mMediaPlayer.getAudioSessionId());

            try {

                // The value "1" means the effects are on; any other value disables all four.
                if (EqualizerPreferences.getTurnOnOffEqualizer().equals("1")) {
                    mEqualizer.setEnabled(true);
                    mReverb.setEnabled(true);

                    mBassbooter.setEnabled(true);

                    mVirtualizer.setEnabled(true);

                    // The stored reverb number is applied directly first; the chain below sets a
                    // named preset for 0 to 6, so any other stored number keeps this direct value.
                    mReverb.setPreset((short) Integer.parseInt(EqualizerPreferences.getNumberPresetReverb()));

                    // The stored values are dial progress 0 to 18, as VirtualizerFragment stores
                    // them, so they become strength 0 to 1000 the same way: 9 gives 500.
                    mBassbooter.setStrength((short) ((Integer.parseInt(EqualizerPreferences.getProgressBassBooster()) * 1000) / 18));

                    mVirtualizer.setStrength((short) ((Integer.parseInt(EqualizerPreferences.getProgressVirtualizer()) * 1000) / 18));

                    // The bass boost is attached as an auxiliary effect on the player at full send
                    // level, 1.0, in addition to being enabled on the session.
                    mMediaPlayer.attachAuxEffect(mBassbooter.getId());
                    mMediaPlayer.setAuxEffectSendLevel(1.0f);


                    // Each branch writes back the same number it matched, so for a stored value of
                    // 3 the preference stays "3" and PRESET_MEDIUMHALL replaces the direct preset
                    // set above.
                    if (Integer.parseInt(EqualizerPreferences.getNumberPresetReverb()) == 0) {
                        mReverb.setPreset(PresetReverb.PRESET_NONE);
                    } else if (Integer.parseInt(EqualizerPreferences.getNumberPresetReverb()) == 1) {
                        EqualizerPreferences.setNumberPresetReverb("1");
                        mReverb.setPreset(PresetReverb.PRESET_LARGEHALL);
                    } else if (Integer.parseInt(EqualizerPreferences.getNumberPresetReverb()) == 2) {
                        EqualizerPreferences.setNumberPresetReverb("2");
                        mReverb.setPreset(PresetReverb.PRESET_LARGEROOM);
                    } else if (Integer.parseInt(EqualizerPreferences.getNumberPresetReverb()) == 3) {
                        EqualizerPreferences.setNumberPresetReverb("3");
                        mReverb.setPreset(PresetReverb.PRESET_MEDIUMHALL);
                    } else if (Integer.parseInt(EqualizerPreferences.getNumberPresetReverb()) == 4) {
                        EqualizerPreferences.setNumberPresetReverb("4");
                        mReverb.setPreset(PresetReverb.PRESET_MEDIUMROOM);
                    } else if (Integer.parseInt(EqualizerPreferences.getNumberPresetReverb()) == 5) {
                        EqualizerPreferences.setNumberPresetReverb("5");
                        mReverb.setPreset(PresetReverb.PRESET_SMALLROOM);
                    } else if (Integer.parseInt(EqualizerPreferences.getNumberPresetReverb()) == 6) {
                        EqualizerPreferences.setNumberPresetReverb("6");
                        mReverb.setPreset(PresetReverb.PRESET_PLATE);
                    }
                } else {
                    mEqualizer.setEnabled(false);
                    mReverb.setEnabled(false);

                    mBassbooter.setEnabled(false);

                    mVirtualizer.setEnabled(false);
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

        }
    }


    public Virtualizer getmVirtualizer() {
        return mVirtualizer;
    }

    /**
     * Posted from the close action; calling the session's pause runs MediaSessionCallback.onPause.
     */
    class DelayedPauseRunnable implements Runnable {


        @Override
        public void run() {
            mMediaSessionCompat.getController().getTransportControls().pause();
        }
    }


    NotificationCompat.Builder notificationBuilder;

    /**
     * Whether playback was paused because of a transient audio focus loss.
     */
    private boolean isAudioLostTransient;

    /**
     * Read and then cleared by MediaSessionCallback.onPause, so it only skips the first
     * notification re-post after a close.
     */
    public boolean clickCloseNotifi = false;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;


    private BroadcastReceiver headsetReceiver = new HeadsetPlugReceiver();
    /**
     * Starts at 1 (connected). HeadsetPlugReceiver sets it to 0 on an unplug and to 1 on a plug,
     * and pauses whenever it is 0.
     */
    private int headsetSwitch = 1;
    /**
     * Set when focus is lost with ducking allowed; while it is true, regaining focus only restores
     * the volume and does not toggle playback.
     */
    private boolean isNewNotifySound = false;

    /**
     * Marks a pause caused by a ringing or active call, so that only that pause is resumed when
     * the call ends.
     */
    private boolean isPausedInCall = false;


    /**
     * Advertised with every playback state through getAvailablePlayerLockScreenActions, so lock
     * screens and controllers offer play, pause, toggle, next and previous.
     */
    private static final long MEDIA_SESSION_ACTIONS = PlaybackStateCompat.ACTION_PLAY
            | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

    private MediaSessionCompat mMediaSessionCompat;
    private MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCallback();

    /**
     * Catching Error as well covers failures such as running out of memory while decoding; in
     * those cases, and when decoding fails, the result is null.
     */
    public Bitmap getDefaultAlbumArt(Context context) {
        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.disk_player, new BitmapFactory.Options());
        } catch (Error ee) {

        } catch (Exception e) {
        }
        return bm;
    }

    /**
     * Toggles playback from the current player state. It fades and posts the UI event, updates the
     * play icon on both notification layouts and re-posts the notification. One second later it
     * goes through the session, so the MediaSessionCallback runs as well.
     */
    public void clickPlayMusic() {
        try {
            if (mMediaPlayer.isPlaying() == true) {

                if (MusicPlayerService.mMediaPlayer != null) {
                    pauseMedia();
                    EventBus.getDefault().
                            post(new MessageEvent("volume_booster_pause"));
                    // The delayed session pause reaches MediaSessionCallback.onPause, which sets
                    // the PAUSED state. By then pauseMedia has already faded the player out, so
                    // onPause's own isPlaying check finds it paused.
                    Handler delayedPause = new Handler();
                    delayedPause.postDelayed(new Runnable() {
                        public void run() {
                            mMediaSessionCompat.getController().getTransportControls().pause();
                        }
                    }, 1000);


                    views.setImageViewResource(R.id.status_bar_play,
                            R.drawable.ic_notifi_play);
                    bigViews.setImageViewResource(R.id.status_bar_play,
                            R.drawable.ic_notifi_play);
                    Log.d("Player Service", "Pause");

                    // From API 16 the notification is re-posted by calling startForeground again
                    // with the edited status; below that, notificationmanager posts the builder
                    // under STATUS_BAR_NOTIFICATION.
                    if (Build.VERSION.SDK_INT > 15)
                        startForeground(500, status);
                    else
                        notificationmanager.notify(STATUS_BAR_NOTIFICATION, notificationBuilder
                                .build());

                    Log.d("Player Service", "Pause");


                }

            } else {
                if (MusicPlayerService.mMediaPlayer != null) {
                    playMedia(false);
                    EventBus.getDefault().
                            post(new MessageEvent("volume_booster_play"));

                    // After a second the session's play runs MediaSessionCallback.onPlay, which
                    // asks for audio focus and sets the PLAYING state; playMedia has already
                    // started the player, so onPlay does not start it again.
                    Handler delayedPlay = new Handler();
                    delayedPlay.postDelayed(new Runnable() {
                        public void run() {
                            mMediaSessionCompat.getController().getTransportControls().play();
                        }
                    }, 1000);


                    views.setImageViewResource(R.id.status_bar_play,
                            R.drawable.ic_notifi_pause);
                    bigViews.setImageViewResource(R.id.status_bar_play,
                            R.drawable.ic_notifi_pause);

                    if (Build.VERSION.SDK_INT > 15)
                        startForeground(500, status);
                    else
                        notificationmanager.notify(STATUS_BAR_NOTIFICATION, notificationBuilder
                                .build());

                    Log.d("Player Service", "Play");
                }
            }

        } catch (IllegalStateException e) {
            // A fresh player replaces the one that threw, with only the completion and prepared
            // listeners and the music stream set on it.
            MusicPlayerService.mMediaPlayer = new MediaPlayer();
            MusicPlayerService.mMediaPlayer
                    .setOnCompletionListener(this);
            // so that the next track starts once it is prepared
            MusicPlayerService.mMediaPlayer.setOnPreparedListener(this);
            MusicPlayerService.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            e.printStackTrace();
        }
    }


    /**
     * Fades the volume from 1 down in steps of 0.1, about ten steps of 30 ms, on a pool thread.
     * Then, on the main thread, it moves to the next index and plays it.
     */
    public void clickNextMusic() {

        Log.v("btnNext", "btnNext");

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                for (float x = 1; x > 0; x = x - 0.1f) {
                    MusicPlayerService.mMediaPlayer.setVolume(x, x);
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The index wraps to the start: with five songs, index 2 becomes 3 and index 4
                // becomes 0.
                if (Constant.positionInAlbum < (Constant.mListSongPlaylist
                        .size() - 1)) {
                    Constant.positionInAlbum = Constant.positionInAlbum + 1;
                } else {
                    Constant.positionInAlbum = 0;
                }


                playSong(Constant.mListSongPlaylist
                                .get(Constant.positionInAlbum)
                                .getSongpath(),
                        Constant.mListSongPlaylist
                                .get(Constant.positionInAlbum)
                                .getNameSong(),
                        Constant.mListSongPlaylist
                                .get(Constant.positionInAlbum)
                                .getNameArtist());


                // The fade left the volume near 0, so it is set back to full for the new track.
                MusicPlayerService.mMediaPlayer.setVolume(1, 1);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same fade as clickNextMusic, then it steps the index back one with wrap-around and plays
     * that song.
     */
    public void clickPreMusic() {
        Log.d("btnPrevious", "btnPrevious");

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                for (float x = 1; x > 0; x = x - 0.1f) {
                    MusicPlayerService.mMediaPlayer.setVolume(x, x);
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                Log.d(TAG, "onPostExecute: " + Constant.positionInAlbum + "      " + Constant.mListSongPlaylist
                        .size());
                // With five songs, index 3 becomes 2, and index 0, or -1 after onDestroy, becomes
                // 4.
                if (Constant.positionInAlbum > 0) {
                    Constant.positionInAlbum = Constant.positionInAlbum - 1;
                } else {
                    Constant.positionInAlbum = Constant.mListSongPlaylist
                            .size() - 1;
                }
                playSong(Constant.mListSongPlaylist
                                .get(Constant.positionInAlbum)
                                .getSongpath(),
                        Constant.mListSongPlaylist
                                .get(Constant.positionInAlbum)
                                .getNameSong(),
                        Constant.mListSongPlaylist
                                .get(Constant.positionInAlbum)
                                .getNameArtist());

                MusicPlayerService.mMediaPlayer
                        .setVolume(1, 1);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Used only below API 16, where the notification is posted through notificationmanager rather
     * than a foreground service; the player is paused at once, without the fade.
     */
    public void closeNotification() {
        notificationmanager.cancel(STATUS_BAR_NOTIFICATION);
        Log.e("Close", "Pause");
        if (MusicPlayerService.mMediaPlayer != null) {
            MusicPlayerService.mMediaPlayer.pause();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no interface, so clients can only start the service and talk to it
        // through broadcasts, EventBus and the media session.
        return null;
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // A null root refuses every media browser connection, so onLoadChildren is never asked for
        // content.
        return null;
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * Moves to the next index with the same wrap as clickNextMusic, but starts that song only
     * while Constant.isPlayingFirst is true; otherwise only the index changes.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (Constant.positionInAlbum < (Constant.mListSongPlaylist
                .size() - 1)) {
            Constant.positionInAlbum = Constant.positionInAlbum + 1;
        } else {
            Constant.positionInAlbum = 0;
        }

        try {
            if (Constant.isPlayingFirst == true) {
                playSong(Constant.mListSongPlaylist
                                .get(Constant.positionInAlbum)
                                .getSongpath(),
                        Constant.mListSongPlaylist
                                .get(Constant.positionInAlbum)
                                .getNameSong(),
                        Constant.mListSongPlaylist
                                .get(Constant.positionInAlbum)
                                .getNameArtist());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false means the error is not handled here, so the player calls onCompletion
        // next, which moves on to the next song.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Reached after prepareAsync in playSong: playback starts at the current volume and the
     * progress loop begins, its first tick coming 100 ms later.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        MusicPlayerService.mMediaPlayer.start();
        updateProgressBar();
    }


    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            /**
             * Audio focus regained. After a transient loss, playback is resumed with a delay;
             * otherwise playback is toggled unless the loss came from a short notification sound.
             */
            case AudioManager.AUDIOFOCUS_GAIN:
                // The resume waits a second so the player is not started while the other app may
                // still be releasing the audio; the flag is cleared only when a resume is queued.
                if (isAudioLostTransient) {
                    if (!mMediaPlayer.isPlaying()) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickPlayMusic();
                            }
                        }, 1000);
                        isAudioLostTransient = false;
                    }
                } else if (!isNewNotifySound && mMediaPlayer.isPlaying()) {
                    clickPlayMusic();
                }
                isNewNotifySound = false;
                // Undoes the ducking to 0.3 that AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK applied.
                mMediaPlayer.setVolume(1.0f, 1.0f);
                break;

            /**
             * We have lost audio focus for a short time due to a notify or similar situations.
             * Lower the mService volume and keep playing.
             */
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // The volume is lowered without pausing, and the flag stops the next focus gain
                // from toggling playback.
                if (mMediaPlayer != null) {
                    mMediaPlayer.setVolume(0.3f, 0.3f);
                }
                isNewNotifySound = true;

                break;

            /**
             * We have lost the audio focus for a while. Pause playback.
             */
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // clickPlayMusic pauses because the player is playing; the flag makes the next
                // AUDIOFOCUS_GAIN resume it.
                if (mMediaPlayer.isPlaying()) {
                    clickPlayMusic();
                    isAudioLostTransient = true;
                }
                break;

            /**
             * We have lost audio focus for a considerable amount of time. Pause playback.
             */
            case AudioManager.AUDIOFOCUS_LOSS:
                // No flag is set here, so on a later AUDIOFOCUS_GAIN the paused player fails the
                // isPlaying check and playback stays paused.
                if (mMediaPlayer.isPlaying()) {
                    clickPlayMusic();
                }
                break;
        }
    }

    /**
     * Asks for full, lasting music focus with this service as the focus listener; it is called on
     * every MediaSessionCallback.onPlay, which goes on only when the request is granted.
     */
    private boolean successfullyRetrievedAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(
                Context.AUDIO_SERVICE);

        int result = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Pauses at once, without the fade of pauseMedia, then tells the UI and, a second later,
     * routes a pause through the session so MediaSessionCallback.onPause updates the state and the
     * notification.
     */
    private void headsetDisconnected() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        EventBus.getDefault().
                post(new MessageEvent("volume_booster_pause"));

        Handler delayedPause = new Handler();
        delayedPause.postDelayed(new HeadsetDisconnectPauseRunnable(), 1000);
    }

    class HeadsetDisconnectPauseRunnable implements Runnable {
        @Override
        public void run() {
            mMediaSessionCompat.getController().getTransportControls().pause();
        }
    }


    /**
     * The broadcast receiver that is used to listen to headset plug and unplug events.
     */
    class HeadsetPlugReceiver extends BroadcastReceiver {
        /**
         * Starts false, so an unplugged state is acted on only after a plug has been seen. When
         * the receiver is registered with a headset already in, the sticky state 1 sets it true
         * without pausing.
         */
        private boolean headsetConnected = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "state" extra is 0 for unplugged and 1 for plugged; a repeated value for the
            // current state changes nothing.
            if (intent.hasExtra("state")) {
                if (headsetConnected && intent.getIntExtra("state", 0) == 0) {
                    headsetConnected = false;
                    headsetSwitch = 0;
                } else if (!headsetConnected && intent.getIntExtra("state", 0) == 1) {
                    headsetConnected = true;
                    headsetSwitch = 1;
                }
            }
            // Tests the shared headsetSwitch after every broadcast, so while it stays 0 each later
            // HEADSET_PLUG broadcast pauses again.
            switch (headsetSwitch) {
                case (0):
                    headsetDisconnected();
                    break;
            }
        }
    }


    /**
     * The session takes media buttons and transport controls. Its callback turns those into the
     * service's play, pause, skip and stop actions.
     */
    private void initMediaSession() {
        mMediaSessionCompat = new MediaSessionCompat(getApplicationContext(),
                "VolumeBoosterMusicService",
                new ComponentName(getApplicationContext(), MediaButtonReceiver.class),
                null);

        mMediaSessionCompat.setCallback(mMediaSessionCallback);
        mMediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setClass(this, MediaButtonReceiver.class);
        // Media button broadcasts are sent to MediaButtonReceiver, which passes them on to this
        // session.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        mMediaSessionCompat.setMediaButtonReceiver(pendingIntent);

        // Publishing the token lets controllers and the system media UI find this session.
        setSessionToken(mMediaSessionCompat.getSessionToken());
    }

    /**
     * Every delayed transport call above ends up here, as do media buttons, so this is where
     * playback state, audio focus and the notification icon are kept in step.
     */
    class MediaSessionCallback extends MediaSessionCompat.Callback {

        static final String TAG = "MediaSession";

        @Override
        public void onPlay() {
            super.onPlay();
            // Without granted focus nothing changes: the session stays as it was and playback is
            // not started.
            if (successfullyRetrievedAudioFocus()) {
                mMediaSessionCompat.setActive(true);

                setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);

                // The player is started only if it is stopped, so a play that follows
                // clickPlayMusic or playSong does not start the fade-in twice.
                if (!mMediaPlayer.isPlaying()) {
                    playMedia(false);
                    EventBus.getDefault().post(new MessageEvent("volume_booster_play"));
                    Log.e(TAG, "ACTION_PAUSE: ");
                }
                Log.e(TAG, "onPlay: ");
                views.setImageViewResource(R.id.status_bar_play,
                        R.drawable.ic_notifi_pause);
                bigViews.setImageViewResource(R.id.status_bar_play,
                        R.drawable.ic_notifi_pause);

                // Refreshes the notification so the pause icon set above shows; below API 16 it is
                // posted again under STATUS_BAR_NOTIFICATION.
                if (Build.VERSION.SDK_INT > 15)
                    startForeground(500, status);

                else
                    notificationmanager.notify(STATUS_BAR_NOTIFICATION, notificationBuilder
                            .build());
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            try {
                // The PAUSED state is published even when the player was already paused, as after
                // clickPlayMusic or a headset unplug.
                setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                if (mMediaPlayer.isPlaying()) {
                    pauseMedia();
                    EventBus.getDefault().
                            post(new MessageEvent("volume_booster_pause"));
                    Log.e(TAG, "ACTION_PLAY: ");
                }
                Log.e(TAG, "onPause: ");

                views.setImageViewResource(R.id.status_bar_play,
                        R.drawable.ic_notifi_play);
                bigViews.setImageViewResource(R.id.status_bar_play,
                        R.drawable.ic_notifi_play);
                Log.d("Player Service", "Pause");

                // Skipped once after the close button, so the removed notification is not put back
                // by this delayed pause.
                if (!clickCloseNotifi) {
                    if (Build.VERSION.SDK_INT > 15)
                        startForeground(500, status);
                    else
                        notificationmanager.notify(STATUS_BAR_NOTIFICATION, notificationBuilder
                                .build());
                }

                clickCloseNotifi = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("Player Service", "Play");
        }

        @Override
        public void onSkipToNext() {
            clickNextMusic();
        }

        @Override
        public void onSkipToPrevious() {
            clickPreMusic();
        }

        /**
         * stopSelf ends the service, and onDestroy then releases the session, effects, player and
         * receivers.
         */
        @Override
        public void onStop() {
            super.onStop();

            stopSelf();
        }
    }

    /**
     * Each call replaces the whole playback state; the position is given as unknown at speed 0, so
     * controllers show no progress from the session.
     */
    private void setMediaPlaybackState(int state) {
        PlaybackStateCompat.Builder playbackstateBuilder = new PlaybackStateCompat.Builder();

        playbackstateBuilder.setActions(getAvailablePlayerLockScreenActions());
        playbackstateBuilder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0.0f);

        mMediaSessionCompat.setPlaybackState(playbackstateBuilder.build());
    }

    private long getAvailablePlayerLockScreenActions() {
        return MEDIA_SESSION_ACTIONS;
    }

    /**
     * The pause itself happens after the fade, about 300 ms later on the main thread; the player
     * still reports playing until then.
     */
    public void pauseMedia() {
        if (mMediaPlayer.isPlaying()) {
            new FadeOutPauseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The progress loop starts only when asked for; the calls in this class pass false, relying on
     * the loop that onPrepared started.
     */
    private void playMedia(boolean withProgressBar) {

        if (!mMediaPlayer.isPlaying()) {
            new FadeInPlayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            if (withProgressBar) updateProgressBar();
        }
    }

    /**
     * The player starts in onPreExecute, on the thread that executed the task, and the volume then
     * rises from 0 in steps of 0.1, one every 30 ms.
     */
    class FadeInPlayTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mMediaPlayer.start();
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (float x = 0; x < 1; x = x + 0.1f) {
                mMediaPlayer.setVolume(x, x);
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * The volume falls from 1 in steps of 0.1 every 30 ms on a pool thread; onPostExecute then
     * pauses on the main thread.
     */
    class FadeOutPauseTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            for (float x = 1; x > 0; x = x - 0.1f) {
                mMediaPlayer.setVolume(x, x);
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mMediaPlayer.pause();
        }
    }

    /**
     * Reports false when the player throws, so callers get a plain answer without handling
     * exceptions.
     */
    public boolean isPlaying() {
        boolean result = false;
        try {
            result = mMediaPlayer.isPlaying();
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Stopping the old progress loop and resetting come first: reset returns the player to its
     * idle state, which setDataSource requires. Preparation is then asynchronous, and onPrepared
     * starts playback.
     */
    public void playSong(String songPath, String songTitle, String singer) {

        mHandler.removeCallbacks(mUpdateTimeTask);
        MusicPlayerService.mMediaPlayer.reset();
        try {
            // The UI is told to refresh the song info before the new source is loaded, and
            // showNotification puts up the new title and artist with the pause icon.
            EventBus.getDefault().post(new MessageEvent("volum_booster_update_song_info"));
            showNotification(this, songTitle,
                    singer);
            // Play song
            try {
                MusicPlayerService.mMediaPlayer.setDataSource(songPath);
                MusicPlayerService.mMediaPlayer
                        .prepareAsync();
                MusicPlayerService.mMediaPlayer
                        .setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Publish song metadata to the media session
                initMediaSessionMetadata();

                Handler delayedPause = new Handler();
                // A second later the session's play runs MediaSessionCallback.onPlay, which takes
                // audio focus and publishes the PLAYING state for the new track.
                delayedPause.postDelayed(new DelayedPlayRunnable(), 1000);


            } catch (IOException e) {
                // A path that cannot be read is skipped: a toast is shown and the next song in the
                // playlist is tried.
                ToastUtil.showToast(getApplicationContext(), "mp3 not found");

                e.printStackTrace();
                clickNextMusic();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                ToastUtil
                        .showToast(this,
                                "Can not play this Song");
                clickNextMusic();
            }

        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Posted by playSong; it runs MediaSessionCallback.onPlay through the session.
     */
    class DelayedPlayRunnable implements Runnable {


        @Override
        public void run() {
            mMediaSessionCompat.getController().getTransportControls().play();
        }
    }


    private void initMediaSessionMetadata() {
        new MetadataLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads Constant.positionInAlbum when the task runs, not when it was queued, and then fills
     * the title, artist, album, art and track numbers for that entry.
     */
    class MetadataLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();

            // The same album art URI is loaded three times, once for each art key, so each key
            // gets its own bitmap.
            Bitmap albumArt = FileUtil.loadBitmapFromUri(MusicPlayerService.this,
                    ImusicQueryFromMediaStore.getAlbumartURI(MusicPlayerService.this, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getIdAbum()), null);
            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON,
                    albumArt);
            Bitmap albumArtmetaDataCompat = FileUtil.loadBitmapFromUri(MusicPlayerService.this,
                    ImusicQueryFromMediaStore.getAlbumartURI(MusicPlayerService.this, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getIdAbum()), null);
            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                    albumArtmetaDataCompat);
            Bitmap artmetaDataCompat = FileUtil.loadBitmapFromUri(MusicPlayerService.this,
                    ImusicQueryFromMediaStore.getAlbumartURI(MusicPlayerService.this, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getIdAbum()), null);
            metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART,
                    artmetaDataCompat);

            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong());
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, Constant.mListSongPlaylist.get(Constant.positionInAlbum).getAlbum());
            // The track number counts from 1, so index 0 is published as track 1 of
            // mListSongPlaylist.size().
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, Constant.positionInAlbum + 1);
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, Constant.mListSongPlaylist.size());

            mMediaSessionCompat.setMetadata(metadataBuilder.build());

            return null;
        }
    }

    /**
     * The foreground notification built by showNotification for API 16 and above; the play and
     * pause paths later start the foreground service with it again after editing views and
     * bigViews.
     */
    Notification status;

    /**
     * This builds new RemoteViews for each track and keeps them in the static views and bigViews,
     * which the play and pause paths later edit and re-post. Above API 15 it makes the service
     * foreground under STATUS_BAR_NOTIFICATION. Below that, it only posts the notification through
     * the NotificationManager under the same id.
     */
    private void showNotification(Context context, String nameSong, String nameSinger) {

        // Using RemoteViews to bind custom layouts into Notification
        views = new RemoteViews(getPackageName(),
                R.layout.notification_music_bar);
        bigViews = new RemoteViews(getPackageName(),
                R.layout.notification_music_bar_big);

        Intent intent = new Intent(context, MusicPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // All PendingIntents share request code 100, but their intents differ in target or action,
        // so each button keeps its own PendingIntent.
        PendingIntent piContent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent previousIntent = new Intent("volume_booster_pre");
        PendingIntent ppreviousIntent = PendingIntent.getBroadcast(context, 100, previousIntent, 0);

        Intent playIntent = new Intent("volume_booster_play");
        PendingIntent pplayIntent = PendingIntent.getBroadcast(context, 100, playIntent, 0);

        Intent nextIntent = new Intent("volume_booster_next");
        PendingIntent pnextIntent = PendingIntent.getBroadcast(context, 100, nextIntent, 0);

        Intent acloseIntent = new Intent("volum_booster_close_noti");
        PendingIntent pcloseIntent = PendingIntent.getBroadcast(context, 100, acloseIntent, 0);
        // Tapping the notification body opens MusicPlayerActivity; with single top set, an
        // instance already on top is reused.
        views.setOnClickPendingIntent(R.id.layout_notification, piContent);
        bigViews.setOnClickPendingIntent(R.id.layout_notification, piContent);
        views.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        views.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        // Only the expanded layout gets a previous button; the small layout has play, next and
        // close.
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);
        views.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

        // A new track is about to play, so the button starts as pause; clickPlayMusic and the
        // session callbacks swap it afterwards.
        views.setImageViewResource(R.id.status_bar_play,
                R.drawable.ic_notifi_pause);
        bigViews.setImageViewResource(R.id.status_bar_play,
                R.drawable.ic_notifi_pause);

        views.setTextViewText(R.id.status_bar_track_name, nameSong);
        bigViews.setTextViewText(R.id.status_bar_track_name, nameSong);
        views.setTextViewText(R.id.status_bar_artist_name, nameSinger);
        bigViews.setTextViewText(R.id.status_bar_artist_name, nameSinger);

        if (Build.VERSION.SDK_INT > 15) {
            status = new Notification.Builder(context).build();
            status.contentView = views;
            status.bigContentView = bigViews;
            // With FLAG_AUTO_CANCEL the system removes the notification when it is tapped.
            status.flags = Notification.FLAG_AUTO_CANCEL;
            // From Lollipop a separate small icon resource is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                status.icon = R.drawable.icon_noti;
            } else {
                status.icon = R.drawable.icon_2017_66;
            }

            // Foreground status keeps the service running while the notification stays up; the
            // close action undoes it with stopForeground(true).
            startForeground(STATUS_BAR_NOTIFICATION, status);
        } else {
            // Below API 16 the builder is kept in notificationBuilder so the play and pause paths
            // can build and post it again after editing views.
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setTicker("iMusic").setAutoCancel(true)
                    .setContent(views);
            notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationmanager.notify(STATUS_BAR_NOTIFICATION, notificationBuilder
                    .build());
        }
    }

    /**
     * Registered in onStartCommand for call-state changes. It pauses with the fade when a call
     * rings or is answered and resumes when the line is idle again, but only if the call caused
     * the pause.
     */
    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    // A player already paused by the user is left alone and not marked, so the end
                    // of the call does not start it.
                    if (mMediaPlayer.isPlaying()) {
                        pauseMedia();
                        isPausedInCall = true;
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mMediaPlayer != null) {
                        // The flag is cleared before resuming, so a later idle state does not
                        // start playback again.
                        if (isPausedInCall) {
                            isPausedInCall = false;
                            playMedia(false);
                        }
                    }
            }
        }
    }

}
