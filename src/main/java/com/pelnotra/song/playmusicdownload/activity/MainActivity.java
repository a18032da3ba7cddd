/*
 * Runs the app's main audio screen: a bottom menu of tabs that swaps mode, booster, equalizer and
 * virtualizer fragments into one container, plus one tab that opens the music player. Startup runs
 * from onCreate to init(). On Marshmallow and later, a runtime permission check comes first, and
 * init() can instead be reached from the permission result callback. init() sets up ads, bar
 * colors, services, the layout and receivers, then lets checkOpenMain pick the first fragment from
 * the launching intent. The tab handlers share the view fields and the static flags in Constant.
 * canClickMenu gates the fragment tabs, currentPos stops a tab from replacing the fragment when it
 * already holds that tab's value, and editing makes key dispatch swallow the volume keys.
 */
package com.pelnotra.song.playmusicdownload.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.pelnotra.song.playmusicdownload.Advertize.AdManager;
import com.pelnotra.song.playmusicdownload.Advertize.LoadAds;
import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.constant.Constant;
import com.pelnotra.song.playmusicdownload.fragment.EqualizerFragment;
import com.pelnotra.song.playmusicdownload.fragment.FragmentBoosterAll;
import com.pelnotra.song.playmusicdownload.fragment.FragmentMode;
import com.pelnotra.song.playmusicdownload.fragment.VirtualizerFragment;
import com.pelnotra.song.playmusicdownload.service.MusicPlayerService;
import com.pelnotra.song.playmusicdownload.service.MyCallReceiver;
import com.pelnotra.song.playmusicdownload.service.RestartServiceReceiver;
import com.pelnotra.song.playmusicdownload.service.SupportService;
import com.pelnotra.song.playmusicdownload.service.VolumeBroadcast;
import com.pelnotra.song.playmusicdownload.utils.FbADmanager;
import com.pelnotra.song.playmusicdownload.utils.SharedPreferencesUtil;

import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements EqualizerFragment.OnFragmentInteractionListener {
    /**
     * Static, so any class can read it; init() resets it to 0 each time the screen is set up.
     */
    public static int countToAds;
    public static boolean loadOK = false;
    public static boolean loadAdsGotoMusicPlayer = false;
    /**
     * Tab containers found in init(). rlVisual starts the music player, and the other four swap
     * fragments into frame_container.
     */
    private RelativeLayout rlMode, rlVolume, rlVisual, rlVirtualizer, rlEqualizer;
    /**
     * fragmentMode and fragmentBoosterAll are created once in init() and reused by their tabs.
     * equalizerFragment and virtualizerFragment are replaced with new instances each time their
     * tab swaps them in.
     */
    private VirtualizerFragment virtualizerFragment;
    private FragmentBoosterAll fragmentBoosterAll;
    private FragmentMode fragmentMode;
    private EqualizerFragment equalizerFragment;
    /**
     * Each tab handler makes exactly one of these visible and hides the other three. Go by the
     * handlers, not the names: the mode tab lights indicatorVolume, the volume tab lights
     * indicatorMode, and both the equalizer and virtualizer tabs light indicatorEqualizer.
     */
    private View indicatorEqualizer, indicatorMode, indicatorVolume, indicatorMusic;
    private ImageView iconMode, iconVolume, iconEqualizer, iconVirtualizer;
    private LinearLayout menu_action_bottom;
    // the receivers that init registered, unregistered at destroy
    private BroadcastReceiver restartReceiver, volumeReceiver, callReceiver;
    /**
     * Filled from the resources in init(). The bottom-menu and visualizer sizing use a separate
     * DisplayMetrics read from the default display instead.
     */
    DisplayMetrics metrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permissions only exist from Marshmallow on. Below that they are granted at
        // install, so init() runs straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                checkPermissionsAndInit();
            } catch (UnknownServiceException e) {
                e.printStackTrace();
            }
        } else {
            init();
        }

    }

    /**
     * Calls init() at once when all three permissions are already granted. Otherwise it ends after
     * starting a request, and init() is left to onRequestPermissionsResult. If any missing
     * permission was flagged by addPermission, a dialog comes first: OK starts the request and
     * Cancel finishes the activity.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionsAndInit() throws UnknownServiceException {
        // Holds display labels for the dialog text, while permissionsList holds the manifest names
        // to request. addPermission fills permissionsList, and its return value decides what goes
        // into this list.
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE))
            permissionsNeeded.add("Read Phone State");
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write External Storage");
        if (!addPermission(permissionsList, Manifest.permission.RECORD_AUDIO))
            permissionsNeeded.add("Record Audio");

        // An empty permissionsList means all three are granted, so the else branch runs init()
        // without asking.
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {

                            @Override
                            @TargetApi(Build.VERSION_CODES.M)
                            public void onClick(DialogInterface dialog, int which) {
                                // permissionsList is final so this listener can still read it when
                                // the button is pressed, after checkPermissionsAndInit has
                                // returned.
                                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                        REQUEST_CODE_PERMISSION_MULTIPLE);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                finish();
                            }
                        });
                // Returns without init(); init() runs later from onRequestPermissionsResult, and
                // only if all three permissions end up granted.
                return;
            }
            // Reached when every missing permission returned true from addPermission, so the
            // request goes out with no dialog.
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_PERMISSION_MULTIPLE);
            return;
        } else {
            init();
        }


    }

    /**
     * Adds the permission to permissionsList only when it is not granted. Returns false only when
     * it is missing and shouldShowRequestPermissionRationale is false, as on a first request. It
     * returns true both when the permission is granted and when it is missing with a rationale to
     * show.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener,
                                     DialogInterface.OnClickListener onClickListener) {
        // On this path the dialog is not cancelable, so the user must press OK or Cancel; the
        // older-version branch has neither the style nor that setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new AlertDialog.Builder(MainActivity.this, R.style.Alert_Dialog)
                    .setMessage(message)
                    .setPositiveButton("OK", okListener)
                    .setNegativeButton("Cancel", onClickListener)
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            new AlertDialog.Builder(MainActivity.this)
                    .setMessage(message)
                    .setPositiveButton("OK", okListener)
                    .setNegativeButton("Cancel", onClickListener)
                    .create()
                    .show();
        }
    }

    /**
     * Both requestPermissions calls use this code, and onRequestPermissionsResult matches on it to
     * tell its own result from others.
     */
    private static final int REQUEST_CODE_PERMISSION_MULTIPLE = 124;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_MULTIPLE: {
                // Pre-filled as granted, so a permission left out of this request (because it was
                // already granted) still passes the check below. Example: only RECORD_AUDIO was
                // requested and denied, so the map holds granted, granted, denied, and the
                // activity finishes. If the result arrays are empty, all three stay granted and
                // init() runs.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);

                // The platform delivers the two arrays in matching order, so index i pairs each
                // name with its result and overwrites the pre-filled value.
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    init();
                } else {
                    Toast.makeText(this,
                            "Some Permission is Denied. Please give all Permissions.", Toast.LENGTH_SHORT)
                            .show();
                    // Closes the activity without init() having run. onDestroy's catch then covers
                    // the receiver fields, which were never assigned.
                    finish();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Sets the whole screen up; it runs once the permissions are settled. The order matters.
     * setContentView must come before the findViewById calls, and the fragments, views and
     * Constant.canClickMenu must be set before checkOpenMain and the click listeners use them.
     */
    public void init() {
        FbADmanager fbADmanager = FbADmanager.getInstance();
        InterstitialAd ad = fbADmanager.getAd();
        // A cached interstitial is shown only if it has finished loading. One that is present but
        // not loaded is neither shown nor recreated, and a new one is requested only when the
        // manager holds none.
        if (ad != null) {
            if (ad.isAdLoaded()) {
                ad.show();
            }

        } else {
            fbADmanager.createAd(getApplicationContext(), getString(R.string.facebook_interstial));
        }
        AdManager adManager = AdManager.getInstance();
        adManager.createAd(this);
        metrics = getResources().getDisplayMetrics();
        countToAds = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.color_nagava));
        }

        // The status-bar color set below only takes effect with translucent status cleared and
        // system-bar background drawing enabled.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_status_bar));
        }
        startService(new Intent(this, MusicPlayerService.class));
        // findViewById returns null for views that are not yet inflated, so this has to precede
        // every lookup below.
        setContentView(R.layout.activity_main);

        menu_action_bottom = (LinearLayout) findViewById(R.id.menu_action_bottom);
        DisplayMetrics outMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The bottom menu gets one ninth of the display height, for example 1920 / 9 = 213 px.
        int screenHeight = outMetrics.heightPixels;
        int realWidth = outMetrics.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menu_action_bottom.getLayoutParams();
        // Changes the existing LayoutParams object in place, which the layout picks up when it is
        // first measured.
        lp.height = screenHeight / 9;

        // Created before checkOpenMain and the tab listeners, which put these instances into
        // frame_container.
        equalizerFragment = new EqualizerFragment();
        fragmentBoosterAll = new FragmentBoosterAll();
        fragmentMode = new FragmentMode();
        rlMode = (RelativeLayout) findViewById(R.id.layout_mode);
        rlVolume = (RelativeLayout) findViewById(R.id.layout_volume);
        rlVisual = (RelativeLayout) findViewById(R.id.layout_visualizer);
        rlEqualizer = (RelativeLayout) findViewById(R.id.layout_equalizer);
        rlVirtualizer = (RelativeLayout) findViewById(R.id.layout_virtualizer);
        indicatorEqualizer = findViewById(R.id.top_light_1);
        indicatorMode = findViewById(R.id.top_light_2);
        indicatorVolume = findViewById(R.id.top_light_3);
        indicatorMusic = findViewById(R.id.top_light_4);
        iconMode = (ImageView) findViewById(R.id.mode_icon);
        iconVolume = (ImageView) findViewById(R.id.volume_image);
        iconEqualizer = (ImageView) findViewById(R.id.equalizer_image);
        iconVirtualizer = (ImageView) findViewById(R.id.virtulizer_image);
        // Enables the fragment tabs; each handler except the music one does nothing while this
        // flag is false.
        Constant.canClickMenu = true;
        // A failure to start the service or register a receiver is swallowed so the rest of init()
        // still runs. Each call to init() registers new receiver instances, which onDestroy
        // unregisters.
        try {
            startService(new Intent(this, SupportService.class));
            registerReceiver(restartReceiver = new RestartServiceReceiver(), new IntentFilter("YouWillNeverKillMe"));
            registerReceiver(volumeReceiver = new VolumeBroadcast(), new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
            registerReceiver(callReceiver = new MyCallReceiver(), new IntentFilter("android.intent.action.PHONE_STATE"));
        } catch (Exception e) {

        }
        // Runs after the views and fragments are assigned, since every branch uses both.
        checkOpenMain();
        rlMode.setOnClickListener(new ModeClickListener());
        rlVolume.setOnClickListener(new VolumeClickListener());
        rlVisual.setOnClickListener(new MusicClickListener());
        rlEqualizer.setOnClickListener(new EqualizerClickListener());
        rlVirtualizer.setOnClickListener(new VirtualizerClickListener());
        // The visualizer tab is sized from the screen width, for example 1080 / 1.3 = 830.77,
        // truncated to 830 px.
        rlVisual.getLayoutParams().width = (int) (realWidth / 1.3);
        // Can start the system write-settings screen on top of this activity right after setup.
        settingPermission();
        LoadAds loadAds = new LoadAds(getApplicationContext());
        loadAds.LoadFullScreenAdd();

    }

    @Override
    protected void onDestroy() {
        // The catch lets the activity close even when init() never ran, for example after a denied
        // permission, leaving the receiver fields unassigned.
        super.onDestroy();
        try {
            unregisterReceiver(restartReceiver);
            unregisterReceiver(volumeReceiver);
            unregisterReceiver(callReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            unregisterReceiver(new MyCallReceiver());
        } catch (Exception e) {

        }
    }

    /**
     * Only on Marshmallow and later: if the app cannot yet write system settings, opens the system
     * screen that lets the user allow it for this package, with request code 200.
     */
    public void settingPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permissionToWriteAccepted = Settings.System.canWrite(getApplicationContext());
            if (!permissionToWriteAccepted) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + this.getPackageName()));
                this.startActivityForResult(intent, 200);
            }
        }
    }

    /**
     * Chooses the first fragment and tab highlight from the launching intent, checked in this
     * order: FROM_NOTI_CALL, then FROM_NOTI_CHANGE_VOLUME, then a FROM string equal to RSActivity,
     * ignoring case. Every other case, including a missing FROM, shows the booster fragment with
     * the volume icon highlighted.
     */
    public void checkOpenMain() {
        Intent intent = getIntent();

        if (intent != null) {

            boolean from = intent.getBooleanExtra("FROM_NOTI_CALL", false);
            if (from) {
                Log.e("test_ads", "show ads tu miss call");
                // Clears the FIRSTMISS preference tag, then opens the mode fragment with the same
                // highlight the mode tab uses.
                SharedPreferencesUtil.setTagEnable(this, "FIRSTMISS", false);
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frame_container, fragmentMode).commitAllowingStateLoss();
                indicatorEqualizer.setVisibility(View.INVISIBLE);
                indicatorMode.setVisibility(View.INVISIBLE);
                indicatorVolume.setVisibility(View.VISIBLE);
                indicatorMusic.setVisibility(View.INVISIBLE);
                iconEqualizer.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                iconVolume.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                iconVirtualizer.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                iconMode.setColorFilter(getApplicationContext().getResources().getColor(R.color.colorPrimary));
            } else {
                Log.e("test_ads", "noti khac null");
                boolean checkVolume = intent.getBooleanExtra("FROM_NOTI_CHANGE_VOLUME", false);
                if (checkVolume) {
                    Log.e("test_ads", "show ads tu song change noti");
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    // Only the call and RSActivity branches set indicator visibility; this branch
                    // and the booster branches below change only the icon colors.
                    fragmentManager.beginTransaction().replace(R.id.frame_container, fragmentBoosterAll).commitAllowingStateLoss();
                    iconEqualizer.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                    iconVolume.setColorFilter(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                    iconVirtualizer.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                    iconMode.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                } else {
                    String data = intent.getStringExtra("FROM");
                    if (data == null) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.frame_container, fragmentBoosterAll).commitAllowingStateLoss();
                        iconEqualizer.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                        iconVolume.setColorFilter(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                        iconVirtualizer.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                        iconMode.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                    } else {
                        // equalsIgnoreCase means any casing of RSActivity selects the equalizer
                        // fragment.
                        if (data.equalsIgnoreCase("RSActivity")) {
                            indicatorEqualizer.setVisibility(View.VISIBLE);
                            indicatorMode.setVisibility(View.INVISIBLE);
                            indicatorVolume.setVisibility(View.INVISIBLE);
                            indicatorMusic.setVisibility(View.INVISIBLE);
                            iconEqualizer.setColorFilter(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                            iconVolume.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                            iconVirtualizer.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                            iconMode.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.frame_container, equalizerFragment).commitAllowingStateLoss();
                        } else {
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.frame_container, fragmentBoosterAll).commitAllowingStateLoss();
                            iconEqualizer.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                            iconVolume.setColorFilter(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                            iconVirtualizer.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                            iconMode.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                        }

                    }

                }
            }


        } else {
            // Builds a fresh booster instance instead of reusing fragmentBoosterAll, so the
            // booster tab's later replace swaps in the field's separate instance.
            Fragment newFragment = new FragmentBoosterAll();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.frame_container, newFragment).commitAllowingStateLoss();
            iconEqualizer.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
            iconVolume.setColorFilter(getApplicationContext().getResources().getColor(R.color.colorPrimary));
            iconVirtualizer.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
            iconMode.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While Constant.editing is true, volume up and down events are consumed here by returning
        // true, so they never reach the default key handling. All other keys, and all keys when
        // not editing, go through as normal.
        if (Constant.editing == false) {
            return super.dispatchKeyEvent(event);
        } else {

            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    return true;
                default:
                    return super.dispatchKeyEvent(event);
            }
        }
    }

    /**
     * While editing, reports volume keys as not handled and every other key as handled; when not
     * editing, defers to the default.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("test", "onKeyDown");
        if (Constant.editing == false) {
            return super.onKeyDown(keyCode, event);
        } else {
            Log.e("test", "not key down not edtting");
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Mode tab: always refreshes the highlight, but only replaces the fragment when
     * Constant.currentPos is not 3.
     */
    class ModeClickListener implements View.OnClickListener {


        @Override
        public void onClick(View view) {
            if (Constant.canClickMenu == true) {
                indicatorEqualizer.setVisibility(View.INVISIBLE);
                indicatorMode.setVisibility(View.INVISIBLE);
                indicatorVolume.setVisibility(View.VISIBLE);
                indicatorMusic.setVisibility(View.INVISIBLE);
                iconEqualizer.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                iconVolume.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                iconVirtualizer.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                iconMode.setColorFilter(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                if (Constant.currentPos != 3) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.frame_container, fragmentMode).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Volume tab: shows the reused fragmentBoosterAll unless Constant.currentPos is already 2.
     */
    class VolumeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (Constant.canClickMenu == true) {
                indicatorEqualizer.setVisibility(View.INVISIBLE);
                indicatorMode.setVisibility(View.VISIBLE);
                indicatorVolume.setVisibility(View.INVISIBLE);
                indicatorMusic.setVisibility(View.INVISIBLE);
                iconEqualizer.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                iconVolume.setColorFilter(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                iconVirtualizer.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                iconMode.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));

                if (Constant.currentPos != 2) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.frame_container, fragmentBoosterAll).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Not gated by Constant.canClickMenu, so the music player opens even while the other tabs are
     * disabled.
     */
    class MusicClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            Intent intent = new Intent(MainActivity.this, MusicPlayerActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Equalizer tab: a new EqualizerFragment is built on every switch, so a previous instance's
     * state is not carried over.
     */
    class EqualizerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (Constant.canClickMenu == true) {
                indicatorEqualizer.setVisibility(View.VISIBLE);
                indicatorMode.setVisibility(View.INVISIBLE);
                indicatorVolume.setVisibility(View.INVISIBLE);
                indicatorMusic.setVisibility(View.INVISIBLE);
                iconEqualizer.setColorFilter(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                iconVolume.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                iconVirtualizer.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                iconMode.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));

                // Skipped when Constant.currentPos is 1, so pressing the tab again keeps the
                // current fragment.
                if (Constant.currentPos != 1) {
                    equalizerFragment = new EqualizerFragment();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.frame_container, equalizerFragment).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Virtualizer tab: lights indicatorEqualizer, highlights the virtualizer icon, and builds a
     * new VirtualizerFragment unless Constant.currentPos is 4.
     */
    class VirtualizerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (Constant.canClickMenu == true) {
                indicatorEqualizer.setVisibility(View.VISIBLE);
                indicatorMode.setVisibility(View.INVISIBLE);
                indicatorVolume.setVisibility(View.INVISIBLE);
                indicatorMusic.setVisibility(View.INVISIBLE);
                iconEqualizer.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                iconVolume.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));
                iconVirtualizer.setColorFilter(getApplicationContext().getResources().getColor(R.color.colorPrimary));
                iconMode.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselected));

                if (Constant.currentPos != 4) {
                    virtualizerFragment = new VirtualizerFragment();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.frame_container, virtualizerFragment).commitAllowingStateLoss();
                }


            }
        }
    }

    /**
     * super is not called, so the default back handling does not run here; the rate dialog call
     * with argument 0 takes its place.
     */
    @Override
    public void onBackPressed() {
        RateMeNowDialog.showRateDialog(this, 0);
    }
}
