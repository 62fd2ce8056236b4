/*
 * Names the runtime permissions the app uses and groups them into fixed arrays by use. Two entry
 * points map an integer type from 0 to 5 onto one of those groups: one requests for an Activity
 * through EasyPermissions, the other for a support Fragment through the fragment itself. Each
 * keeps only the permissions not yet granted and passes them on with the caller's request code,
 * which the component's permission callback can use to match the result. storagePermissions is the
 * group FileUtils checks before its SD-card reads and writes.
 */
package com.pelvelix.idaoweiv7.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.pelvelix.idaoweiv7.R;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionUtils {

    /**
     * Each constant is the Manifest permission string, so it can go both into
     * EasyPermissions.hasPermissions checks and into the request arrays.
     */
    public static final String cameraPermission = Manifest.permission.CAMERA; //照相
    public static final String readContactsPermission = Manifest.permission.READ_CONTACTS; //读取联系人
    public static final String fineLocationPermission = Manifest.permission.ACCESS_FINE_LOCATION; //使用定位
    public static final String coarseLocationPermission = Manifest.permission.ACCESS_COARSE_LOCATION; //使用定位
    public static final String recordAudioPermission = Manifest.permission.RECORD_AUDIO; //录音
    public static final String readPhoneStatePermission = Manifest.permission.READ_PHONE_STATE; //获取手机信息
    public static final String readExternalStoragePermission = Manifest.permission.READ_EXTERNAL_STORAGE; //读取外部存储
    public static final String writeExternalStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE; //写入外部存储

    /**
     * 以下是App的所有权限，按照使用场景和权限组成分组
     */
    public static final String[] allPermissions = {cameraPermission, readContactsPermission, fineLocationPermission,
                                                   coarseLocationPermission, recordAudioPermission, readPhoneStatePermission,
                                                   readExternalStoragePermission, writeExternalStoragePermission};
    /* 定位服务、手机信息、存储 */
    public static final String[] locationPhoneStoragePermissions = {fineLocationPermission, coarseLocationPermission,
                                                                    readPhoneStatePermission, readExternalStoragePermission,
                                                                    writeExternalStoragePermission};
    /* 拍照、存储 */
    public static final String[] cameraStoragePermissions = {cameraPermission, readExternalStoragePermission,
                                                             writeExternalStoragePermission};
    /* 存储 */
    public static final String[] storagePermissions = {readExternalStoragePermission, writeExternalStoragePermission};
    /* 录音、存储 */
    public static final String[] audioStoragePermissions = {recordAudioPermission, readExternalStoragePermission,
                                                               writeExternalStoragePermission};
    /* 拍照、录音、存储 */
    public static final String[] cameraAudioStoragePermissions = {cameraPermission, recordAudioPermission,
                                                                  readExternalStoragePermission, writeExternalStoragePermission};

    /**
     * 权限申请入口
     *
     * @param type 权限类型
     * @param code 请求码
     */
    public static void requestPermissions(Activity activity, Context context, int type, int code) {
        // Any type outside 0 to 5 matches no case, so the list stays empty.
        List<String> needRequestPermissions = new ArrayList<>();
        switch (type) {
            // Type 0 checks all eight permissions, in the same order as allPermissions.
            case 0:
                // Each permission is checked on its own, so only those still missing are
                // requested, in a fixed order.
                if (!EasyPermissions.hasPermissions(activity, cameraPermission))
                    needRequestPermissions.add(cameraPermission);
                if (!EasyPermissions.hasPermissions(activity, readContactsPermission))
                    needRequestPermissions.add(readContactsPermission);
                if (!EasyPermissions.hasPermissions(activity, fineLocationPermission))
                    needRequestPermissions.add(fineLocationPermission);
                if (!EasyPermissions.hasPermissions(activity, coarseLocationPermission))
                    needRequestPermissions.add(coarseLocationPermission);
                if (!EasyPermissions.hasPermissions(activity, recordAudioPermission))
                    needRequestPermissions.add(recordAudioPermission);
                if (!EasyPermissions.hasPermissions(activity, readPhoneStatePermission))
                    needRequestPermissions.add(readPhoneStatePermission);
                if (!EasyPermissions.hasPermissions(activity, readExternalStoragePermission))
                    needRequestPermissions.add(readExternalStoragePermission);
                if (!EasyPermissions.hasPermissions(activity, writeExternalStoragePermission))
                    needRequestPermissions.add(writeExternalStoragePermission);
                break;
            // Type 1 covers the same permissions as cameraStoragePermissions.
            case 1:
                if (!EasyPermissions.hasPermissions(activity, cameraPermission))
                    needRequestPermissions.add(cameraPermission);
                if (!EasyPermissions.hasPermissions(activity, readExternalStoragePermission))
                    needRequestPermissions.add(readExternalStoragePermission);
                if (!EasyPermissions.hasPermissions(activity, writeExternalStoragePermission))
                    needRequestPermissions.add(writeExternalStoragePermission);
                break;
            // Type 2 covers the same permissions as locationPhoneStoragePermissions.
            case 2:
                if (!EasyPermissions.hasPermissions(activity, fineLocationPermission))
                    needRequestPermissions.add(fineLocationPermission);
                if (!EasyPermissions.hasPermissions(activity, coarseLocationPermission))
                    needRequestPermissions.add(coarseLocationPermission);
                if (!EasyPermissions.hasPermissions(activity, readPhoneStatePermission))
                    needRequestPermissions.add(readPhoneStatePermission);
                if (!EasyPermissions.hasPermissions(activity, readExternalStoragePermission))
                    needRequestPermissions.add(readExternalStoragePermission);
                if (!EasyPermissions.hasPermissions(activity, writeExternalStoragePermission))
                    needRequestPermissions.add(writeExternalStoragePermission);
                break;
            // Type 3 covers the same permissions as storagePermissions, the group FileUtils
            // checks.
            case 3:
                if (!EasyPermissions.hasPermissions(activity, readExternalStoragePermission))
                    needRequestPermissions.add(readExternalStoragePermission);
                if (!EasyPermissions.hasPermissions(activity, writeExternalStoragePermission))
                    needRequestPermissions.add(writeExternalStoragePermission);
                break;
            // Type 4 covers the same permissions as audioStoragePermissions.
            case 4:
                if (!EasyPermissions.hasPermissions(activity, recordAudioPermission))
                    needRequestPermissions.add(recordAudioPermission);
                if (!EasyPermissions.hasPermissions(activity, readExternalStoragePermission))
                    needRequestPermissions.add(readExternalStoragePermission);
                if (!EasyPermissions.hasPermissions(activity, writeExternalStoragePermission))
                    needRequestPermissions.add(writeExternalStoragePermission);
                break;
            // Type 5 covers the same permissions as cameraAudioStoragePermissions.
            case 5:
                if (!EasyPermissions.hasPermissions(activity, cameraPermission))
                    needRequestPermissions.add(cameraPermission);
                if (!EasyPermissions.hasPermissions(activity, recordAudioPermission))
                    needRequestPermissions.add(recordAudioPermission);
                if (!EasyPermissions.hasPermissions(activity, readExternalStoragePermission))
                    needRequestPermissions.add(readExternalStoragePermission);
                if (!EasyPermissions.hasPermissions(activity, writeExternalStoragePermission))
                    needRequestPermissions.add(writeExternalStoragePermission);
                break;
        }
        // The array is sized to the list, so toArray fills it exactly. When everything is already
        // granted, or the type is unknown, the array is empty but the request is still made.
        int length = needRequestPermissions.size();
        // The rationale text is the app name followed by the notice title, both taken from string
        // resources through the passed Context. The Activity both runs the request and receives
        // the result.
        EasyPermissions.requestPermissions(activity,
                context.getString(R.string.app_name) + context.getString(R.string.permission_notice_title),
                code, needRequestPermissions.toArray(new String[length]));
    }

    /**
     * 权限申请入口
     *
     * @param type 权限类型
     * @param code 请求码
     */
    public static void requestPermissionsForFragment(Fragment fragment, Context context, int type, int code) {
        // Grants are checked against the passed Context rather than the fragment, with the same
        // type mapping as requestPermissions.
        List<String> needRequestPermissions = new ArrayList<>();
        switch (type) {
            // Type 0 checks all eight permissions, in the same order as allPermissions.
            case 0:
                // As in the Activity version, only permissions not yet granted are added, in a
                // fixed order.
                if (!EasyPermissions.hasPermissions(context, cameraPermission))
                    needRequestPermissions.add(cameraPermission);
                if (!EasyPermissions.hasPermissions(context, readContactsPermission))
                    needRequestPermissions.add(readContactsPermission);
                if (!EasyPermissions.hasPermissions(context, fineLocationPermission))
                    needRequestPermissions.add(fineLocationPermission);
                if (!EasyPermissions.hasPermissions(context, coarseLocationPermission))
                    needRequestPermissions.add(coarseLocationPermission);
                if (!EasyPermissions.hasPermissions(context, recordAudioPermission))
                    needRequestPermissions.add(recordAudioPermission);
                if (!EasyPermissions.hasPermissions(context, readPhoneStatePermission))
                    needRequestPermissions.add(readPhoneStatePermission);
                if (!EasyPermissions.hasPermissions(context, readExternalStoragePermission))
                    needRequestPermissions.add(readExternalStoragePermission);
                if (!EasyPermissions.hasPermissions(context, writeExternalStoragePermission))
                    needRequestPermissions.add(writeExternalStoragePermission);
                break;
            // Type 1 covers the same permissions as cameraStoragePermissions.
            case 1:
                if (!EasyPermissions.hasPermissions(context, cameraPermission))
                    needRequestPermissions.add(cameraPermission);
                if (!EasyPermissions.hasPermissions(context, readExternalStoragePermission))
                    needRequestPermissions.add(readExternalStoragePermission);
                if (!EasyPermissions.hasPermissions(context, writeExternalStoragePermission))
                    needRequestPermissions.add(writeExternalStoragePermission);
                break;
            // Type 2 covers the same permissions as locationPhoneStoragePermissions.
            case 2:
                if (!EasyPermissions.hasPermissions(context, fineLocationPermission))
                    needRequestPermissions.add(fineLocationPermission);
                if (!EasyPermissions.hasPermissions(context, coarseLocationPermission))
                    needRequestPermissions.add(coarseLocationPermission);
                if (!EasyPermissions.hasPermissions(context, readPhoneStatePermission))
                    needRequestPermissions.add(readPhoneStatePermission);
                if (!EasyPermissions.hasPermissions(context, readExternalStoragePermission))
                    needRequestPermissions.add(readExternalStoragePermission);
                if (!EasyPermissions.hasPermissions(context, writeExternalStoragePermission))
                    needRequestPermissions.add(writeExternalStoragePermission);
                break;
            // Type 3 covers the same permissions as storagePermissions.
            case 3:
                if (!EasyPermissions.hasPermissions(context, readExternalStoragePermission))
                    needRequestPermissions.add(readExternalStoragePermission);
                if (!EasyPermissions.hasPermissions(context, writeExternalStoragePermission))
                    needRequestPermissions.add(writeExternalStoragePermission);
                break;
            // Type 4 covers the same permissions as audioStoragePermissions.
            case 4:
                if (!EasyPermissions.hasPermissions(context, recordAudioPermission))
                    needRequestPermissions.add(recordAudioPermission);
                if (!EasyPermissions.hasPermissions(context, readExternalStoragePermission))
                    needRequestPermissions.add(readExternalStoragePermission);
                if (!EasyPermissions.hasPermissions(context, writeExternalStoragePermission))
                    needRequestPermissions.add(writeExternalStoragePermission);
                break;
            // Type 5 covers the same permissions as cameraAudioStoragePermissions; an unknown type
            // leaves the list empty.
            case 5:
                if (!EasyPermissions.hasPermissions(context, cameraPermission))
                    needRequestPermissions.add(cameraPermission);
                if (!EasyPermissions.hasPermissions(context, recordAudioPermission))
                    needRequestPermissions.add(recordAudioPermission);
                if (!EasyPermissions.hasPermissions(context, readExternalStoragePermission))
                    needRequestPermissions.add(readExternalStoragePermission);
                if (!EasyPermissions.hasPermissions(context, writeExternalStoragePermission))
                    needRequestPermissions.add(writeExternalStoragePermission);
                break;
        }
        // Unlike requestPermissions, this path shows no rationale text; the Context is used only
        // for the grant checks above.
        int length = needRequestPermissions.size();
        // Requesting through the fragment delivers the result to the fragment rather than its
        // activity. EasyPermissions 3 takes only AndroidX fragments, so the support fragment asks
        // the system itself.
        fragment.requestPermissions(needRequestPermissions.toArray(new String[length]), code);
    }

}
