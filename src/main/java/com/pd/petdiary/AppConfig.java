/*
 * Holds app-wide constants and reads and writes the user's settings through SharedPreferenceUtil.
 * init fills OSS_ENDPOINT, OSS_IMG_BASE_URL and LOCAL_PATH from the petdiary.server system
 * property and the app's files directory, so those three are null until it has run. server() is
 * the one place that reads the property and makes it end in '/', and both init and getServerUrl go
 * through it. Each getter and setter pair shares a private preference key. An empty stored string
 * reads back as null for the user code and the head paths.
 */
package com.pd.petdiary;

import android.content.Context;

import com.pd.petdiary.util.SharedPreferenceUtil;

import java.io.File;

public class AppConfig {
    public static final String LOG_TAG = "PetDiary_";

    /**
     * 服务器设置（Java 系统属性，如 http://127.0.0.1:8765/）：设置后 API、OSS 上传和图片地址都指向它。
     */
    public static final String SERVER_PROPERTY = "petdiary.server";

    public static final String OSS_KEY = "oss-access-key";
    public static final String OSS_SECRET_KEY = "oss-secret-key";
    public static final String OSS_TEST_BUCKET = "petdiary";
    public static final String OSS_UPLOAD_DIR = "head/";
    // 对象键 = OSS_UPLOAD_DIR + 文件名，公开地址 = OSS_IMG_BASE_URL + 文件名；由 init 按服务器设置填写
    public static String OSS_ENDPOINT;
    public static String OSS_IMG_BASE_URL;

    // 广告 ID（占位）
    public static final String TT_APP_ID = "tt-app-id";
    public static final String GDT_APP_ID = "gdt-app-id";
    public static final String TT_BANNER_NEW = "tt-banner-id";

    public static final String AGREEMENT_SERVICE = "http://api.example/agreement.html";

    // 日记达到该条数时提示评分一次
    public static final int showRateDiaryCount = 5;

    // 保存宠物头像 JPEG 的目录，由 init 填写
    public static String LOCAL_PATH;

    private static final String SP_USER_CODE = "user_code";
    private static final String SP_BASE_URL = "base_url";
    private static final String SP_LAST_RUNTIME = "last_runtime";
    private static final String SP_HEAD = "pet_head_";
    private static final String SP_RATE_BY_DIARY = "rate_by_diary";

    /**
     * Called by MyApplication.onCreate, so the property must be set before the application starts.
     */
    static void init(Context context) {
        String server = server();
        OSS_ENDPOINT = server != null ? server : "http://oss.example.com/";
        OSS_IMG_BASE_URL = (server != null ? server + OSS_TEST_BUCKET + "/"
                : "http://" + OSS_TEST_BUCKET + ".oss.example.com/") + OSS_UPLOAD_DIR;
        LOCAL_PATH = new File(context.getFilesDir(), "head").getAbsolutePath();
    }

    private static String server() {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null || server.endsWith("/") ? server : server + "/";
    }

    /**
     * @return 设置的服务器地址（以 / 结尾），未设置时为 http://api.example/
     */
    public static String getServerUrl() {
        String server = server();
        return server != null ? server : "http://api.example/";
    }

    public static boolean ifFirstStart() {
        // The cast expects an Integer to be stored. The default of 0 makes a fresh install count
        // as a first start until the flag is written.
        return (Integer) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_first_launch, 0) == 0;
    }

    public static boolean isLogin() {
        // Logged in means only that a non-empty user code is stored; nothing is checked with the
        // server.
        return getUserId() != null;
    }

    /**
     * 保存用户码（备份密钥）
     */
    public static void setLogin(String code) {
        SharedPreferenceUtil.setParam(SP_USER_CODE, code);
    }

    /**
     * @return 用户码，未注册时为 null
     */
    public static String getUserId() {
        String code = (String) SharedPreferenceUtil.getParam(SP_USER_CODE, "");
        // Because an empty code reads back as null, setLogin("") makes isLogin return false.
        return code.isEmpty() ? null : code;
    }

    public static String getBaseUrl() {
        // Until setBaseUrl stores a value, the default follows getServerUrl and so follows the
        // system property.
        return (String) SharedPreferenceUtil.getParam(SP_BASE_URL, getServerUrl());
    }

    public static void setBaseUrl(String url) {
        SharedPreferenceUtil.setParam(SP_BASE_URL, url);
    }

    public static long getLastRuntime() {
        // The 0L default keeps the read type Long, so the cast works as long as setLastRuntime has
        // always written a long.
        return (Long) SharedPreferenceUtil.getParam(SP_LAST_RUNTIME, 0L);
    }

    public static void setLastRuntime(long time) {
        SharedPreferenceUtil.setParam(SP_LAST_RUNTIME, time);
    }

    /**
     * @return 该宠物保存在本地的头像路径，没有时为 null
     */
    public static String getPetHeadLocalUrl(String petId) {
        // Each pet has its own key, made of pet_head_ plus its id; for example, pet 7 uses
        // pet_head_7.
        String path = (String) SharedPreferenceUtil.getParam(SP_HEAD + petId, "");
        return path.isEmpty() ? null : path;
    }

    public static void setHeadMap(String petId, String path) {
        SharedPreferenceUtil.setParam(SP_HEAD + petId, path);
    }

    public static boolean isShowRateByDiary() {
        return (Boolean) SharedPreferenceUtil.getParam(SP_RATE_BY_DIARY, false);
    }

    public static void setShowRateByDiary() {
        SharedPreferenceUtil.setParam(SP_RATE_BY_DIARY, true);
    }
}
