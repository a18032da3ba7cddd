/*
 * Reacts to volume-change broadcasts by posting a custom notification when the music stream is
 * below its maximum, at most once every five hours. It stays silent while the ENABLE_NOTI
 * preference is off, or while MyCallReceiver's static isRinging flag shows a call is ringing. Only
 * every third broadcast triggers the volume check, counted in an instance field. The time of the
 * last shown notification is kept in the LAST_ACTIVE preference.
 */
package com.pelnotra.song.playmusicdownload.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.RemoteViews;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.activity.MainActivity;
import com.pelnotra.song.playmusicdownload.utils.SharedPreferencesUtil;

public class VolumeBroadcast extends BroadcastReceiver {
    private int currentMusic;
    /**
     * Counts the volume broadcasts this instance has received, going back to 0 on the third.
     */
    private int countUpVolume = 0;
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean enableNoti = SharedPreferencesUtil.isTagEnable(context, "ENABLE_NOTI", true);
        if (!enableNoti) {
            Log.e("test_suggest", " return because not enable noti");
        } else {
            // During a ringing call every volume broadcast is ignored and not even counted.
            if (MyCallReceiver.isRinging) {
            } else {
                try {
                    // A null action would throw here; the catch below swallows that and any other
                    // failure while building the notification.
                    if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        int max = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // The counter advances on every volume broadcast. After broadcasts 1 and 2
                        // nothing happens; on the third it resets and reads the music volume.
                        countUpVolume++;

                        // every third volume change, check the music volume
                        if (countUpVolume == 3) {
                            countUpVolume = 0;
                            currentMusic = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                        // Full music volume means no notification; any lower level, including 0,
                        // continues.
                        if (currentMusic < max) {
                                Notification notification = new Notification(R.drawable.icon_2017_66, "Custom Notification", System.currentTimeMillis());
                                final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
                                Intent notificationIntent = new Intent(context, MainActivity.class);
                                notificationIntent.putExtra("FROM_NOTI_CHANGE_VOLUME", true);
                                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                                // Adds the back stack for the Intent (but not the Intent itself)
                                stackBuilder.addParentStack(MainActivity.class);
                                // Adds the Intent that starts the Activity to the top of the stack
                                stackBuilder.addNextIntent(notificationIntent);
                                // Tapping opens MainActivity with FROM_NOTI_CHANGE_VOLUME set,
                                // using request code 0 like the missed-call notification.
                                notification.contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    notification.icon = R.drawable.icon_noti;
                                } else {
                                    notification.icon = R.drawable.icon_2017_66;
                                }
                                notification.defaults |= Notification.DEFAULT_LIGHTS;

                                // show at most once every five hours
                                long lastTimeActive = SharedPreferencesUtil.getTagValueLong(context, "LAST_ACTIVE", 0L);
                                long timeOut = System.currentTimeMillis() - lastTimeActive;
                                Log.e("test_noti", "time out : " + timeOut);
                                // 1000*3600*5 is 18,000,000 ms, which fits in an int. A stored 0
                                // means no notification has been shown yet.
                                if (lastTimeActive == 0 || timeOut >= (1000*3600*5)) {
                                    // Id 1 is shared with MyCallReceiver's missed-call
                                    // notification, so either one replaces the other.
                                    mNotificationManager.notify(1, notification);
                                    // The timestamp is saved only when the notification is
                                    // actually shown, so suppressed attempts do not push the
                                    // five-hour window back.
                                    SharedPreferencesUtil.setTagValueLong(context, "LAST_ACTIVE", System.currentTimeMillis());
                                }
                            }


                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
