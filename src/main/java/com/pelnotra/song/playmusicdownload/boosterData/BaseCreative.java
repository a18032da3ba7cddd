package com.pelnotra.song.playmusicdownload.boosterData;

import android.animation.Animator;
import android.animation.AnimatorSet;

import java.util.ArrayList;

/**
 * Collects animators and plays them together as one AnimatorSet. A listener added after the start
 * still hears the end, since the set is the same object.
 */
public class BaseCreative {
    private final AnimatorSet animatorSet = new AnimatorSet();
    private final ArrayList<Animator> animators = new ArrayList<>();

    public void addAnimator(Animator animator) {
        animators.add(animator);
    }

    public void setDuration(long duration) {
        animatorSet.setDuration(duration);
    }

    public void startAnimationTogether() {
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    public void addListener(Animator.AnimatorListener listener) {
        animatorSet.addListener(listener);
    }
}
