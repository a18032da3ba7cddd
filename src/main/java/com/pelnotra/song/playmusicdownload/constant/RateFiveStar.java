/*
 * Rating dialog. Its five star images start invisible and are handed to a BaseMultiView; when that
 * view's animation sequence ends, the hand icon is shown. Clicking a star starts a one-second
 * timer that shows a toast and then closes the dialog with animation. Four or five stars also set
 * the "rated" preference. Closing plays mModalOutAnim on the content view and a window fade. When
 * the out animation ends, the dialog is dismissed, and unless the close came from cancel(), the
 * owning activity is finished.
 */
package com.pelnotra.song.playmusicdownload.constant;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.boosterData.BaseCreative;
import com.pelnotra.song.playmusicdownload.boosterData.BaseObjectAnimator;
import com.pelnotra.song.playmusicdownload.utils.SharedPreferencesUtil;
import com.pelnotra.song.playmusicdownload.view.BaseMultiView;
import com.pelnotra.song.playmusicdownload.view.ModUtils;
import com.pelnotra.song.playmusicdownload.view.OptAnimationLoader;

public class RateFiveStar extends Dialog {
    private ImageView star1, star2, star3, star4, star5,handIcon;
    private View mDialogView;
    private AnimationSet mModalOutAnim, mModalInAnim;
    private Animation mOverlayOutAnim;
    private boolean mCloseFromCancel;
    BaseCreative animModalIn, baseCreativeHand;
    private LinearLayout llListStar;
    private Context context;
    private Activity activity;
    /**
     * The theme id 0 selects the default dialog theme. The Activity is stored so DismissRunnable
     * can finish it; this is the only constructor that sets the field.
     */
    public RateFiveStar(Activity context) {
        this(context, 0);
        this.activity = context;
    }

    public RateFiveStar(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initRate();
        // context is assigned after initRate returns, so initRate relies on getContext() rather
        // than this field.
        this.context = context;
    }

    public void initRate() {

        // Back presses and outside taps both go through cancel(), which is overridden below to
        // animate instead of closing at once.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        animModalIn = new BaseCreative();
        // The scale keyframes overshoot and settle: 0.7, 1.05, 0.95, 1. Alpha runs from 0.2 to
        // 0.5, and the whole set lasts 50 ms.
        ObjectAnimator alphaShow = ObjectAnimator.ofFloat(mDialogView, BaseObjectAnimator.ALPHA, 0.2f, 0.5f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mDialogView, BaseObjectAnimator.SCALE_X, 0.7F, 1.05F, 0.95F, 1F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mDialogView, BaseObjectAnimator.SCALE_Y, 0.7F, 1.05F, 0.95F, 1F);
        animModalIn.addAnimator(alphaShow);
        animModalIn.addAnimator(scaleX);
        animModalIn.addAnimator(scaleY);
        animModalIn.setDuration(50);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        // The end of this out animation is what actually dismisses the dialog; see
        // ModalOutAnimationListener.
        mModalOutAnim.setAnimationListener(new ModalOutAnimationListener());

        mOverlayOutAnim = new FadeOutAnimation();
        // The window fades from fully opaque to transparent over 120 ms.
        mOverlayOutAnim.setDuration(120);
    }

    @Override
    public void cancel() {
        // Passing true marks the close as a cancel, so the hosting activity stays open.
        dismissWithAnimation(true);
    }

    /**
     * Both animations start together. llListStar and mDialogView are bound in onCreate, so this
     * must not run before the dialog has been created.
     */
    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        llListStar.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_5_star);
        star1 = (ImageView) findViewById(R.id.star_1);
        star2 = (ImageView) findViewById(R.id.star_2);
        star3 = (ImageView) findViewById(R.id.star_3);
        star4 = (ImageView) findViewById(R.id.star_4);
        star5 = (ImageView) findViewById(R.id.star_5);
        handIcon = (ImageView)findViewById(R.id.imv_hand);
        llListStar = (LinearLayout)findViewById(R.id.ll_list_star);

        star1.setVisibility(View.INVISIBLE);
        star2.setVisibility(View.INVISIBLE);
        star3.setVisibility(View.INVISIBLE);
        star4.setVisibility(View.INVISIBLE);
        star5.setVisibility(View.INVISIBLE);

        // The fifth star's click target is its enclosing frame, found by resource name through
        // ModUtils with the context stored in the constructor. The other four stars listen on the
        // images themselves.
        FrameLayout frameStar5 = (FrameLayout) findViewById(ModUtils.findViewId(context,"fr_star_5"));
        star1.setOnClickListener(new OneStarClickListener());
        star2.setOnClickListener(new TwoStarClickListener());
        star3.setOnClickListener(new ThreeStarClickListener());
        star4.setOnClickListener(new FourStarClickListener());
        frameStar5.setOnClickListener(new FiveStarClickListener());
        BaseMultiView baseMultiView = new BaseMultiView();
        baseMultiView.addView(star1);
        baseMultiView.addView(star2);
        baseMultiView.addView(star3);
        baseMultiView.addView(star4);
        baseMultiView.addView(star5);
        baseMultiView.setListener(new ListAnimationEndListener());
        baseMultiView.startForMe();
        // The window's content view is the target for both the in animation in onStart and the out
        // animation on close. It is bound last, after the star setup.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
    }
    class ListAnimationEndListener implements BaseMultiView.ListenerBaseMultiView{
        @Override
        public void onEndListAnimation() {
            startAnimationPoint();
        }
    }

    public void startAnimationPoint(){
        handIcon.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onStart() {
        // The modal-in animation replays on the content view each time the dialog starts.
        mDialogView.startAnimation(mModalInAnim);
    }

    class OneStarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The interval equals the total, so onTick runs once as the timer starts and the toast
            // shows immediately. onFinish closes the dialog about one second later. Each extra
            // click starts another timer with its own toast and close.
            CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long l) {
                    Toast.makeText(context,"I'm sorry to hear that",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    dismissWithAnimation(false);
                }
            };
            countDownTimer.start();
        }
    }

    class TwoStarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long l) {
                    Toast.makeText(context,"I'm sorry to hear that",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    dismissWithAnimation(false);
                }
            };
            countDownTimer.start();
        }
    }

    class ThreeStarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long l) {
                    Toast.makeText(context,"I'm sorry to hear that",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    dismissWithAnimation(false);
                }
            };
            countDownTimer.start();
        }
    }

    class FourStarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
             CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long l) {
                    Toast.makeText(context,"I'm happy to hear that",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    // Only the four- and five-star paths store "rated" as true, and they do it
                    // just before closing, once the timer has run out.
                    SharedPreferencesUtil.setTagEnable(context, "rated", true);
                    dismissWithAnimation(false);
                }
            };
            countDownTimer.start();

        }
    }

    class FiveStarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long l) {
                    Toast.makeText(context,"I'm happy to hear that",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    SharedPreferencesUtil.setTagEnable(context, "rated", true);
                    dismissWithAnimation(false);
                }
            };
            countDownTimer.start();

        }
    }

    class ModalOutAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
            // The view is hidden so it does not snap back into view between the end of the
            // animation and the dialog's dismissal.
            mDialogView.setVisibility(View.GONE);
            // DismissRunnable runs after this callback returns, from the view's message queue; it
            // finishes the activity unless the close came from cancel().
            mDialogView.post(new DismissRunnable());
            dismiss();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}

        class DismissRunnable implements Runnable {
            @Override
            public void run() {
                // A star click passes false, so choosing any rating finishes the owning activity,
                // while a cancel leaves it running.
                if(!mCloseFromCancel) {
                    activity.finish();
                }
            }
        }
    }
    // Fades the dialog window out as the animation progresses
    class FadeOutAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            wlp.alpha = 1 - interpolatedTime;
            getWindow().setAttributes(wlp);

        }
    }
}
