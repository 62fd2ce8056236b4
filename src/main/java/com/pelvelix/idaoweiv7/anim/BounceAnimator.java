package com.pelvelix.idaoweiv7.anim;

import android.view.View;

import b.e.a.l;

public class BounceAnimator extends BaseViewAnimator {
    public BounceAnimator() {
    }

    @Override
    public void setupAnimator(View view) {
        // Both axes get the same value sequence, ending back at 1.0.
        this.getAnimator().b(l.a(view, "scaleY", new float[]{1.0F, 1.2F, 1.0F}),
                l.a(view, "scaleX", new float[]{1.0F, 1.2F, 1.0F}));
    }
}
