/*
 * Tests the notices posted by SupportService's receivers and the receiver bookkeeping of the main
 * screen, the settings screen and the two services. A third volume change posts a booster notice
 * with id 1, limited by the stored LAST_ACTIVE time to once in five hours. A call missed at ring
 * volume 0 posts a notice that opens the Mode tab, while an answered call posts nothing. The
 * ENABLE_NOTI setting turned off silences all of this. Broadcasts go through the application, and
 * the main looper is idled afterwards so the receivers have run before any assertion. Static call
 * flags are reset first, because they carry over between tests.
 */
package com.pelnotra.song.playmusicdownload.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.activity.MainActivity;
import com.pelnotra.song.playmusicdownload.activity.NoneActivity;
import com.pelnotra.song.playmusicdownload.activity.SettingActivity;
import com.pelnotra.song.playmusicdownload.fragment.FragmentMode;
import com.pelnotra.song.playmusicdownload.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private Application app;
    private AudioManager audio;
    private NotificationManager manager;
    private ShadowNotificationManager notes;

    @Before
    public void setUp() {
        // These call-state flags are static, so a call left open by an earlier test would
        // otherwise change how this one counts.
        MyCallReceiver.isRinging = false;
        MyCallReceiver.isReceived = false;
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notes = shadowOf(manager);
        // The running SupportService registers the volume and phone-state receivers.
        Robolectric.buildService(SupportService.class).create();
    }

    private void volumeChanges(int count) {
        for (int i = 0; i < count; i++) {
            app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        }
        // Broadcasts are delivered on the main looper, so idling runs every receiver once per
        // broadcast sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void phone(String state) {
        Intent intent = new Intent("android.intent.action.PHONE_STATE");
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0123456789");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity startMain(Intent intent) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // The player service is created before the activity, as the main screen expects a running
        // instance.
        Robolectric.buildService(MusicPlayerService.class).create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void thirdVolumeChangePostsBoosterNoticeAtMostOncePerFiveHours() {
        // The music stream is set below its maximum before any volume change is counted.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 1, 0);
        volumeChanges(2);
        assertNull(notes.getNotification(1));
        // The notice is posted exactly on the third change.
        volumeChanges(1);
        Notification notice = notes.getNotification(1);
        assertEquals(R.layout.custom_notification, notice.contentView.getLayoutId());
        notice.contentView.apply(app, new FrameLayout(app)); // only views RemoteViews allows
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The notice opens MainActivity with a flag that marks the launch as coming from this
        // volume notice.
        assertTrue(tap.getBooleanExtra("FROM_NOTI_CHANGE_VOLUME", false));

        manager.cancelAll();
        // Three more changes post nothing, because LAST_ACTIVE now holds the time of the last
        // notice.
        volumeChanges(3);
        assertNull(notes.getNotification(1));
        // Moves LAST_ACTIVE back by 5 * 3600 * 1000 = 18,000,000 ms plus one second, just past the
        // five-hour limit.
        SharedPreferencesUtil.setTagValueLong(app, "LAST_ACTIVE", System.currentTimeMillis() - 5 * 3600 * 1000L - 1000);
        volumeChanges(3);
        assertNotNull(notes.getNotification(1));
    }

    @Test
    public void notificationsTurnedOffInSettingsPostNothing() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // ENABLE_NOTI defaults to true, so one click on the toggle turns notices off.
        settings.findViewById(R.id.notification_on_off).performClick();
        assertFalse(SharedPreferencesUtil.isTagEnable(app, "ENABLE_NOTI", true));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        volumeChanges(3);
        // Ringing followed by idle, with no off-hook in between, is a missed call, and it is
        // posted only when notices are on.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(notes.getAllNotifications().isEmpty());
    }

    @Test
    public void callMissedAtLowRingVolumePostsNoticeThatOpensModeTab() {
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        // With ring volume at 0, the call goes from ringing straight to idle, which counts as
        // missed.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        Notification notice = notes.getNotification(1);
        assertEquals(R.layout.custom_notification_miss_call, notice.contentView.getLayoutId());
        notice.contentView.apply(app, new FrameLayout(app));

        // Starting MainActivity with the notice's saved intent must open the Mode fragment.
        MainActivity main = startMain(shadowOf(notice.contentIntent).getSavedIntent());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof FragmentMode);
        // the light is over Mode (top_light_3), as the Mode tab's click puts it
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_light_3).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.top_light_2).getVisibility());

        Intent dismiss = shadowOf(notice.deleteIntent).getSavedIntent();
        assertEquals(NoneActivity.class.getName(), dismiss.getComponent().getClassName());
        // The dismiss action goes to NoneActivity, which is already finishing after create.
        assertTrue(Robolectric.buildActivity(NoneActivity.class, dismiss).create().get().isFinishing());
    }

    @Test
    public void answeredCallPostsNothing() {
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        // Going off-hook marks the call as answered, so the idle that follows is not a missed
        // call.
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(notes.getAllNotifications().isEmpty());
        // the call is over, so volume changes count again
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        volumeChanges(3);
        // The notice proves the call flags were cleared when the call ended.
        assertNotNull(notes.getNotification(1));
    }

    /**
     * Counts the receivers registered for the three actions that the main screen and the settings
     * toggle register.
     */
    private int receivers() {
        int count = 0;
        for (String action : new String[]{"YouWillNeverKillMe", "android.media.VOLUME_CHANGED_ACTION", "android.intent.action.PHONE_STATE"}) {
            count += shadowOf(app).getReceiversForIntent(new Intent(action)).size();
        }
        return count;
    }

    @Test
    public void theMainScreenAndTheSettingsToggleUnregisterTheReceiversTheyRegistered() {
        int before = receivers();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen adds one receiver per action and removes all three when destroyed.
        assertEquals(before + 3, receivers());
        main.pause().stop().destroy();
        assertEquals(before, receivers());

        // Notices start off, so the first click turns them on and registers the receivers, and the
        // second turns them off and unregisters them.
        SharedPreferencesUtil.setTagEnable(app, "ENABLE_NOTI", false);
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        View toggle = settings.get().findViewById(R.id.notification_on_off);
        toggle.performClick();
        assertEquals(before + 3, receivers());
        toggle.performClick();
        assertEquals(before, receivers());
        // A third click turns notices on again, and destroying the settings screen must still
        // unregister what that click registered.
        toggle.performClick();
        settings.pause().stop().destroy();
        assertEquals(before, receivers());
    }

    @Test
    public void aDestroyedPlayerServiceLetsGoOfItsPlayerButtonsAndCallListener() {
        // startCommand runs after create. The static player is captured before destroy, so its
        // state can be checked afterwards.
        ServiceController<MusicPlayerService> player = Robolectric.buildService(MusicPlayerService.class).create().startCommand(0, 0);
        MediaPlayer media = MusicPlayerService.mMediaPlayer;
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The running service listens for call state, and after destroy it must stop listening.
        assertEquals(PhoneStateListener.LISTEN_CALL_STATE, shadowOf(phone).getEventFlags());
        player.destroy();
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("volume_booster_play")).isEmpty());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("android.intent.action.HEADSET_PLUG")).isEmpty());
        // END is the shadow's state for a released player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
    }

    @Test
    public void destroyedSupportServiceIsStartedAgain() {
        startMain(new Intent(app, MainActivity.class)); // registers RestartServiceReceiver
        // Clears services started so far, so the next started service can only be the restart.
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(SupportService.class).create().destroy();
        // The idle delivers whatever the destroyed SupportService sends to the restart receiver,
        // which then starts the service again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SupportService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
