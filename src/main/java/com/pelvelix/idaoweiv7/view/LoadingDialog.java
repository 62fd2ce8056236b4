/*
 * Builds a centered, non-outside-cancelable loading dialog and keeps the latest one in a static
 * field, whose image background is started as a frame animation on each window focus change.
 */
package com.pelvelix.idaoweiv7.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import com.pelvelix.idaoweiv7.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Replaced by every createDialog call, so onWindowFocusChanged animates the newest dialog's
     * image, not necessarily this instance's.
     */
    private static LoadingDialog sDialog;

    public static LoadingDialog createDialog(Context context){
        sDialog = new LoadingDialog(context, R.style.ProgressDialog);
        sDialog.setContentView(R.layout.progressdialog_view);
        sDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        sDialog.setCanceledOnTouchOutside(false);
        return sDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);

        if (sDialog == null){
            return;
        }

        // The image background must be an AnimationDrawable or the cast fails.
        ImageView imageView = (ImageView) sDialog.findViewById(R.id.progressdialog_iv_loadding);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }
}
