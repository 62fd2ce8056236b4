/*
 * Base for property animations on one view. prepare resets the view's transform and lets the
 * subclass fill the shared AnimatorSet in setupAnimator, then start runs that set. Duration is
 * kept in a field and only pushed to the set in startAnimation. Start delay, interpolator and
 * listeners go straight to the set. Setters return the instance so calls can be chained.
 */
package com.pelvelix.idaoweiv7.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class BaseViewAnimator {
    public static final long DEFAULT_DURATION = 1000;
    private long duration = DEFAULT_DURATION;
    private AnimatorSet animator = new AnimatorSet();

    public void start() {
        startAnimation();
    }

    /**
     * Returns the view to identity: opaque, unscaled, untranslated and unrotated. The pivot goes
     * to its centre, taken from the measured size, so a 200 by 100 view pivots at (100, 50).
     */
    public void resetViewProperties(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationY(0);
        view.setRotationX(0);
        view.setPivotX(view.getMeasuredWidth() / 2.0f);
        view.setPivotY(view.getMeasuredHeight() / 2.0f);
    }

    public BaseViewAnimator prepare(View view) {
        this.resetViewProperties(view);
        this.setupAnimator(view);
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public long getStartDelay() {
        return this.animator.getStartDelay();
    }

    public boolean isStarted() {
        return this.animator.isStarted();
    }

    public boolean isRunning() {
        return this.animator.isRunning();
    }

    public void pause() {
        this.animator.pause();
    }

    /**
     * The duration has to be applied here, just before starting, because setDuration only records
     * it in the field.
     */
    public void startAnimation() {
        this.animator.setDuration(duration);
        this.animator.start();
    }

    public BaseViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseViewAnimator addListener(Animator.AnimatorListener listener) {
        this.animator.addListener(listener);
        return this;
    }

    public AnimatorSet getAnimator() {
        return animator;
    }

    public BaseViewAnimator setInterpolator(Interpolator interpolator) {
        this.animator.setInterpolator(interpolator);
        return this;
    }

    public BaseViewAnimator setStartDelay(long delay) {
        this.getAnimator().setStartDelay(delay);
        return this;
    }

    public void cancel() {
        this.animator.cancel();
    }

    public void removeListener(Animator.AnimatorListener listener) {
        this.animator.removeListener(listener);
    }

    protected abstract void setupAnimator(View view);
}
