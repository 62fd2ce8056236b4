/*
 * Builds Toasts whose internal handler is swapped for a wrapper that catches exceptions thrown
 * while messages are dispatched. A static block looks up, once and by reflection, Toast's private
 * mTN field and that object's mHandler field. makeToast creates the toast, and hookToast then
 * replaces mHandler with a SafeHandler that wraps the original. If the lookup fails, the fields
 * stay null and hookToast's own catch leaves the toast unhooked.
 */
package com.pelvelix.idaoweiv7.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Toast工具类<br>
 * 通过反射替换Toast内部的Handler，捕获其分发消息时抛出的异常
 *
 */
public class ToastCompat {

    private static Field toastTnField;
    private static Field tnHandlerField;

    static {
        try {
            toastTnField = Toast.class.getDeclaredField("mTN");
            toastTnField.setAccessible(true);
            tnHandlerField = toastTnField.getType().getDeclaredField("mHandler");
            tnHandlerField.setAccessible(true);
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    public ToastCompat() {
    }

    private static void hookToast(Toast toast) {
        try {
            Object tn = toastTnField.get(toast);
            Handler tnHandler = (Handler)tnHandlerField.get(tn);
            tnHandlerField.set(tn, new ToastCompat.SafeHandler(tnHandler));
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        hookToast(toast);
        return toast;
    }

    public static Toast makeToast(Context context, int resId, int duration) {
        Toast toast = Toast.makeText(context, resId, duration);
        hookToast(toast);
        return toast;
    }

    public static class SafeHandler extends Handler {
        private Handler target;

        public SafeHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // super.dispatchMessage routes the message to handleMessage below, which forwards
                // it to the original handler, so the original handler's work runs inside this try.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.getStackTrace();
            }

        }

        @Override
        public void handleMessage(Message msg) {
            this.target.handleMessage(msg);
        }
    }
}
