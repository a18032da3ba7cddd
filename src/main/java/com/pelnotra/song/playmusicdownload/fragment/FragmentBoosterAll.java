/*
 * Raises the volume of one Android audio stream, or of five streams together, behind a timed dial
 * animation, then plays a bundled sample and opens ResultActivity with the share of headroom
 * gained. A spinner picks the mode, and the choice is kept in shared preferences. A tap on the
 * Croller dial runs XuLyTangAmThanh, which reads the current and maximum volumes into fields. If
 * the volume is below its maximum, BoosterProgressRunnable steps the dial up to 15 on mHandler and
 * then calls KetThucBooster, which reads those same fields to set the volume and compute the
 * percent. The boosting flag blocks a second tap until the run ends or the page is paused.
 */
package com.pelnotra.song.playmusicdownload.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.activity.ResultActivity;
import com.pelnotra.song.playmusicdownload.boosterData.BaseCreative;
import com.pelnotra.song.playmusicdownload.boosterData.BaseObjectAnimator;
import com.pelnotra.song.playmusicdownload.boosterData.Croller;
import com.pelnotra.song.playmusicdownload.constant.Constant;
import com.pelnotra.song.playmusicdownload.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Random;

/**
 * Page two of the tabbed menu, as recorded in Constant.currentPos; it shares Constant.canClickMenu
 * with the other pages to lock the menu while it slides in.
 */
public class FragmentBoosterAll extends Fragment {
    private Spinner spnTypeBooster;
    private Croller mCurve;
    private Croller imvBooster;
    private TextView txvCurrentMode;
    private static AnimationDrawable animation;
    /**
     * Set from a tap on the dial until the run finishes or the page is paused; while it is set,
     * further taps are ignored.
     */
    private boolean boosting;
    private ImageView imvBackground;
    private AudioManager mgr;
    public static boolean isLoaded = false;
    /**
     * Posts the later progress ticks on the thread that created the fragment; onPause and
     * onDestroy remove them from this queue.
     */
    private Handler mHandler = new Handler();
    /**
     * One instance is reused for every tick, so removeCallbacks(mRunnable) cancels whichever tick
     * is pending.
     */
    private Runnable mRunnable = new BoosterProgressRunnable();
    /**
     * Index into the spinner list: 0 media, 1 system, 2 notification, 3 ring, 4 alarm, 5 all five;
     * any other value makes both switches do nothing.
     */
    private int currentMode;
    /**
     * Player for the bundled R.raw.ringtone sample, created anew on each boost.
     */
    MediaPlayer mPlayer;
    int compase;
    /**
     * Volume read at the start of a boost: one stream's level, or in mode 5 the sum of five
     * levels.
     */
    int currentTotal;
    /**
     * Whole-percent share of maxVolume that currentTotal makes, rounded down by integer division.
     */
    int percent;

    private boolean isopenActivity = false;

    /**
     * Progress values at which the dial's tick speed changes; set again on each accepted tap.
     */
    private int stepOneLimit;
    private int stepTwoLimit;
    private int stepThreeLimit;

    /**
     * Applies the raised volume for currentMode and plays the sample. It then opens ResultActivity
     * with the share of headroom gained. It relies on mgr, mPlayer, maxVolume and currentTotal being
     * set by XuLyTangAmThanh in the same run.
     */
    public void KetThucBooster() {
        // The divisor, maxVolume, is the maximum of the stream being raised; for "all", the sum of
        // the five maxima that currentTotal is measured against.
        // tiến hành set Àm lượng
        switch (currentMode) {
            // Worked example: currentTotal 5 and maxVolume 15 give 500 / 15 = 33 with integer
            // division, so ResultActivity receives PERCENT 67.
            case 0:
                // tiệm hành tăng âm thanh của music
                percent = (currentTotal * 100) / maxVolume;
                // Flags of 0 change the level without showing the volume panel or playing a
                // feedback sound; the sample then plays on this same stream at its new level.
                mgr.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.start();
                // PERCENT is the headroom just filled, 100 minus the starting share.
                Intent myintent = new Intent(getActivity(), ResultActivity.class);
                myintent.putExtra("PERCENT", 100 - percent);
                startActivity(myintent);
                break;
            // Same steps as media, applied to the system stream, and the sample plays on the
            // system stream itself.
            case 1:
                // tiệm hành tăng âm thanh của System
                percent = (currentTotal * 100) / maxVolume;
                mgr.setStreamVolume(AudioManager.STREAM_SYSTEM, maxVolume, 0);
                mPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
                mPlayer.start();
                Intent intent = new Intent(getActivity(), ResultActivity.class);
                intent.putExtra("PERCENT", 100 - percent);
                startActivity(intent);
                break;
            // The notification stream is raised, but the sample plays on the media stream, which
            // is also pushed to maxVolume; here maxVolume is the notification maximum, not the
            // media one.
            case 2:
                // tiệm hành tăng âm thanh của Notification
                percent = (currentTotal * 100) / maxVolume;
                mgr.setStreamVolume(AudioManager.STREAM_NOTIFICATION, maxVolume, 0);

                // invisible play music and play notification sound
                final int saved = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                // The media level is captured before it is raised, so the completion listener can
                // put it back.
                Log.e("test", "saved luc get :" + saved);
                mgr.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.start();
                // When the sample ends, this listener restores the media level. mPlayer is
                // recreated on each boost, so the listener does not carry over to the next run.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.e("test", "on completion , saved : " + saved);
                        mgr.setStreamVolume(AudioManager.STREAM_MUSIC, saved, 0);
                    }
                });
                Intent in = new Intent(getActivity(), ResultActivity.class);
                in.putExtra("PERCENT", 100 - percent);
                startActivity(in);
                break;
            // Ring mode follows the notification case: raise the ring stream, borrow the media
            // stream for the sample, and restore it afterwards.
            case 3:
                // tiệm hành tăng âm thanh của Phone
                percent = (currentTotal * 100) / maxVolume;
                mgr.setStreamVolume(AudioManager.STREAM_RING, maxVolume, 0);

                // play the sample on the music stream, then restore its volume
                final int saved2 = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                mgr.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.start();
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mgr.setStreamVolume(AudioManager.STREAM_MUSIC, saved2, 0);
                    }
                });
                Intent in2 = new Intent(getActivity(), ResultActivity.class);
                in2.putExtra("PERCENT", 100 - percent);
                startActivity(in2);
                break;
            // Alarm mode repeats the ring pattern with the alarm stream as the target.
            case 4:
                // tiệm hành tăng âm thanh của Alarm
                percent = (currentTotal * 100) / maxVolume;
                mgr.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume, 0);

                // play the sample on the music stream, then restore its volume
                final int saved3 = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                mgr.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                mPlayer.start();
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mgr.setStreamVolume(AudioManager.STREAM_MUSIC, saved3, 0);
                    }
                });
                Intent in3 = new Intent(getActivity(), ResultActivity.class);
                in3.putExtra("PERCENT", 100 - percent);
                startActivity(in3);
                break;
            // Example: currentTotal 20 against a summed maxVolume of 50 gives percent 40 and
            // PERCENT 60; each stream below is passed that summed value, not its own maximum.
            case 5:
                // tiệm hành tăng âm thanh của tất cả
                percent = (currentTotal * 100) / maxVolume;

                mgr.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume, 0);
                mgr.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
                mgr.setStreamVolume(AudioManager.STREAM_NOTIFICATION, maxVolume, 0);
                mgr.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume, 0);
                mgr.setStreamVolume(AudioManager.STREAM_RING, maxVolume, 0);
                mgr.setStreamVolume(AudioManager.STREAM_SYSTEM, maxVolume, 0);

                // No completion listener is set in this mode, so the media level stays raised
                // after the sample.
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.start();

                Intent in5 = new Intent(getActivity(), ResultActivity.class);
                in5.putExtra("PERCENT", 100 - percent);
                startActivity(in5);
                break;
            default:
                break;
        }
    }

    /**
     * Target for the chosen mode: one stream's maximum, or in mode 5 the sum of five maxima.
     * XuLyTangAmThanh writes it and KetThucBooster reads it.
     */
    int maxVolume;

    /**
     * Fetches the AudioManager and fills maxVolume and currentTotal for currentMode. When nothing
     * can be gained it opens ResultActivity at once; otherwise it starts the dial animation that
     * ends in KetThucBooster. For a mode outside 0 to 5 nothing runs, and boosting stays set until
     * onPause.
     */
    public void XuLyTangAmThanh() {
        // A new player is created on every boost, so the sample always starts from the beginning;
        // the one before it is released.
        if (mPlayer != null) mPlayer.release();
        // MediaPlayer.create hands back a player already prepared for the raw resource.
        mPlayer = MediaPlayer.create(getActivity(), R.raw.ringtone);
        switch (currentMode) {
            case 0:
                // tiệm hành tăng âm thanh của music
                mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                Log.e("test", "max = " + maxVolume);
                currentTotal = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);

                // maxVolume holds the stream maximum here, and KetThucBooster later uses it as the
                // target volume.
                if (currentTotal == maxVolume) {
                    // Already at the maximum: ResultActivity opens without a PERCENT extra and no
                    // sample plays.
                    startAndAds();
                } else {
                    // The first tick is posted on the dial view's own queue after 10 ms; each
                    // later tick is posted on mHandler by the runnable itself.
                    imvBooster.setmPercentOffset(10f);
                    imvBooster.postDelayed(mRunnable, 10);
                }
                break;
            case 1:
                // tiệm hành tăng âm thanh của Systemp
                mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);

                currentTotal = mgr.getStreamVolume(AudioManager.STREAM_SYSTEM);
                if (currentTotal == maxVolume) {
                    startAndAds();
                } else {
                    imvBooster.setmPercentOffset(10f);
                    imvBooster.postDelayed(mRunnable, 10);
                }
                break;
            case 2:
                // tiệm hành tăng âm thanh của Notification
                mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

                currentTotal = mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                if (currentTotal == maxVolume) {
                    startAndAds();
                } else {
                    imvBooster.setmPercentOffset(10f);
                    imvBooster.postDelayed(mRunnable, 10);
                }
                break;
            case 3:
                // tiệm hành tăng âm thanh của Phone
                mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_RING);

                currentTotal = mgr.getStreamVolume(AudioManager.STREAM_RING);
                if (currentTotal == maxVolume) {
                    startAndAds();
                } else {
                    imvBooster.setmPercentOffset(10f);
                    imvBooster.postDelayed(mRunnable, 10);
                }
                break;
            case 4:
                // tiệm hành tăng âm thanh của Alarm
                mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_ALARM);

                currentTotal = mgr.getStreamVolume(AudioManager.STREAM_ALARM);
                if (currentTotal == maxVolume) {
                    startAndAds();
                } else {
                    imvBooster.setmPercentOffset(10f);
                    imvBooster.postDelayed(mRunnable, 10);
                }
                break;
            // Summing five streams means currentTotal equals maxVolume only when every stream sits
            // at its own maximum, since no level is above its stream's maximum.
            case 5:
                mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                // Reset before summing because the field still holds the previous run's value.
                maxVolume = 0;
                maxVolume += mgr.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                maxVolume += mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                maxVolume += mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
                maxVolume += mgr.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
                maxVolume += mgr.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

                // Same reset for the running total of current levels.
                currentTotal = 0;
                currentTotal += mgr.getStreamVolume(AudioManager.STREAM_ALARM);
                currentTotal += mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                currentTotal += mgr.getStreamVolume(AudioManager.STREAM_RING);
                currentTotal += mgr.getStreamVolume(AudioManager.STREAM_SYSTEM);
                currentTotal += mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

                if (currentTotal == maxVolume) {
                    startAndAds();
                } else {
                    imvBooster.setmPercentOffset(10f);
                    imvBooster.postDelayed(mRunnable, 10);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only forwards to startResultActivity.
     */
    private void startAndAds() {
        startResultActivity();
    }

    /**
     * Used when nothing can be gained. No PERCENT extra is attached, and this is the only path
     * that sets FLAG_ACTIVITY_NEW_TASK.
     */
    private void startResultActivity() {
        Intent intent = new Intent(getActivity(), ResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending tick so it cannot touch the dial or start an activity after the
        // fragment is gone.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page stops the progress animation from continuing in the background, and a
        // tap on return starts a new boost.
        mHandler.removeCallbacks(mRunnable);
        boosting = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_auto_booster, container, false);
        imvBooster = (Croller) rootView.findViewById(R.id.imv_booster_all);
        spnTypeBooster = (Spinner) rootView.findViewById(R.id.spn_type_booster);
        // The dial starts empty; BoosterProgressRunnable counts it up from the value it holds when
        // a boost begins.
        imvBooster.setProgress(0);
        imvBooster.setSizeOffsetMain2(getActivity().getResources().getDimensionPixelSize(R.dimen._23sdp));
        imvBooster.setListenerCroller(new BoosterClickListener());

        // Uses the same view id as imvBooster, so mCurve and imvBooster point at one Croller.
        mCurve = (Croller) rootView.findViewById(R.id.imv_booster_all);
        mCurve.setProgress(0);

        // The order of these names fixes the mode indices that both switches use, from 0 media to
        // 5 all.
        ArrayList<String> modeNames = new ArrayList<>();
        modeNames.add(getString(R.string.control_media));
        modeNames.add(getString(R.string.system));
        modeNames.add(getString(R.string.notification));
        modeNames.add(getString(R.string.control_phone));
        modeNames.add(getString(R.string.control_alarm));
        modeNames.add(getString(R.string.control_all));

        final ArrayAdapter<String> modeSpinnerAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.spinner_item_equalizer, modeNames);

        // Drop down layout style - list view with radio button
        modeSpinnerAdapter.setDropDownViewResource(R.layout.spinner_show);

        // attaching data adapter to spinner
        spnTypeBooster.setAdapter(modeSpinnerAdapter);
        // Mode 5, all streams, is the default when no mode has been saved.
        spnTypeBooster.setSelection(5);
        currentMode = 5;
        // A stored value of -1 marks that no mode has been saved yet.
        final int storedMode = SharedPreferencesUtil.getTagValueInt(getActivity(), "CURRENT_MODE", -1);
        if (storedMode != -1)
            currentMode = storedMode;
        spnTypeBooster.setSelection(currentMode);
        // Each later pick updates currentMode and saves it under CURRENT_MODE, the key read just
        // above.
        spnTypeBooster.setOnItemSelectedListener(new SpinnerModeSelectionListener());
        // Menu taps stay locked until the slide-in animation ends, or are unlocked at once when
        // there is no slide.
        Constant.canClickMenu = false;

        // slide the page in from the side of the previous tab
        if (Constant.currentPos == 1) {
            // Coming from page 1, the page slides in from 800 px to the right over 300 ms.
            BaseCreative creative = new BaseCreative();
            creative.addAnimator(ObjectAnimator.ofFloat(rootView, BaseObjectAnimator.TRANSLATION_X, 800f, 0));
            creative.setDuration(300);
            creative.startAnimationTogether();

            creative.addListener(new MenuEnableFromRightListener());


        } else if (Constant.currentPos == 3) {
            // Coming from page 3, it slides in from 800 px to the left over the same time.
            BaseCreative creative = new BaseCreative();
            creative.addAnimator(ObjectAnimator.ofFloat(rootView, BaseObjectAnimator.TRANSLATION_X, -800f, 0));
            creative.setDuration(300);
            creative.startAnimationTogether();

            creative.addListener(new MenuEnableFromLeftListener());
        } else
            Constant.canClickMenu = true;
        // Records this page as current so the next page can choose its slide direction.
        Constant.currentPos = 2;
        return rootView;
    }


    /**
     * Unlocks menu taps when the slide from the right ends; the other callbacks do nothing.
     */
    class MenuEnableFromRightListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Constant.canClickMenu = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Unlocks menu taps when the slide from the left ends.
     */
    class MenuEnableFromLeftListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Constant.canClickMenu = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    class SpinnerModeSelectionListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position is the index into modeNames, so it maps straight onto currentMode.
            currentMode = position;
            SharedPreferencesUtil.setTagValueInt(getActivity(), "CURRENT_MODE", currentMode);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Receives taps on the dial from Croller.
     */
    class BoosterClickListener implements Croller.ComucationCroller {

        @Override
        public void clickBooster() {
            if (!boosting) {
                boosting = true;
                Random r = new Random();
                // nextInt(1) can only return 0, so the three limits are always 2, 6 and 8.
                stepOneLimit = r.nextInt(1) + 2;
                stepTwoLimit = r.nextInt(1) + 6;
                stepThreeLimit = r.nextInt(1) + 8;
                // Called only while boosting is set, so two runs never tick at once.
                XuLyTangAmThanh();
            }
        }
    }

    /**
     * Advances the dial one step per call and reposts itself. From 0 it takes two steps 700 ms
     * apart, four at 300 ms, two at 700 ms, then seven at 100 ms, so progress reaches 15 about 4.7
     * s after the tap.
     */
    class BoosterProgressRunnable implements Runnable {

        @Override
        public void run() {
            if (imvBooster.getProgress() < stepOneLimit) {
                imvBooster.setProgress(imvBooster.getProgress() + 1);
                mHandler.postDelayed(this, 700);
            } else if (imvBooster.getProgress() < stepTwoLimit) {
                imvBooster.setProgress(imvBooster.getProgress() + 1);
                mHandler.postDelayed(this, 300);
            } else if (imvBooster.getProgress() < stepThreeLimit) {
                // In the third stage the dial's own animation settings change; they are set to 30
                // and 5 when the run ends.
                imvBooster.setmPostDelayed(2);
                imvBooster.setmPercentOffset(15f);
                imvBooster.setProgress(imvBooster.getProgress() + 1);
                mHandler.postDelayed(this, 700);
            } else if (imvBooster.getProgress() < 15) {
                imvBooster.setProgress(imvBooster.getProgress() + 1);
                mHandler.postDelayed(this, 100);
            } else if (imvBooster.getProgress() == 15) {
                mHandler.removeCallbacks(mRunnable);
                imvBooster.setmPostDelayed(30);
                // The dial is reset before the volume change so it shows empty for the next tap.
                imvBooster.setProgress(0);
                imvBooster.setmPercentOffset(5f);
                KetThucBooster();
                // boosting is cleared only after KetThucBooster has started ResultActivity, so a
                // tap during the finish is still ignored.
                boosting = false;
            }
        }
    }
}
