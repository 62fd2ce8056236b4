/*
 * Runs a countdown on a TextView. start copies the duration into remainingTime and sends a tick.
 * Each tick disables the view, shows the seconds left and schedules the next tick one interval
 * later. A tick that finds no time left re-enables the view with its normal text and colour. The
 * view is held weakly, so the tick chain stops once the view is gone.
 */
package com.pelvelix.idaoweiv7.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;

import java.lang.ref.WeakReference;

public class VerifyCodeTimer {
    /**
     * Built with the no-argument Handler constructor, so ticks run on the looper of the thread
     * that creates this timer, which must have one.
     */
    @SuppressLint("HandlerLeak")
    private Handler timerHandler;

    private final int tickMessageId = 10010;
    private long totalDuration = 1 * 60 * 1000;
    private long remainingTime;
    private long interval = 1000;
    private WeakReference<TextView> viewRef;
    private Context context;

    public VerifyCodeTimer(TextView view, Context context) {
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == tickMessageId) {
                    // With the default 60000 ms and 1000 ms steps, the first tick shows 60 and the
                    // following ones count down to 1; the tick 60 seconds after start sees 0 and
                    // restores the view.
                    if (remainingTime > 0) {
                        updateView(false);
                        remainingTime -= interval;
                        // viewRef.get() 判断timeHandler监听是否停止
                        if (viewRef.get() != null) {
                            timerHandler.sendEmptyMessageDelayed(tickMessageId, interval);
                        }
                    } else {
                        updateView(true);
                    }
                }

                super.handleMessage(msg);
            }
        };

        this.viewRef = new WeakReference<>(view);
        this.context = context;
    }

    public VerifyCodeTimer(TextView view, long duration, Context context) {
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == tickMessageId) {
                    if (remainingTime > 0) {
                        updateView(false);
                        remainingTime -= interval;

                        if (viewRef.get() != null) {
                            timerHandler.sendEmptyMessageDelayed(tickMessageId, interval);
                        }
                    } else {
                        updateView(true);
                    }
                }

                super.handleMessage(msg);
            }
        };

        this.viewRef = new WeakReference<>(view);
        this.totalDuration = duration;
        this.context = context;
    }

    /**
     * Only changes what the next start copies; a countdown already running keeps its
     * remainingTime.
     */
    public VerifyCodeTimer setDuration(long duration, Context context) {
        this.totalDuration = duration;
        this.context = context;
        return this;
    }

    public VerifyCodeTimer start() {
        remainingTime = totalDuration;
        timerHandler.sendEmptyMessage(tickMessageId);
        return this;
    }

    public VerifyCodeTimer stop() {
        // Zeroing makes the next tick restore the view; a tick that was already queued also sees
        // 0, and its updateView(true) does nothing because the view is already clickable.
        remainingTime = 0;
        timerHandler.sendEmptyMessage(tickMessageId);
        return this;
    }

    public VerifyCodeTimer setClickListener(@Nullable final View.OnClickListener listener) {
        TextView view = viewRef.get();
        if (view != null) {
            view.setOnClickListener(view1 -> {
                // Dropping queued ticks halts the current countdown before the listener runs, so a
                // start from the listener begins one fresh chain instead of adding a second.
                timerHandler.removeMessages(tickMessageId);
                if (listener != null) {
                    listener.onClick(view1);
                }
            });
        }
        return this;
    }

    private void updateView(boolean clickable) {
        TextView view = viewRef.get();
        if (view != null) {
            if (clickable) {
                if (!view.isClickable()) {
                    view.setClickable(clickable);
                    view.setEnabled(clickable);
                    view.setText(R.string.regist_get_verification_code_text);
                    view.setTextColor(ContextCompat.getColor(context, R.color.regist_get_verification_code_text_color));
                }
            } else {
                if (view.isClickable()) {
                    view.setClickable(clickable);
                    view.setEnabled(clickable);
                }
                // Integer division shows whole seconds, so 59500 ms displays 59.
                view.setText((remainingTime / 1000) + view.getContext().getString(R.string.regist_get_verification_code_hint));
                view.setTextColor(ContextCompat.getColor(context, R.color.location_hint_color));
            }
        }
    }
}
