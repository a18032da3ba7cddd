/*
 * Binds a five-band equalizer screen to the Equalizer held by MusicPlayerService: vertical seek
 * bars map progress 0..100 linearly onto the band level range, a spinner applies built-in presets,
 * an image toggles the effect, and a line chart redraws the bands. Each band's progress is saved
 * as a string under "row_0".."row_4" in EqualizerPreferences. The chart points, the restore path
 * and the preset path all read or write those keys. onCreateView must run findViews before
 * initDataEqualizer, because the latter fills the seek bars and spinner through the arrays
 * findViews sets up. The checked and isFromSpinner flags let a progress change know whether a
 * preset or a user drag caused it.
 */
package com.pelnotra.song.playmusicdownload.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.activity.SettingActivity;
import com.pelnotra.song.playmusicdownload.boosterData.BaseCreative;
import com.pelnotra.song.playmusicdownload.boosterData.BaseObjectAnimator;
import com.pelnotra.song.playmusicdownload.constant.Constant;
import com.pelnotra.song.playmusicdownload.equilizer.ChartUtils;
import com.pelnotra.song.playmusicdownload.equilizer.EqualizerPreferences;
import com.pelnotra.song.playmusicdownload.equilizer.Line;
import com.pelnotra.song.playmusicdownload.equilizer.LineChartData;
import com.pelnotra.song.playmusicdownload.equilizer.LineChartView;
import com.pelnotra.song.playmusicdownload.equilizer.PointValue;
import com.pelnotra.song.playmusicdownload.equilizer.ScrollViewCustom;
import com.pelnotra.song.playmusicdownload.equilizer.Utilities;
import com.pelnotra.song.playmusicdownload.equilizer.VerticalSeekBar;
import com.pelnotra.song.playmusicdownload.equilizer.Viewport;
import com.pelnotra.song.playmusicdownload.service.MusicPlayerService;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and as the shared seek bar listener for all five bands; the host
 * activity must implement OnFragmentInteractionListener.
 */
public class EqualizerFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private LinearLayout equilizer_layout;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Equalizer mEqualizer;
    /**
     * Set after a preset moves a bar; the next onProgressChanged consumes it once and turns it
     * into isFromSpinner = true.
     */
    public boolean checked = false;
    private boolean hasLines = true;
    /**
     * When false at the end of a drag, onStopTrackingTouch switches the spinner back to Custom.
     */
    public boolean isFromSpinner = false;
    private static final int EQUALIZER_MAX_SEEKBAR = 5;
    /**
     * Index i in this array, mControlName and mSeekBars is also the equalizer band index i.
     */
    private TextView mControlCustomEqualizer[] = new TextView[EQUALIZER_MAX_SEEKBAR];
    private TextView mControlName[] = new TextView[EQUALIZER_MAX_SEEKBAR];
    private SeekBar mSeekBars[] = new SeekBar[EQUALIZER_MAX_SEEKBAR];
    /**
     * Band level range in millibels, read from getBandLevelRange; the divisor max - min in every
     * progress conversion comes from these two fields.
     */
    private int mMinLevel;
    private int mMaxLevel;
    private ImageView imageOnOff;
    private TextView btnPreset;
    private Spinner spinnerPreset;
    private TextView eqBand50hzGainText;
    private TextView eqBand50hzText;
    private VerticalSeekBar eqBand50hzSeekbar;
    private TextView eqBand130hzGainText;
    private TextView eqBand130hzText;
    private VerticalSeekBar eqBand130hzSeekbar;
    private TextView eqBand320hzGainText;
    private TextView eqBand320hzText;
    private VerticalSeekBar eqBand320hzSeekbar;
    private TextView eqBand800hzGainText;
    private TextView eqBand800hzText;
    private VerticalSeekBar eqBand800hzSeekbar;
    private TextView eqBand2khzGainText;
    private TextView eqBand2khzText;
    private VerticalSeekBar eqBand2khzSeekbar;
    private ImageView imgSettings;
    private View viewClickable;
    private TextView txv_name_present;
    private ScrollViewCustom scrollViewCustom;
    private EqualizerPreferences equalizerPreferences;
    /**
     * Kept across onCreateView calls so the same inflated layout is reused.
     */
    private View view;
    private LinearLayout layoutChoosePreset;

    private LineChartData data;
    private LineChartView chart;
    View view_fill_line_chart;

    private int maxNumberOfLines = 4;
    private int numberOfLines = 1;
    private int numberOfPoints = 12;

    /**
     * Sized from maxNumberOfLines by numberOfPoints, so 4 rows of 12 cells.
     */
    float[][] randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Looks up every control on the cached view, hooks the listeners and fills the three per-band
     * arrays; it needs view already inflated and an attached activity for the display metrics.
     */
    private void findViews() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        equilizer_layout = (LinearLayout) view.findViewById(R.id.equilizer_layout);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) equilizer_layout.getLayoutParams();
        // The equalizer block takes the screen height divided by 1.8, e.g. 1920 px gives 1066 px
        // after the int cast.
        lp.height = (int) (height / 1.8);

        equalizerPreferences = new EqualizerPreferences(getContext());

        view_fill_line_chart = view.findViewById(R.id.view_fill_line_chart);
        view_fill_line_chart.setVisibility(View.VISIBLE);

        spinnerPreset = (Spinner) view.findViewById(R.id.spinnerPreset);
        imageOnOff = (ImageView) view.findViewById(R.id.image_on_off);
        layoutChoosePreset = (LinearLayout) view.findViewById(R.id.layout_choose_preset);
        btnPreset = (TextView) view.findViewById(R.id.btn_preset);
        chart = (LineChartView) view.findViewById(R.id.line_chart);

        eqBand50hzGainText = (TextView) view.findViewById(R.id.eq_band50hz_gain_text);
        eqBand50hzText = (TextView) view.findViewById(R.id.eq_band50hz_text);
        eqBand50hzSeekbar = (VerticalSeekBar) view.findViewById(R.id.eq_band50hz_seekbar);

        eqBand130hzGainText = (TextView) view.findViewById(R.id.eq_band130hz_gain_text);
        eqBand130hzText = (TextView) view.findViewById(R.id.eq_band130hz_text);
        eqBand130hzSeekbar = (VerticalSeekBar) view.findViewById(R.id.eq_band130hz_seekbar);

        eqBand320hzGainText = (TextView) view.findViewById(R.id.eq_band320hz_gain_text);
        eqBand320hzText = (TextView) view.findViewById(R.id.eq_band320hz_text);
        eqBand320hzSeekbar = (VerticalSeekBar) view.findViewById(R.id.eq_band320hz_seekbar);

        eqBand800hzGainText = (TextView) view.findViewById(R.id.eq_band800hz_gain_text);
        eqBand800hzText = (TextView) view.findViewById(R.id.eq_band800hz_text);
        eqBand800hzSeekbar = (VerticalSeekBar) view.findViewById(R.id.eq_band800hz_seekbar);

        eqBand2khzGainText = (TextView) view.findViewById(R.id.eq_band2khz_gain_text);
        eqBand2khzText = (TextView) view.findViewById(R.id.eq_band2khz_text);
        eqBand2khzSeekbar = (VerticalSeekBar) view.findViewById(R.id.eq_band2khz_seekbar);

        imgSettings = (ImageView) view.findViewById(R.id.imv_settings);
        viewClickable = view.findViewById(R.id.view_clickable);
        txv_name_present = (TextView) view.findViewById(R.id.txv_name_present);
        scrollViewCustom = (ScrollViewCustom) view.findViewById(R.id.scv_fragment_equalizer);


        layoutChoosePreset.setOnClickListener(this);
        imgSettings.setOnClickListener(new SettingsClickListener());
        imageOnOff.setOnClickListener(this);


        eqBand800hzSeekbar.setOnSeekBarChangeListener(this);
        eqBand2khzSeekbar.setOnSeekBarChangeListener(this);
        eqBand320hzSeekbar.setOnSeekBarChangeListener(this);
        eqBand130hzSeekbar.setOnSeekBarChangeListener(this);
        eqBand50hzSeekbar.setOnSeekBarChangeListener(this);

        // Bars are listed in rising frequency order so that array index matches the equalizer's
        // band index used in setBandLevel and getBandLevel.
        mSeekBars[0] = eqBand50hzSeekbar;
        mSeekBars[1] = eqBand130hzSeekbar;
        mSeekBars[2] = eqBand320hzSeekbar;
        mSeekBars[3] = eqBand800hzSeekbar;
        mSeekBars[4] = eqBand2khzSeekbar;

        mControlName[0] = eqBand50hzText;
        mControlName[1] = eqBand130hzText;
        mControlName[2] = eqBand320hzText;
        mControlName[3] = eqBand800hzText;
        mControlName[4] = eqBand2khzText;
        mControlCustomEqualizer[0] = eqBand50hzGainText;
        mControlCustomEqualizer[1] = eqBand130hzGainText;
        mControlCustomEqualizer[2] = eqBand320hzGainText;
        mControlCustomEqualizer[3] = eqBand800hzGainText;
        mControlCustomEqualizer[4] = eqBand2khzGainText;
    }

    /**
     * Reads the level range, builds the preset spinner, labels each band, then either reselects
     * the saved preset or restores the saved custom rows, and finally applies the saved on/off
     * state to the effect and the bars.
     */
    public void initDataEqualizer() {
        try {
            mEqualizer = MusicPlayerService.getInstance().getEqualizer();
            short[] bandLevelRange = mEqualizer.getBandLevelRange();
            mMinLevel = bandLevelRange[0];
            mMaxLevel = bandLevelRange[1];
            setupSpinner();
            Log.d("EqualizerFragment11", "mMinLevel :" + mMinLevel + " mMaxLevel : " + mMaxLevel);

            for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                Log.d("EqualizerFragment11", "getCenterFreq :" + mEqualizer.getCenterFreq((short) i));
                // getCenterFreq returns milliHertz, so dividing by 1000 passes whole Hertz to the
                // label helper.
                mControlName[i].setText(Utilities.changerTitleNumberHZ((int) (mEqualizer.getCenterFreq((short) i) / 1000)));
            }

            // "1" is what the spinner listener stores after applying a preset, so the saved
            // spinner position is selected and its listener reapplies that preset; otherwise the
            // custom rows are restored.
            if (equalizerPreferences.getIsCustomEqualizer().equals("1")) {
                spinnerPreset.setSelection(Integer.parseInt(equalizerPreferences.getPositionPresetEqualizer()));
            } else {
                setUpDataToEqualizer();
            }
            // The effect and the five bars are enabled or disabled together, matching what onClick
            // does when the switch is tapped.
            if (equalizerPreferences.getTurnOnOffEqualizer().equals("1")) {
                mEqualizer.setEnabled(true);
                imageOnOff.setImageResource(R.drawable.ic_switch_on);
                for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                    mSeekBars[i].setEnabled(true);
                }
            } else {
                mEqualizer.setEnabled(false);
                imageOnOff.setImageResource(R.drawable.ic_switch_off);
                for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                    mSeekBars[i].setEnabled(false);
                }
            }
        } catch (Exception e) {
            // Any exception here stops the remaining setup steps and is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    /**
     * Returns the cached layout when there is one; inflation happens only on the first call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_equalizer, container, false);
        }
        // A view can have only one parent, so the cached view is detached from the container it
        // was last added to before being returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Order matters: views first, then equalizer data, which may write rows, then the chart,
        // which reads those rows.
        findViews();
        initDataEqualizer();
        generateValues();
        generateData();

        // With automatic calculation off, the chart keeps the fixed viewport set by resetViewport.
        chart.setViewportCalculationEnabled(false);
        resetViewport();
        // Menu clicks stay blocked until CanClickMenuAnimatorListener sees the slide-in from x =
        // -800 to 0 end.
        Constant.canClickMenu = false;
        BaseCreative baseCreative = new BaseCreative();
        baseCreative.addAnimator(ObjectAnimator.ofFloat(view, BaseObjectAnimator.TRANSLATION_X, -800, 0));
        baseCreative.startAnimationTogether();
        baseCreative.setDuration(300);
        baseCreative.addListener(new CanClickMenuAnimatorListener());
        Constant.currentPos = 1;
        return view;
    }

    /**
     * Position 0 is the fixed "Custom" entry, so spinner position p stands for equalizer preset p
     * - 1.
     */
    public void setupSpinner() {
        ArrayList<String> presetNames = new ArrayList<>();
        presetNames.add("Custom");
        Log.d("arraylist", presetNames.get(0));
        for (short i = 0; i < mEqualizer.getNumberOfPresets(); i++) {
            presetNames.add(mEqualizer.getPresetName(i));
        }
        ArrayAdapter<String> equalizerPresetSpinnerAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.spinner_item_equalizer, presetNames);
        equalizerPresetSpinnerAdapter.setDropDownViewResource(R.layout.spinner_show);
        spinnerPreset.setAdapter(equalizerPresetSpinnerAdapter);
        spinnerPreset.setOnItemSelectedListener(new SpinnerItemSelectedListener());
    }

    /**
     * Applies a chosen preset to the equalizer, copies the resulting band levels back onto the
     * bars as progress, saves each one as a row and animates the chart.
     */
    class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                // The position is stored for every choice, including 0, so initDataEqualizer can
                // reselect it later.
                equalizerPreferences.setPositionPresetEqualizer(position + "");
                if (position > 0) {
                    isFromSpinner = true;
                    // The minus one skips the "Custom" entry; position 1 is preset 0.
                    mEqualizer.usePreset((short) (position - 1));
                    int i;
                    for (i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                        // Level to progress: with a range of -1500..1500 mB, a level of 300 gives
                        // (300 + 1500) * 100 / 3000 = 60.
                        mSeekBars[i].setProgress(((mEqualizer.getBandLevel((short) i)
                                        - mMinLevel) * 100 / (mMaxLevel - mMinLevel))
                        );
                        checked = true;
                        equalizerPreferences.setIsCustomEqualizer("1");
                        Log.e("test", "is : " + isFromSpinner);
                        // The saved row takes the bar's progress after setProgress, so it is the
                        // same value the chart and the restore path will read.
                        setPrivateRowEqualizerToShare(i, mSeekBars[i].getProgress());
                        updateDataLineChartFromSpinner();
                    }
                } else {
                    // Custom: the bands stored in the rows come back when the tab opens again.
                    equalizerPreferences.setIsCustomEqualizer("0");
                }
            } catch (IllegalStateException e) {
                // These three are the exceptions the equalizer calls above can raise; each is only
                // printed, leaving any remaining bands unchanged.
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Re-enables menu clicks only when the slide-in animation finishes; start, cancel and repeat
     * do nothing.
     */
    class CanClickMenuAnimatorListener implements Animator.AnimatorListener {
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
     * Stores one band's progress under "row_" plus its index as a string; these keys are what
     * setUpDataToEqualizer, generateData and prepareDataAnimation parse back.
     */
    public void setPrivateRowEqualizerToShare(int indexRow, int mProgress) {
        equalizerPreferences.mEditor.putString("row_" + indexRow, mProgress + "");
        equalizerPreferences.mEditor.commit();
    }


    /**
     * Restores each bar from its saved row, defaulting to 50, the middle of the range; each
     * setProgress that changes a bar reaches onProgressChanged, which pushes the level to the
     * equalizer.
     */
    public void setUpDataToEqualizer() {
        for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
            Log.d("setUpDataToEqualizer1 " + i, equalizerPreferences.mSP.getString("row_" + i, "50") + "");
            // Integer.parseInt throws on a non-numeric stored row; initDataEqualizer's catch then
            // ends setup.
            mSeekBars[i].setProgress(Integer.parseInt(equalizerPreferences.mSP.getString("row_" + i, "50")));
        }
        // Position 0 is "Custom", so the restored bands are not overwritten by a preset.
        spinnerPreset.setSelection(0);
    }

    /**
     * Forwards the uri to the host only while attached, since onDetach clears the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Attaching to a context that does not implement the interface fails at once instead of later,
     * when the listener would be used.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * Converts the new progress to a millibel level and applies it to the band whose bar moved; it
     * also consumes the checked flag to record whether a preset caused the change.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // checked is cleared here, so only the first change after a preset counts as coming from
        // the spinner.
        if (checked) {
            isFromSpinner = true;
            checked = false;
        } else {
            isFromSpinner = false;
        }

        // Progress to level: with a range of -1500..1500 mB, progress 75 gives -1500 + 3000 * 75 /
        // 100 = 750.
        short newLevel = (short) (mMinLevel
                + (mMaxLevel - mMinLevel) * progress / 100);
        for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
            if (seekBar == mSeekBars[i]) {
                // Progress outside 0..100 leaves the band unchanged.
                if (progress > 100 || progress < 0) {
                    return;
                }
                mEqualizer.setBandLevel((short) i, newLevel);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // a touch by the user is never a preset's change
        checked = false;
    }

    /**
     * Ends a drag by saving the moved bar's row and animating the chart to the saved values.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
            if (seekBar == mSeekBars[i]) {
                // A drag that did not follow a preset turns the setup into Custom, so the stored
                // flag becomes "0" and the spinner shows position 0.
                if (!isFromSpinner) {
                    equalizerPreferences.setIsCustomEqualizer("0");
                    spinnerPreset.setSelection(0);
                }
                // The row is saved whether or not the change came from a preset.
                setPrivateRowEqualizerToShare(i, mSeekBars[i].getProgress());
            }
        }
        // Runs once per drag, after the row is saved, so the chart reads the new value.
        updateDataLineChartFromSpinner();
    }

    /**
     * Flips the saved on/off flag and sets the effect, the switch image and all five bars to the
     * new state; views other than the switch image fall through with no effect.
     */
    @Override
    public void onClick(View v) {
        if (v == imageOnOff) {
            if (equalizerPreferences.getTurnOnOffEqualizer().equals("0")) {
                equalizerPreferences.setTurnOnOffEqualizer("1");
                imageOnOff.setImageResource(R.drawable.ic_switch_on);
                mEqualizer.setEnabled(true);
                for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                    mSeekBars[i].setEnabled(true);
                }
            } else {
                imageOnOff.setImageResource(R.drawable.ic_switch_off);
                equalizerPreferences.setTurnOnOffEqualizer("0");
                mEqualizer.setEnabled(false);
                for (int i = 0; i < EQUALIZER_MAX_SEEKBAR; i++) {
                    mSeekBars[i].setEnabled(false);
                }
            }
        }
    }

    /**
     * Only band[0], the center frequency in milliHertz, is used.
     */
    public String formatBandLabel(int[] band) {
        int centerFreqHz = band[0];
        return milliHzToString(centerFreqHz);
    }

    /**
     * Below 1000 mHz gives an empty string; 60000 gives "60Hz"; 14000000 gives "14kHz"; integer
     * division truncates, so 1500000 gives "1kHz".
     */
    public String milliHzToString(int milliHz) {

        return milliHz < 1000 ? "" : milliHz < 1000000 ? (milliHz / 1000)
                + "Hz" : (milliHz / 1000000) + "kHz";
    }

    /**
     * Fills all 4 by 12 cells of randomNumbersTab with values from 0 up to but not including 100.
     */
    private void generateValues() {
        for (int i = 0; i < maxNumberOfLines; ++i) {
            for (int j = 0; j < numberOfPoints; ++j) {
                randomNumbersTab[i][j] = (float) Math.random() * 100f;
            }
        }
    }

    /**
     * Fixes the visible area so that x spans band indexes 0..4 and y spans -5..105, leaving a
     * margin around progress 0..100; it is set as both the maximum and the current viewport.
     */
    private void resetViewport() {
        final Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = -5f;
        v.top = 105f;
        v.left = 0;
        v.right = 4f;
        chart.setMaximumViewport(v);
        chart.setCurrentViewportWithAnimation(v);
    }

    /**
     * Builds numberOfLines lines with one point per band, x as band index and y as saved progress,
     * defaulting to 50, then gives the data to the chart.
     */
    private void generateData() {
        try {
            List<Line> lines = new ArrayList<Line>();
            for (int i = 0; i < numberOfLines; ++i) {
                List<PointValue> values = new ArrayList<PointValue>();
                for (int j = 0; j < EQUALIZER_MAX_SEEKBAR; ++j) {
                    // A stored row that is not a number makes parseFloat throw; the catch below
                    // then leaves the chart without new data.
                    float fl = Float.parseFloat(equalizerPreferences.mSP.getString("row_" + j, "50"));
                    values.add(new PointValue(j, fl));
                }

                Line line = new Line(values);
                line.setColor(ChartUtils.COLORS[i]);
                line.setCubic(true);
                line.setFilled(false);
                line.setHasLabels(false);
                line.setHasLines(hasLines);
                line.setHasPoints(false);
                lines.add(line);
            }

            data = new LineChartData(lines);
            // Negative infinity as base value sets the base below any progress value.
            data.setBaseValue(Float.NEGATIVE_INFINITY);
            chart.setLineChartData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only sets each point's animation target from the saved rows; the caller starts the
     * animation.
     */
    private void prepareDataAnimation() {

        for (Line line : data.getLines()) {
            for (PointValue value : line.getValues()) {
                Log.d("prepareDataAnimation", value + "");
                // A point's x value is its band index 0..4. Its y target is the saved progress for
                // that band, or 50 (0 mB) when no row has been saved.
                value.setTarget(value.getX(), Float.parseFloat(equalizerPreferences.mSP.getString("row_" + (int) value.getX(), "50")));
            }
        }
    }

    /**
     * Moves every point of every line to the same target (i, b), then starts the animation at
     * once.
     */
    private void prepareDataAnimationSeekBarDrag(float i, float b) {

        for (Line line : data.getLines()) {
            for (PointValue value : line.getValues()) {
                Log.d("prepareDataAnimation", value + "");
                value.setTarget(i, b);
            }
        }
        chart.startDataAnimation();
    }

    /**
     * Sets targets from the saved rows and animates; both the preset path and the end of a drag
     * call it after writing rows.
     */
    public void updateDataLineChartFromSpinner() {
        prepareDataAnimation();
        chart.startDataAnimation();
    }

    /**
     * Host activities implement this to receive the uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Opens SettingActivity from the settings icon, using the fragment's activity as context.
     */
    class SettingsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        }
    }

}
