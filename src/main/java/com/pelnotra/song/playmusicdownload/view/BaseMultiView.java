/*
 * Plays a staggered pop-in over a list of views. startForMe builds a scale-from-zero animation for
 * each added view, then a handler starts them one at a time. Each animation makes its view visible
 * when it begins. A shared end counter calls the listener once every animation has finished. Views
 * must be added before startForMe runs.
 */
package com.pelnotra.song.playmusicdownload.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.pelnotra.song.playmusicdownload.boosterData.BaseCreative;
import com.pelnotra.song.playmusicdownload.boosterData.BaseObjectAnimator;

import java.util.ArrayList;

public class BaseMultiView {

    /**
     * Holds one BaseCreative per view, in the same order as arrViews, so ViewStartRunnable can
     * start them by index.
     */
    private ArrayList<BaseCreative> arrCreate = new ArrayList<>();
    private ArrayList<View> arrViews = new ArrayList<>();
    private ImageView imvDot;
    private ObjectAnimator mainAnimation;
    int viewIndex;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds this
     * object.
     */
    Handler handler = new Handler();
    int start;
    int endAnim;

    public BaseMultiView() {
    }

    public void setImageDot(ImageView myDot) {
        this.imvDot = myDot;
    }

    public void addView(View view) {
        arrViews.add(view);
    }

    public void addListView(ArrayList<View> list) {
        arrViews.addAll(list);
    }

    public void initAnimation(ObjectAnimator anim) {
        this.mainAnimation = anim;
    }

    private void startAView(int position) {
        arrCreate.get(position).startAnimationTogether();
    }

    public void startForMe() {
        ViewStartRunnable runnable = new ViewStartRunnable();
        for (int i = 0; i <arrViews.size(); i++) {
            final View view = arrViews.get(i);
            viewIndex = i;
            BaseCreative anim = new BaseCreative();

            // X and Y scale both run from 0 to 1 on the same view, growing it from nothing to full
            // size.
            ObjectAnimator x = ObjectAnimator.ofFloat(view, BaseObjectAnimator.SCALE_X, 0, 1);
            ObjectAnimator y = ObjectAnimator.ofFloat(view, BaseObjectAnimator.SCALE_Y, 0, 1);
            anim.addAnimator(x);
            anim.addAnimator(y);

            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Log.e("test", "animation end");
                    endAnim++;
                    // Fires on the last view's end; the listener must be set first.
                    if (endAnim == arrCreate.size()) {
                        mListenerBaseMultiView.onEndListAnimation();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // Each view takes 300 ms and starts are 100 ms apart. With three views they start at
            // 100, 200 and 300 ms, and the last ends at about 600 ms.
            anim.setDuration(300);

            arrCreate.add(anim);
        }
        // Both counters are reset before the first post, since the runnable and the end listeners
        // read them.
        start = 0;
        endAnim = 0;
        handler.postDelayed(runnable, 100);
    }

    public void startPoint() {

    }

    // starts the views' animations one after another, 100 ms apart
    class ViewStartRunnable implements Runnable {

        @Override
        public void run() {
            Log.e("test", "start obj : " + start);
            startAView(start);
            start++;
            // Stops rescheduling once the last index has been started.
            if (start < arrCreate.size()) {
                handler.postDelayed(this, 100);
            }
        }
    }

    public void setListener(ListenerBaseMultiView mListenerBaseMultiView) {
        this.mListenerBaseMultiView = mListenerBaseMultiView;
    }

    private ListenerBaseMultiView mListenerBaseMultiView;
    public interface ListenerBaseMultiView {
        void onEndListAnimation();
    }
}
