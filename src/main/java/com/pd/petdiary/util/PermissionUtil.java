/*
 * Holds permission sets and wraps AndPermission. checkPermission asks whether the given
 * permissions are granted, and getPermission requests them at runtime and reports the result
 * through IPermission. A null listener makes getPermission drop the outcome.
 */
package com.pd.petdiary.util;

import android.Manifest;
import android.content.Context;

import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class PermissionUtil {

    /**
     * The arrays are public static and not final, so every caller shares the same array object.
     */
    public static String[] recordPermission = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };//录音权限

    public static String[] cameraPermission = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };//相机权限

    public static String[] cardPermission = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };//存储权限

    public static boolean checkPermission(Context context, String[] permission) {
        return AndPermission.hasPermissions(context, permission);
    }

    public interface IPermission {
        void onSuccess();

        /**
         * data holds the denied permissions from AndPermission, or null when the request itself
         * threw.
         */
        void onFail(List<String> data);
    }

    /**
     * If building or starting the request throws, onFail(null) is called instead, so a listener
     * must accept a null list.
     */
    public static void getPermission(Context context, String[] permission, IPermission iPermission) {
        try {
            AndPermission.with(context)
                    .runtime()
                    .permission(permission)
                    .onGranted(permissions -> {
                        // Null checks here and below let callers pass no listener.
                        if (iPermission != null) {
                            iPermission.onSuccess();
                        }
                    })
                    .onDenied(permissions -> {
                        if (iPermission != null) {
                            iPermission.onFail(permissions);
                        }
                    })
                    .start();
        } catch (Exception e) {
            if (iPermission != null) {
                iPermission.onFail(null);
            }
        }
    }
}
