/*
 * Full-screen result screen that reads an integer "PERCENT" extra, formats it into the sum_rate_rs
 * string and shows the same text in both the title and summary views. Its buttons open the store
 * rating flow through RateApp, start the music player, or go to the main activity. onCreate must
 * call initData before initView, because initView formats percentBooster.
 */
package com.pelnotra.song.playmusicdownload.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.constant.RateApp;

public class ResultActivity extends Activity {
    private TextView txvSumRateApp,txvTitleResult;
    private ImageButton btnRateApp;
    private int percentBooster;
    private TextView btn_enable_visualizer,btn_enable_equalizer;
    private ImageButton imageButtonUpgrade;
    private LinearLayout rlProVersion;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setNavigationBarColor only exists from API 21, so older devices keep the default bar
        // colour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.color_nagava));
        }
        // requestWindowFeature has to come before setContentView; Android throws if the content is
        // already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_result);
        initData();
        initView();
    }
    public void initData(){
        Intent receiverIntent = getIntent();
        if(receiverIntent != null){
            // The default of 10 applies when the extra is absent. If there is no intent at all,
            // the field keeps its initial 0.
            percentBooster = receiverIntent.getIntExtra("PERCENT", 10);
        }
    }
    public void initView(){
        // The percent is passed as a String, so for a value of 25 the placeholder receives "25".
        String s = String.format(getResources().getString(R.string.sum_rate_rs),percentBooster+"");
        txvSumRateApp = (TextView)findViewById(R.id.sum_rate_app);
        txvTitleResult = (TextView)findViewById(R.id.tittle_result);
        btnRateApp = (ImageButton)findViewById(R.id.btn_rate);
        btn_enable_visualizer = (TextView)findViewById(R.id.btn_enable_visualizer);
        btn_enable_equalizer = (TextView)findViewById(R.id.btn_enable_equalizer);
        rlProVersion = (LinearLayout)findViewById(R.id.layout_pro_version);
        imageButtonUpgrade = (ImageButton)findViewById(R.id.btn_upgrade);
        imageButtonUpgrade.setOnClickListener(new UpgradeClickListener());
        // The pro-version block is hidden on every open, whatever state the app is in.
        rlProVersion.setVisibility(View.GONE);
        txvSumRateApp.setText(s);
        txvTitleResult.setText(s);
        btnRateApp.setOnClickListener(new RateAppClickListener());
        btn_enable_visualizer.setOnClickListener(new MusicPlayerClickListener());
        btn_enable_equalizer.setOnClickListener(new MainClickListener());
    }
    class RateAppClickListener implements  View.OnClickListener{
        @Override
        public void onClick(View view) {
            RateApp rateApp = new RateApp(getApplicationContext());
            rateApp.launchMarket();
        }
    }
    class MusicPlayerClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // This activity is not finished here, so pressing back from the player returns to this
            // screen.
            startActivity(new Intent(ResultActivity.this,MusicPlayerActivity.class));
        }
    }
    class MainClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ResultActivity.this,MainActivity.class);
            // The "FROM" extra tells MainActivity that the user came from this screen. finish()
            // then removes this screen from the back stack.
            intent.putExtra("FROM","RSActivity");
            startActivity(intent);
            finish();
        }
    }
    class UpgradeClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
        }
    }
}
