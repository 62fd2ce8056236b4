/*
 * Animated equaliser icon that draws barCount vertical bars rising from a baseline at the bottom
 * padding. onLayout seeds random heights and works out spacing so the bars span the padded width;
 * onDraw only paints the current heights. startAnimation runs a loop on a pooled worker thread.
 * Every frameDelay ms the loop sets each bar to |sin(phase + i)| of the available height and
 * signals animHandler, which invalidates on the UI thread. A generation counter shared with
 * stopAnimation ends the loop.
 */
package com.pelvelix.idaoweiv7.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VoicePlayingIcon extends View {
    private int barColor = Color.RED;//bar颜色
    private Paint barPaint;
    private int barCount = 4;//显示bar个数
    private float baseY;//底部基线
    private float barX;
    private float barSpacing;//bar间隔
    private float barWidth;//bar的宽度
    /**
     * Milliseconds slept per frame.
     */
    private int frameDelay;//刷新间隔
    private List<Bar> bars;
    private boolean animating = false;
    /**
     * Volatile so the worker sees each increment; a loop exits once this no longer matches the
     * value it captured.
     */
    private volatile int animGeneration;

    public class Bar {

        private float height;

        public Bar(float height) {
            this.height = height;
        }

        public float getHeight2() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

    public VoicePlayingIcon(Context context) {
        this(context, null);
    }

    public VoicePlayingIcon(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoicePlayingIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index: 0 colour, 1 count, 2 frame delay, 3 bar width in dp
        // (default 5).
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VoicePlayingIcon);
        barColor = ta.getColor(0, Color.RED);
        barCount = ta.getInt(1, 4);
        barWidth =  AppUtils.dpToPx(getContext(),ta.getFloat(3, 5));
        frameDelay = ta.getInt(2, 40);
        ta.recycle();
        initPaint();
    }

    private void initPaint() {
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(barColor);
        bars = new ArrayList<Bar>();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Restarts at the left padding on every draw, and each bar advances it by its width plus
        // the spacing.
        barX = getPaddingLeft();
        for (int i = 0; i < bars.size(); i++) {
            canvas.drawRect(barX, baseY - bars.get(i).getHeight2(), barX + barWidth, baseY, barPaint);
            barX += barSpacing + barWidth;
        }

    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        baseY = getHeight() - getPaddingBottom();
        Random random = new Random();
        if (bars != null) {
            bars.clear();
        }
        for (int i = 0; i < barCount; i++) {
            // Initial heights are random tenths of the padded height, from 10% to 100%; e.g. a
            // padded height of 40 and nextInt 3 give 16.
            bars.add(new Bar((float) (0.1 * (random.nextInt(10) + 1) * (getHeight() - getPaddingBottom() - getPaddingTop()))));
        }

        // Spreads the width left after all bars over barCount-1 gaps, so the last bar ends at the
        // right padding; e.g. width 60, no padding and 4 bars of 6 give 12.
        barSpacing = (getWidth() - getPaddingLeft() - getPaddingRight() - barWidth * barCount) / (barCount - 1);
    }

    @SuppressLint("HandlerLeak")
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }
    };

    public void startAnimation() {
        if (!animating) {
            // Each start claims a new generation, and any earlier loop exits at its next check.
            final int generation = ++animGeneration;
            ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(Priority.HIGH) {
                @Override
                public void run() {
                    float phase = 0.0f;
                    // The worker thread returns once stopAnimation or a later start changes the generation.
                    while (generation == animGeneration && phase < Integer.MAX_VALUE) {
                        try {
                            for (int i = 0; i < bars.size(); i++) {
                                // Offsetting by the bar index staggers the bars; e.g. at phase 0
                                // bar 1 gets a height factor of about 0.84.
                                float current = (float) Math.abs(Math.sin(phase + i));
                                bars.get(i).setHeight(current * (baseY - getPaddingTop()));
                            }
                            Thread.sleep(frameDelay);
                            // 暂停时不推进相位
                            if (!animating) {
                                continue;
                            }
                            animHandler.sendEmptyMessage(0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // An interrupt is logged and the frame is retried without advancing
                            // the phase.
                            continue;
                        }
                        phase = (float) (phase + 0.1);
                    }
                }
            });
            // Blocks further starts until stopAnimation clears it.
            animating = true;
        }
    }

    public void stopAnimation() {
        // Clearing the flag re-enables startAnimation, and the generation bump ends the running
        // loop.
        animating = false;
        animGeneration++;
        invalidate();//通知ui线程更新
    }
}
