/*
 * Pulses a view by scaling it on both axes from 1 to 1.2 and back to 1, with the two animators
 * running together in the shared set.
 */
package com.pelvelix.idaoweiv7.anim;

import android.view.View;

import android.animation.ObjectAnimator;

public class BounceAnimator extends BaseViewAnimator {
    public BounceAnimator() {
    }

    @Override
    public void setupAnimator(View view) {
        this.getAnimator().playTogether(ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0F, 1.2F, 1.0F}),
                ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0F, 1.2F, 1.0F}));
    }
}
