/*
 * Builds AlertDialog builders themed by platform version by wrapping the caller's context: the
 * Material light alert theme from API 21 (Lollipop) on, and the Holo light theme before it.
 */
package com.pelvelix.idaoweiv7.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;

/**
 * @Package {@link com.pelvelix.idaoweiv7.util}
 */

public class DialogUtils {
    public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
        return new AlertDialog.Builder(
                new ContextThemeWrapper(context, getDialogTheme()));
    }

    public static int getDialogTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return android.R.style.Theme_Material_Light_Dialog_Alert;
        } else {
            return AlertDialog.THEME_HOLO_LIGHT;
        }
    }
}
