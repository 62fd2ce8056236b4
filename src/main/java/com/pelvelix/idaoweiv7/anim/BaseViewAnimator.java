package com.pelvelix.idaoweiv7.anim;

import android.view.View;
import android.view.animation.Interpolator;

/**
 * Subclasses work on getAnimator() in setupAnimator. The duration is held here and only handed
 * over in startAnimation.
 */
public abstract class BaseViewAnimator {
    public static final long DEFAULT_DURATION = 1000;
    private long duration = DEFAULT_DURATION;
    private b.e.a.d_2 animator = new b.e.a.d_2();

    public void start() {
        startAnimation();
    }

    public void resetViewProperties(View view) {
        b.e.b.a_2.a(view, 1);
        b.e.b.a_2.g(view, 1);
        b.e.b.a_2.h(view, 1);
        b.e.b.a_2.i(view, 0);
        b.e.b.a_2.j(view, 0);
        b.e.b.a_2.d(view, 0);
        b.e.b.a_2.f(view, 0);
        b.e.b.a_2.e(view, 0);
        // The last two calls get the view's centre: measured 200x100 gives 100 and 50. Before the
        // first measure pass both are 0.
        b.e.b.a_2.b(view, view.getMeasuredWidth() / 2.0f);
        b.e.b.a_2.c(view, view.getMeasuredHeight() / 2.0f);
    }

    /**
     * Resets before setupAnimator, so every run starts from the same baseline.
     */
    public BaseViewAnimator prepare(View view) {
        this.resetViewProperties(view);
        this.setupAnimator(view);
        return this;
    }

    /**
     * Reports the stored value, which reaches the animator only when startAnimation runs.
     */
    public long getDuration() {
        return duration;
    }

    public long getStartDelay() {
        return this.animator.d();
    }

    public boolean isStarted() {
        return this.animator.e();
    }

    public boolean isRunning() {
        return this.animator.f();
    }

    public void pause() {
        this.animator.g();
    }

    public void startAnimation() {
        this.animator.a(duration);
        this.animator.j();
    }

    public BaseViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseViewAnimator addListener(b.e.a.a_2.a_3 listener) {
        this.animator.a(listener);
        return this;
    }

    public b.e.a.d_2 getAnimator() {
        return animator;
    }

    public BaseViewAnimator setInterpolator(Interpolator interpolator) {
        this.animator.a(interpolator);
        return this;
    }

    public BaseViewAnimator setStartDelay(long delay) {
        this.getAnimator().b(delay);
        return this;
    }

    public void cancel() {
        this.animator.cancel();
    }

    public void removeListener(b.e.a.a_2.a_3 listener) {
        this.animator.b(listener);
    }

    protected abstract void setupAnimator(View view);
}
