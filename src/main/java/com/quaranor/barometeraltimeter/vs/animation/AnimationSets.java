/*
 * Builds a rotate-about-centre animation set that holds its final angle.
 */
package com.quaranor.barometeraltimeter.vs.animation;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationSets {

    /**
     * Rotates from 0 to `toDegrees` about the view's centre over 1.5 s, slowing toward the end.
     */
    public AnimationSet animationRotate(float toDegrees) {
        // The argument true shares the set's DecelerateInterpolator with the child rotation.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new DecelerateInterpolator());
        // With fill enabled and fill after, the view stays at toDegrees once the animation ends
        // instead of snapping back to 0.
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);

        RotateAnimation rotate = new RotateAnimation(
                0,
                toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotate.setDuration(1500);
        rotate.setFillAfter(true);
        animationSet.addAnimation(rotate);

        return animationSet;
    }
}
