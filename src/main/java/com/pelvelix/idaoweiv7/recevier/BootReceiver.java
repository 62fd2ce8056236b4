/*
 * Starts LBSService when a broadcast arrives, but only if a stored NAME and PASSWORD are both
 * non-empty and "isTrack" reads 1. The action is not checked, so any broadcast delivered here
 * takes the same path.
 */
package com.pelvelix.idaoweiv7.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.pelvelix.idaoweiv7.service.LBSService;
import com.pelvelix.idaoweiv7.util.PrefsStore;

public class BootReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // 已登录且开启轨迹时，开机启动定位服务
        PrefsStore prefs = new PrefsStore(context, "IDaoweiV7");

        String name = prefs.getString("NAME");
        String password = prefs.getString("PASSWORD");
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)){
            return;
        }
        if (prefs.getInt("isTrack") != 1) {
            return;
        }
        Intent alarmIntent = new Intent(context, LBSService.class);
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 8.0, a service started while the app is in the background must go through
        // startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(alarmIntent);
        } else {
            context.startService(alarmIntent);
        }
    }
}
