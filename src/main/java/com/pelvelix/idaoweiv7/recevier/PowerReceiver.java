/*
 * Holds LBSService's static wake lock while the screen is off and releases it when the screen
 * turns on. The null and isHeld checks mean the lock is acquired only when it is not held and
 * released only when it is, and nothing happens before the service has created it.
 */
package com.pelvelix.idaoweiv7.recevier;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvelix.idaoweiv7.service.LBSService;

public class PowerReceiver extends BroadcastReceiver {

    @SuppressLint("Wakelock")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            //息屏时持有唤醒锁
            if (LBSService.wakeLock != null && !LBSService.wakeLock.isHeld()) {
                LBSService.wakeLock.acquire();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            //亮屏时释放唤醒锁
            if (LBSService.wakeLock != null && LBSService.wakeLock.isHeld()) {
                LBSService.wakeLock.release();
            }
        }
    }
}
