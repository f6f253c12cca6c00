/*
 * Static helpers that read app, process and device facts from the platform. Most of them catch
 * their exceptions and return an empty string, 0 or false, so callers always get a value.
 * hasCarema reads MyApplication's context, so it needs onCreate to have run first.
 */
package com.pd.petdiary.util;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import com.pd.petdiary.MyApplication;

import java.math.BigInteger;
import java.security.MessageDigest;

public class SystemUtil {

    /**
     * 请求签名：md5("com.pd.petdiary") 的 32 位小写十六进制，每个请求相同
     */
    public static String getSign() {
        try {
            // The input never changes, so every call produces the same 16-byte digest.
            byte[] digest = MessageDigest.getInstance("MD5").digest("com.pd.petdiary".getBytes("UTF-8"));
            // Signum 1 reads the digest as a positive number. %032x pads it with leading zeros to
            // exactly 32 hex characters, which a plain toString(16) would drop.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Reached only if MD5 or UTF-8 is unavailable, and both are standard on the platform.
            return "";
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getChannelName(Context context) {
        return getUMChannelName(context);
    }

    /**
     * 清单里 meta-data UMENG_CHANNEL 的值
     */
    public static String getUMChannelName(Context context) {
        return UMUtils.getUmengChannel(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 当前进程名是否等于包名
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                // The process is found by pid and then compared by name, so a secondary process
                // named after the package plus ":remote" returns false.
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // No process list, or no entry for this pid, also counts as not the main process.
        return false;
    }

    public static boolean hasCarema() {
        // FEATURE_CAMERA_ANY is true if any camera exists, whether front, back or external.
        return MyApplication.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean ExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 复制到剪贴板，成功时返回 true
     */
    public static boolean copyToBorad(Context context, String text) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // "code" is the clip's label, not its text. Any exception, such as a missing clipboard
            // service, makes the method return false.
            cm.setPrimaryClip(ClipData.newPlainText("code", text));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMIUI() {
        // Compares only the device maker, ignoring case; it does not look at the system version.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
