/*
 * Drives three shared audio effects (bass boost, virtualizer and preset reverb) from two circular
 * dials and a spinner. onCreateView inflates the layout and calls init. init sizes the bass boost
 * area from the screen height, finds the views, restores each control from EqualizerPreferences
 * and attaches listeners. The effect objects come from the MusicPlayerService singleton, so
 * changes made here act on the player's audio and outlast this view.
 */
package com.pelnotra.song.playmusicdownload.fragment;

import android.media.audiofx.BassBoost;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.constant.Constant;
import com.pelnotra.song.playmusicdownload.equilizer.BassboostCircleView;
import com.pelnotra.song.playmusicdownload.equilizer.EqualizerPreferences;
import com.pelnotra.song.playmusicdownload.service.MusicPlayerService;

import java.util.ArrayList;

/**
 * Screen with bass boost and virtualizer dials plus a reverb preset spinner. All three drive
 * effect objects held by MusicPlayerService, and each setting is saved through
 * EqualizerPreferences.
 */
public class VirtualizerFragment extends Fragment {
    /**
     * Inflated root; init looks up every child view from it, so onCreateView assigns it before
     * calling init.
     */
    private View view;
    private LinearLayout bassboost_layout;
    private RelativeLayout reverb_layout;
    private Spinner spinnerReverb;
    private BassboostCircleView bb_visualizerview, bassboostCircleView;
    private Virtualizer mVirtualizer;
    private BassBoost mBassBoost;
    private PresetReverb mPresetReverb;
    /**
     * Created in init and read by both setup methods and every listener, so it must exist before
     * setUpPresetReverb or initBassboostAndVirtualizer runs.
     */
    private EqualizerPreferences equalizerPreferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_virtualizer,container,false);

        init();

        return  view;
    }

    private void init() {
        Constant.currentPos= 4;

        int height;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;

        equalizerPreferences = new EqualizerPreferences(getContext());
        reverb_layout = (RelativeLayout) view.findViewById(R.id.reverb_layout);
        bassboost_layout = (LinearLayout) view.findViewById(R.id.bassboost_layout);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bassboost_layout.getLayoutParams();
        // The top margin is a fifteenth of the screen height in pixels and the area's height is
        // half of it. On a 1920-pixel display that gives a 128-pixel margin and a 960-pixel area,
        // and integer division drops any remainder.
        lp.setMargins(0, height/15, 0, 0);
        lp.height = height/2;

        spinnerReverb = (Spinner) view.findViewById(R.id.spinner_reverb);
        bassboostCircleView = (BassboostCircleView) view.findViewById(R.id.bb_boosterview);
        bb_visualizerview = (BassboostCircleView) view.findViewById(R.id.bb_visualizerview);

        bb_visualizerview.setClickdListener(new VisualizerClickListener());

        bassboostCircleView.setLabel(getString(R.string.bass_booster));
        bb_visualizerview.setLabel(getString(R.string.visualizer_effect));

        bassboostCircleView.setLabelSize(getResources().getDimensionPixelSize(R.dimen._12sdp));
        bb_visualizerview.setLabelSize(getResources().getDimensionPixelSize(R.dimen._12sdp));
        bassboostCircleView.setClickdListener(new BassBoostClickListener());

        // Order matters: setUpPresetReverb assigns mPresetReverb, and initBassboostAndVirtualizer
        // assigns mBassBoost and mVirtualizer. All three are used by the check below.
        setUpPresetReverb();
        initBassboostAndVirtualizer();

        // By this point initBassboostAndVirtualizer has disabled both effects and dials for any
        // stored value other than "1". A value of "1" turns them, and the reverb, on here.
        if(equalizerPreferences.getTurnOnOffEqualizer().equals("1")){
            mBassBoost.setEnabled(true);
            mVirtualizer.setEnabled(true);
            bb_visualizerview.setEnableView(true);
            bassboostCircleView.setEnableView(true);
            mPresetReverb.setEnabled(true);
        }
    }

    /**
     * Both callbacks are empty, so clicks and touches on the virtualizer dial do nothing here;
     * strength changes reach the effect through VirtualizerProgressListener instead.
     */
    class VisualizerClickListener implements BassboostCircleView.ClickListener {

        @Override
        public void clickView() {
        }

        @Override
        public void onTouch(boolean isTouch) {
        }
    }

    /**
     * Empty handlers for the bass boost dial as well; its strength changes go through
     * BassBoostProgressListener.
     */
    class BassBoostClickListener implements BassboostCircleView.ClickListener {

        @Override
        public void clickView() {
        }

        @Override
        public void onTouch(boolean isTouch) {
        }
    }

    /**
     * Fetches the service's bass boost and virtualizer, enables each if it is off, and restores
     * both dial positions from stored strings. It then attaches the progress listeners and applies
     * the on/off setting last. bassboostCircleView, bb_visualizerview and equalizerPreferences
     * must already be set, as init does.
     */
    public void initBassboostAndVirtualizer() {
        //bassboost
        mBassBoost = MusicPlayerService.getInstance().getmBassbooter();
        mVirtualizer = MusicPlayerService.getInstance().getmVirtualizer();

        //bassBoost
        boolean bbEnabled = mBassBoost.getEnabled();

        // Inside this branch bbEnabled is false, so the call enables the effect; the on/off check
        // at the end of this method can turn it off again.
        if (!bbEnabled) {
            Log.d("prototype_bassBoost", "enabling Bass Boost");
            mBassBoost.setEnabled(bbEnabled ? false : true);
        }

        if (mBassBoost.getStrengthSupported()) {
            Log.d("prototype_bassBoost", "co ho tro");
        } else {
            Log.d("prototype_bassBoost", "khong ho tro");
        }

        // Integer.parseInt throws NumberFormatException if the stored string is not a decimal
        // integer, and that would abort building the view.
        bassboostCircleView.setProgress(Integer.parseInt(equalizerPreferences.getProgressBassBooster()));
        // Attached after setProgress, so restoring the stored position does not run
        // BassBoostProgressListener to set strength or rewrite the preference.
        bassboostCircleView.setOnProgressChangedListener(new BassBoostProgressListener());
        // virtualizer

        bbEnabled = mVirtualizer.getEnabled();

        if (!bbEnabled) {
            Log.d("prototype_bassBoost", "enabling Bass Boost");
            mVirtualizer.setEnabled(bbEnabled ? false : true);
        }

        if (mVirtualizer.getStrengthSupported()) {
            Log.d("prototype_bassBoost", "co ho tro");
        } else {
            Log.d("prototype_bassBoost", "khong ho tro");
        }
        bb_visualizerview.setProgress(Integer.parseInt(equalizerPreferences.getProgressVirtualizer()));
        bb_visualizerview.setOnProgressChangedListener(new VirtualizerProgressListener());

        // Any stored value other than "1" takes the else branch and turns both effects and both
        // dials off, overriding the enabling done above.
        if(equalizerPreferences.getTurnOnOffEqualizer().equals("1")){
            bb_visualizerview.setEnableView(true);
            bassboostCircleView.setEnableView(true);
            mBassBoost.setEnabled(true);
            mVirtualizer.setEnabled(true);
        }else{
            mBassBoost.setEnabled(false);
            mVirtualizer.setEnabled(false);
            bb_visualizerview.setEnableView(false);
            bassboostCircleView.setEnableView(false);
        }
    }

    /**
     * Builds seven labels whose positions 0 to 6 match the branches of ReverbSelectedListener one
     * for one, so adding or reordering a label means changing both. It also stores the service's
     * reverb in mPresetReverb, which init relies on afterwards.
     */
    public void setUpPresetReverb() {
        ArrayList<String> reverbPresets = new ArrayList<String>();
        reverbPresets.add(getResources().getString(R.string.none_visual));
        reverbPresets.add(getResources().getString(R.string.large_hall_visual));
        reverbPresets.add(getResources().getString(R.string.large_room_visual));
        reverbPresets.add(getResources().getString(R.string.medium_hall_visual));
        reverbPresets.add(getResources().getString(R.string.medium_room_visual));
        reverbPresets.add(getResources().getString(R.string.small_room_visual));
        reverbPresets.add(getResources().getString(R.string.plate));

        mPresetReverb = MusicPlayerService.getInstance().getmReverb();

        ArrayAdapter<String> reverbSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_revert, reverbPresets);
        reverbSpinnerAdapter.setDropDownViewResource(R.layout.spinner_show);
        spinnerReverb.setAdapter(reverbSpinnerAdapter);
        spinnerReverb.setSelection(Integer.parseInt(equalizerPreferences.getNumberPresetReverb()));
        spinnerReverb.setOnItemSelectedListener(new ReverbSelectedListener());
    }

    /**
     * Maps the selected spinner position to a PresetReverb constant and saves the position as a
     * string, which setUpPresetReverb parses back into a selection next time. Position 3, for
     * example, saves "3" and applies PRESET_MEDIUMHALL.
     */
    class ReverbSelectedListener implements AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Every branch saves the position before calling setPreset, so the preference is
            // written even if setPreset throws. Only this branch catches those exceptions.
            if (i == 0) {
                try {
                    equalizerPreferences.setNumberPresetReverb("0");
                    mPresetReverb.setPreset(PresetReverb.PRESET_NONE);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                }
            } else if (i == 1) {
                equalizerPreferences.setNumberPresetReverb("1");
                mPresetReverb.setPreset(PresetReverb.PRESET_LARGEHALL);
            } else if (i == 2) {
                equalizerPreferences.setNumberPresetReverb("2");
                mPresetReverb.setPreset(PresetReverb.PRESET_LARGEROOM);
            } else if (i == 3) {
                equalizerPreferences.setNumberPresetReverb("3");
                mPresetReverb.setPreset(PresetReverb.PRESET_MEDIUMHALL);
            } else if (i == 4) {
                equalizerPreferences.setNumberPresetReverb("4");
                mPresetReverb.setPreset(PresetReverb.PRESET_MEDIUMROOM);
            } else if (i == 5) {
                equalizerPreferences.setNumberPresetReverb("5");
                mPresetReverb.setPreset(PresetReverb.PRESET_SMALLROOM);
            } else if (i == 6) {
                equalizerPreferences.setNumberPresetReverb("6");
                mPresetReverb.setPreset(PresetReverb.PRESET_PLATE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Turns a dial position into an effect strength and saves the raw position as a string. The
     * arithmetic is integer math cast to short: progress 9 gives 9000 / 18 = 500, progress 18
     * gives 1000, and progress 1 gives 55 after truncation.
     */
    class  BassBoostProgressListener implements BassboostCircleView.onProgressChangedListener{

        @Override
        public void onProgressChanged(int progress) {
            {
                Log.d("prototype_bassBoost","bassboostCircleView+onProgressChanged"+progress);
                mBassBoost.setStrength((short)(progress *1000 / 18));
                equalizerPreferences.setProgressBassBooster(progress+"");
            }
        }
    }

    /**
     * Uses the same mapping for the virtualizer, progress times 1000 divided by 18, so progress 18
     * sets a strength of 1000; the raw progress is saved.
     */
    class VirtualizerProgressListener implements BassboostCircleView.onProgressChangedListener{

        @Override
        public void onProgressChanged(int progress) {
            {
                Log.d("prototype_bassBoost","bb_visualizerview+onProgressChanged"+progress);
                mVirtualizer.setStrength((short)(progress *1000 / 18));
                equalizerPreferences.setProgressVirtualizer(progress+"");
            }
        }
    }
}
