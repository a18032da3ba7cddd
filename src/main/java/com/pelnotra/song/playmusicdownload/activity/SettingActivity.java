/*
 * Settings screen that connects each row to an action: a home-screen shortcut, the language and
 * tips screens, a policy web page, the rating flow, and a notification toggle. The toggle reads
 * and flips the "ENABLE_NOTI" preference, which defaults to true. When it turns on, it starts
 * SupportService and registers three receivers kept in fields. When it turns off, it stops the
 * service and unregisters them. onDestroy unregisters the receivers again. The language and tips
 * rows finish this activity after starting the next one.
 */
package com.pelnotra.song.playmusicdownload.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.constant.RateApp;
import com.pelnotra.song.playmusicdownload.service.MyCallReceiver;
import com.pelnotra.song.playmusicdownload.service.RestartServiceReceiver;
import com.pelnotra.song.playmusicdownload.service.SupportService;
import com.pelnotra.song.playmusicdownload.service.VolumeBroadcast;
import com.pelnotra.song.playmusicdownload.utils.SharedPreferencesUtil;

public class SettingActivity extends Activity {
    private RelativeLayout rlCreateShortCut,rlRating,rlTips,rlPolicy,rlPro,rlLanguageSetting;
    private TextView txvProTitle,txvProDes;
    private ImageView imgNotification;
    // the receivers that the toggle registered here, unregistered by the toggle or at destroy
    private BroadcastReceiver restartReceiver, volumeReceiver, callReceiver;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.color_nagava));
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);
        rlCreateShortCut = (RelativeLayout)findViewById(R.id.create_shortcut);
        rlRating = (RelativeLayout)findViewById(R.id.setting_rate);
        rlTips = (RelativeLayout)findViewById(R.id.setting_tip);
        rlPro = (RelativeLayout)findViewById(R.id.setting_pro);
        txvProTitle = (TextView)findViewById(R.id.setting_pro_title);
        txvProDes = (TextView)findViewById(R.id.setting_pro_des);
        // The pro title and description always come from the same string resources; nothing here
        // changes them by purchase state.
        txvProTitle.setText(getResources().getString(R.string.pro_bought));
        txvProDes.setText(getResources().getString(R.string.pro_des));
        rlCreateShortCut.setOnClickListener(new ShortcutClickListener());
        rlLanguageSetting = (RelativeLayout)findViewById(R.id.setting_language_container);
        rlLanguageSetting.setOnClickListener(new LanguageClickListener());
        rlPolicy = (RelativeLayout)findViewById(R.id.setting_policy);
        rlPolicy.setOnClickListener(new PolicyClickListener());
        rlRating.setOnClickListener(new RateClickListener());
        rlTips.setOnClickListener(new TipsClickListener());
        rlPro.setOnClickListener(new ProClickListener());
        imgNotification = (ImageView)findViewById(R.id.notification_on_off);
        // The icon shows the stored preference. Because the default is true, a fresh install shows
        // "on" even though this screen registered nothing.
        if(SharedPreferencesUtil.isTagEnable(SettingActivity.this,"ENABLE_NOTI",true)){
            imgNotification.setImageResource(R.drawable.on);
        }else{
            imgNotification.setImageResource(R.drawable.off);
        }
        imgNotification.setOnClickListener(new NotificationToggleListener());
    }
    class NotificationToggleListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // If notifications are currently enabled, this click turns them off; otherwise the
            // else branch turns them on.
            if(SharedPreferencesUtil.isTagEnable(SettingActivity.this,"ENABLE_NOTI",true)){
                imgNotification.setImageResource(R.drawable.off);
                // unregisterReceiver throws if a receiver is not registered on this activity
                // instance, for example when it was enabled in an earlier session. The first throw
                // ends the try block, so any receivers after it in the list are not unregistered
                // on that click.
                try{
                    Intent unhookReceiver = new Intent(SettingActivity.this, SupportService.class);
                    stopService(unhookReceiver);
                    unregisterReceiver(restartReceiver);
                    unregisterReceiver(volumeReceiver);
                    unregisterReceiver(callReceiver);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The preference is written after the try block, so it flips even when stopping or
                // unregistering failed.
                SharedPreferencesUtil.setTagEnable(SettingActivity.this,"ENABLE_NOTI",false);
            }else{
                imgNotification.setImageResource(R.drawable.on);
                try{
                    Intent intentSP = new Intent(SettingActivity.this, SupportService.class);
                    startService(intentSP);

                    // Each assignment inside the call stores the exact instance, so the toggle or
                    // onDestroy can later unregister that same receiver. The filters are a custom
                    // "YouWillNeverKillMe" action, volume changes and phone-state changes.
                    registerReceiver(restartReceiver = new RestartServiceReceiver(), new IntentFilter("YouWillNeverKillMe"));
                    registerReceiver(volumeReceiver = new VolumeBroadcast(), new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
                    registerReceiver(callReceiver = new MyCallReceiver(), new IntentFilter("android.intent.action.PHONE_STATE"));
                }catch (Exception e){
                    e.printStackTrace();
                }
                // As in the off branch, the flag is saved whether or not starting the service and
                // registering the receivers succeeded.
                SharedPreferencesUtil.setTagEnable(SettingActivity.this,"ENABLE_NOTI",true);
            }

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A field may be null if the toggle never turned on in this instance, or already
        // unregistered if it was turned off. Either case throws, the exception is caught, and the
        // remaining calls are skipped.
        try{
            unregisterReceiver(restartReceiver);
            unregisterReceiver(volumeReceiver);
            unregisterReceiver(callReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    class ShortcutClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            addShortcut();
            // The toast appears right after the broadcast is sent; the code gets no reply from the
            // launcher about whether it added the shortcut.
            Toast.makeText(SettingActivity.this,"Shortcut was created successly !!",Toast.LENGTH_SHORT).show();
        }
    }
    class LanguageClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            startActivity(new Intent(SettingActivity.this,LanguageActivity.class));
            // Finishing means that going back from the language screen does not return to this
            // screen.
            finish();
        }
    }

    class PolicyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://privacy-policy.example/"));
            startActivity(i);
        }
    }

    class RateClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            RateApp rateApp = new RateApp(getApplicationContext());
            rateApp.launchMarket();
        }
    }
    class TipsClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            startActivity(new Intent(SettingActivity.this,GuideActivity.class));
            // As with the language row, finishing takes settings off the back stack.
            finish();
        }
    }
    class ProClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
        }
    }
    /**
     * Asks the launcher to add a shortcut for the app to the home screen.
     */
    private void addShortcut() {
        // This inner intent is what the shortcut fires when tapped. It is an implicit intent that
        // uses a custom action plus the DEFAULT category, so an activity with a matching filter is
        // needed to resolve it.
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction("com.volumebooster.song.visualizer.shortcut");
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Volume Booster");
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.shortcut_192);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        // "duplicate" set to false asks the launcher not to add a second copy if one already
        // exists.
        intent.putExtra("duplicate", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // The INSTALL_SHORTCUT broadcast is handled by launchers that listen for it. The outer
        // intent carries the target intent, the label and the icon as extras.
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        sendBroadcast(intent);
    }
}
