/*
 * Tracks the phone's call state across PHONE_STATE broadcasts. When a call rings and goes back to
 * idle without being answered, it posts a custom missed-call notification. Ringing and off-hook
 * are kept in static flags, so they outlast a single broadcast, and VolumeBroadcast can read
 * isRinging to stay quiet during a call. The notification appears only while the ENABLE_NOTI
 * preference is on (default on), the FIRSTMISS preference is off and the ring volume is low. The
 * idle broadcast then resets both flags.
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
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.activity.MainActivity;
import com.pelnotra.song.playmusicdownload.activity.NoneActivity;
import com.pelnotra.song.playmusicdownload.utils.SharedPreferencesUtil;

public class MyCallReceiver extends BroadcastReceiver {

        /**
         * Set by a ringing broadcast and cleared on idle. It is static so every receiver instance
         * and VolumeBroadcast see the same value.
         */
        static boolean isRinging = false;
        /**
         * Set on off-hook, which the platform also reports for outgoing calls. Together with
         * isRinging it tells an answered call from a missed one.
         */
        static boolean isReceived = false;
        static String callerPhoneNumber = null;
        boolean showed = false;
        //receives the call state and then performs the action accordingly
        @Override
        public void onReceive(Context context, Intent intent) {
                boolean enableNoti = SharedPreferencesUtil.isTagEnable(context, "ENABLE_NOTI", true);
                if (enableNoti) {
                        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

                        // A broadcast without a state extra leaves both flags untouched.
                        if(state == null)
                                return;

                        //Means its ringing
                        if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                                isRinging = true;
                                callerPhoneNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        }

                        //This will be called when the call is received
                        if(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                                isReceived = true;
                        }

                        //back to idle after ringing without being received: a missed call
                        if(state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

                                if(isRinging && !isReceived) {
                                        // A FIRSTMISS preference that was never stored reads as
                                        // false, which lets the notification through.
                                        boolean firstMiss = SharedPreferencesUtil.isTagEnable(context, "FIRSTMISS", false);
                                        if (!firstMiss) {
                                                AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                                // Integer division sets the threshold. With a
                                                // maximum ring volume of 7 the limit is 7 / 3 = 2,
                                                // so only ring volumes 0 and 1 post the
                                                // notification.
                                                if (mgr.getStreamVolume(AudioManager.STREAM_RING) < (mgr.getStreamMaxVolume(AudioManager.STREAM_RING) / 3)) {

                                                        Log.e("test_noti", "show noti from missed call");
                                                        // The icon given here is replaced below by the SDK
                                                        // check; the ticker text and timestamp come from
                                                        // this constructor.
                                                        Notification notification = new Notification(R.drawable.icon_2017_66, "Custom Notification", System.currentTimeMillis());
                                                        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                                        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_miss_call);
                                                        Intent notificationIntent = new Intent(context, MainActivity.class);
                                                        notificationIntent.putExtra("FROM_NOTI_CALL", true);
                                                        // Tapping the notification opens MainActivity with
                                                        // FROM_NOTI_CALL set to true.
                                                        notification.contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
                                                        Intent intentD = new Intent(context, NoneActivity.class);

                                                        // This ensures that navigating backward from the Activity leads out of the app to Home page
                                                        TaskStackBuilder stackBuilderD = TaskStackBuilder.create(context);
                                                        stackBuilderD.addParentStack(NoneActivity.class);
                                                        stackBuilderD.addNextIntent(intentD);
                                                        // Used as the delete intent, so dismissing the
                                                        // notification starts NoneActivity on top of its
                                                        // parent stack. FLAG_UPDATE_CURRENT refreshes the
                                                        // extras of an existing pending intent with request
                                                        // code 0.
                                                        PendingIntent pendingIntentD = stackBuilderD.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                                                        notification.deleteIntent = pendingIntentD;
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                                notification.icon = R.drawable.icon_noti;
                                                        } else {
                                                                notification.icon = R.drawable.icon_2017_66;
                                                        }
                                                        notification.defaults |= Notification.DEFAULT_LIGHTS;
                                                        // Id 1 is the same id VolumeBroadcast uses, so each
                                                        // of these notifications replaces the other instead
                                                        // of stacking.
                                                        mNotificationManager.notify(1, notification);

                                                }
                                        }
                                }
                                // The call is over: the next one starts from a clean state.
                                isRinging = false;
                                isReceived = false;
                        }
                } else {
                        // With notifications disabled the state flags are not updated at all, so
                        // they keep whatever values they last had.
                        Log.e("test_suggest", " return because not enable noti");
                }

        }

}
