package com.pelvelix.idaoweiv7.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

/**
 * 状态栏透明化
 */
public class SystemBarTintManager {
    // /Implement a shadow above the status bar.
    private static final int STATUS_BAR_SHADOW_COLOR = 0x99000000;

    private SystemBarConfig config;
    private boolean translucentStatus;
    private View shadowView;

    /**
     * The status bar counts as translucent if the theme sets windowTranslucentStatus or the window
     * already has FLAG_TRANSLUCENT_STATUS. Both are read before setTranslucentFlags, which clears
     * that flag on API 21 and above.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public SystemBarTintManager(Activity activity) {

        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // check theme attrs
            int[] attrs = {android.R.attr.windowTranslucentStatus,
                    android.R.attr.windowTranslucentNavigation};
            TypedArray a = activity.obtainStyledAttributes(attrs);
            try {
                translucentStatus = a.getBoolean(0, false);
            } finally {
                // Recycled in finally, so the TypedArray is released even if reading it throws.
                a.recycle();
            }
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if ((winParams.flags & bits) != 0) {
                translucentStatus = true;
            }
            setTranslucentFlags(activity);
        }

        // Must exist before addShadowView, which takes the shadow height from it.
        config = new SystemBarConfig(activity);

        // shadowView exists only when translucentStatus is true. The setters below check the same
        // flag, so they never touch it otherwise.
        if (translucentStatus) {
            // add shadow view
            addShadowView(activity, decorViewGroup);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static  void setTranslucentFlags(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Shows or hides the shadow view above the status bar.
     * @param on whether the shadow view is visible
     */
    public void setStatusBarTintEnabled(boolean on) {
        // Has no effect when the status bar is not translucent.
        if (translucentStatus) {
            shadowView.setVisibility(on ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same as setStatusBarTintEnabled.
     * @param on whether the shadow view is visible
     */
    public void setTintVisible(boolean on) {
        setStatusBarTintEnabled(on);
    }

    /**
     * Same as setStatusBarTintEnabled.
     * @param on whether the shadow view is visible
     */
    public void setTintEnabled(boolean on) {
        setStatusBarTintEnabled(on);
    }

    /**
     * Same as setTintResource.
     * @param res the background resource
     */
    public void setStatusBarTintResource(int res) {
        setTintResource(res);
    }

    /**
     * Apply a tint resource for system status bar.
     *
     * @param res the tint resource of the status bar
     */
    public void setTintResourceId(int res) {
        setTintResource(res);
    }

    /**
     * Apply a background resource to the status bar shadow view.
     * @param res the background resource
     */
    public void setTintResource(int res) {
        // Has no effect when the status bar is not translucent, because no shadow view exists
        // then.
        if (translucentStatus) {
            shadowView.setBackgroundResource(res);
        }
    }

    /**
     * Gets the configurator for the current system bar configuration.
     */
    public SystemBarConfig getConfig() {
        return config;
    }

    /**
     * The shadow view is added to the decor view at the top, as tall as the status bar. It stays
     * hidden until setStatusBarTintEnabled(true). Its color is black at alpha 0x99, about 60%.
     */
    private void addShadowView(Context context, ViewGroup container) {
        shadowView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        shadowView.setLayoutParams(params);
        shadowView.setBackgroundColor(STATUS_BAR_SHADOW_COLOR);
        shadowView.setVisibility(View.GONE);
        container.addView(shadowView);
    }

    /**
     * Class which describes system bar sizing and other characteristics for the current
     * device configuration.
     */
    public class SystemBarConfig {

        private static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";

        private int statusBarHeight;

        private int getResourceDimension(Resources resources, String resName) {
            // Looks up the framework dimension by name. It returns 0 when the resource does not
            // exist.
            int resourceId = resources.getIdentifier(resName, "dimen", "android");
            return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
        }

        private SystemBarConfig(Activity activity) {
            statusBarHeight = getResourceDimension(activity.getResources(), STATUS_BAR_HEIGHT_RES_NAME);
        }

        /**
         * Get the height of the system status bar.
         *
         * @return The height of the status bar, in pixels.
         */
        public int getStatusBarHeight() {
            return statusBarHeight;
        }

        /**
         * Get the height of the navigation bar, computed as the real screen height
         * minus the usable display height.
         *
         * @return The height of the navigation bar, in pixels.
         */
        public int getNavigationBarHeight(Activity activity) {
            // Real display height minus usable height, found by calling Display.getRealMetrics
            // through reflection. Example: 1920 real and 1794 usable gives 126. Any exception
            // leaves the result at 0.
            int navigationBarHeight = 0;

            try {
                int[] dimensions = new int[2];
                Display display = activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                Class c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, metrics);
                dimensions[0] = metrics.widthPixels;
                dimensions[1] = metrics.heightPixels;

                display.getMetrics(metrics);
                navigationBarHeight = dimensions[1] - metrics.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return navigationBarHeight;
        }



    }
}
