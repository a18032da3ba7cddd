/*
 * Runs as a started service that listens for volume changes and phone-state changes through
 * VolumeBroadcast and MyCallReceiver. onCreate registers one instance of each and stores both in
 * fields. onDestroy and onTaskRemoved unregister that pair and then send an action-only broadcast.
 */
package com.pelnotra.song.playmusicdownload.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class SupportService extends Service {
    // the receivers that onCreate registered, unregistered when the service goes
    private BroadcastReceiver volumeReceiver, callReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("test_suggest", "onCreate and register");
        registerReceiver(volumeReceiver = new VolumeBroadcast(),new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        registerReceiver(callReceiver = new MyCallReceiver(),new IntentFilter("android.intent.action.PHONE_STATE"));


    }

    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
        Log.e("test_suggest", "onStart and register");
        registerReceiver(new VolumeBroadcast(),new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        registerReceiver(new MyCallReceiver(),new IntentFilter("android.intent.action.PHONE_STATE"));

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service only runs when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it for memory, which
        // runs onCreate and its registrations again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws for a receiver that is no longer registered, for example when
        // onTaskRemoved has already unregistered the pair and onDestroy follows. The catch lets
        // the broadcast below still go out.
        try {
            unregisterReceiver(volumeReceiver);
            unregisterReceiver(callReceiver);
        } catch (Exception e){
            e.printStackTrace();
        }
        Intent broadcastIntent = new Intent("YouWillNeverKillMe");
        sendBroadcast(broadcastIntent);
    }



    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            unregisterReceiver(volumeReceiver);
            unregisterReceiver(callReceiver);
        } catch (Exception e){
            e.printStackTrace();
        }
        Intent broadcastIntent = new Intent("YouWillNeverKillMe");
        sendBroadcast(broadcastIntent);
    }

}
