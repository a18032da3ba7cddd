/*
 * Loads a view animation from a resource id by passing the context and id straight to
 * AnimationUtils.loadAnimation.
 */
package com.pelnotra.song.playmusicdownload.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class OptAnimationLoader {
    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
