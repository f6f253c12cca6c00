/*
 * Sends analytics events through UMPostUtils and reads the distribution channel from manifest
 * meta-data. One lazily created instance shares a static context and a static key-value map.
 * getInstance replaces the context on each call, so events use the context most recently passed
 * in.
 */
package com.pd.petdiary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dotools.umlibrary.UMPostUtils;

import java.util.HashMap;

public class UMUtils {
    private static Context context;
    private static HashMap<String, String> map = new HashMap<>();
    private static UMUtils um;

    public synchronized static UMUtils getInstance(Context mContext) {
        map.clear();
        context = mContext;
        if (um == null) {
            um = new UMUtils();
        }
        return um;
    }

    public void pageAction(String key, String value) {
        // The shared map is cleared first, so each event carries exactly one key-value pair.
        map.clear();
        map.put(key, value);
        UMPostUtils.INSTANCE.onEventMap(context, "pages_num", map);
    }

    public void functionAction(String key, String value) {
        map.clear();
        map.put(key, value);
        UMPostUtils.INSTANCE.onEventMap(context, "function_num", map);
    }

    /**
     * Sends the caller's map as is, without touching the shared map.
     */
    public void functionAction(HashMap<String, String> map) {
        UMPostUtils.INSTANCE.onEventMap(context, "function_num", map);
    }

    /**
     * 通过预先在AndroidManifest.xml里面添加的meta-data字段获取渠道号
     */
    public static String getUmengChannel(Context ctx) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);

            Object ch = applicationInfo.metaData.get("UMENG_CHANNEL");
            // A numeric meta-data value is read as an Integer and returned as decimal text, and a
            // string is returned unchanged. Any other type, a missing key or a failed lookup gives
            // an empty string.
            if (ch instanceof Integer) {
                int id = applicationInfo.metaData.getInt("UMENG_CHANNEL");
                return id + "";
            } else if (ch instanceof String) {
                return applicationInfo.metaData.getString("UMENG_CHANNEL");
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
