package com.pelvelix.idaoweiv7.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 点击时显示水波纹的外层布局。可以写在布局文件中包住子视图，也可以在代码里用
 * on(view).rippleAlpha(..).rippleOverlay(..).rippleHover(..).create() 把已有视图包起来。
 * 波纹跟随子视图的按下状态，触摸位置为波纹中心。
 */
public class MaterialRippleLayout extends FrameLayout {

    private static final int DEFAULT_COLOR = Color.BLACK;
    private static final float DEFAULT_ALPHA = 0.2f;

    private float rippleAlpha = DEFAULT_ALPHA;
    private boolean rippleOverlay = true;
    private boolean rippleHover = true;

    public MaterialRippleLayout(Context context) {
        super(context);
        init();
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 按下状态取自子视图，子视图照常处理点击
        setAddStatesFromChildren(true);
        updateRipple();
    }

    /**
     * 水波纹叠加在子视图之上（前景）或画在子视图之下（背景）；悬停时也显示浅色
     */
    private void updateRipple() {
        int alpha = Math.round(255 * rippleAlpha);
        int color = Color.argb(alpha, Color.red(DEFAULT_COLOR), Color.green(DEFAULT_COLOR), Color.blue(DEFAULT_COLOR));
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_hovered}, new int[]{}},
                new int[]{color, rippleHover ? Color.argb(alpha / 2, 0, 0, 0) : Color.TRANSPARENT, color});
        RippleDrawable ripple = new RippleDrawable(colors, null, new ColorDrawable(Color.WHITE));
        if (rippleOverlay) {
            setBackground(null);
            setForeground(ripple);
        } else {
            setForeground(null);
            setBackground(ripple);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN || ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            drawableHotspotChanged(ev.getX(), ev.getY());
        }
        return super.dispatchTouchEvent(ev);
    }

    public static RippleBuilder on(View view) {
        return new RippleBuilder(view);
    }

    /**
     * 把一个视图包进 MaterialRippleLayout：新布局放在视图原来的父布局和位置，沿用原来的布局参数
     */
    public static class RippleBuilder {
        private final View child;
        private float alpha = DEFAULT_ALPHA;
        private boolean overlay = true;
        private boolean hover = true;

        private RippleBuilder(View child) {
            this.child = child;
        }

        public RippleBuilder rippleAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public RippleBuilder rippleOverlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        public RippleBuilder rippleHover(boolean hover) {
            this.hover = hover;
            return this;
        }

        public MaterialRippleLayout create() {
            MaterialRippleLayout layout = new MaterialRippleLayout(child.getContext());
            layout.rippleAlpha = alpha;
            layout.rippleOverlay = overlay;
            layout.rippleHover = hover;
            layout.updateRipple();

            ViewGroup.LayoutParams params = child.getLayoutParams();
            ViewGroup parent = (ViewGroup) child.getParent();
            int index = 0;
            if (parent != null) {
                index = parent.indexOfChild(child);
                parent.removeView(child);
            }
            layout.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (parent != null) {
                if (params != null) {
                    parent.addView(layout, index, params);
                } else {
                    parent.addView(layout, index);
                }
            } else if (params != null) {
                layout.setLayoutParams(params);
            }
            return layout;
        }
    }
}
