/*
 * Sets up process-wide state when the app starts and shows a splash dialog each time the app comes
 * back to the foreground. onCreate records the context and screen size and runs AppConfig.init
 * before anything reads the fields it fills. It then builds the cache database and starts the SDKs
 * only if the first-start agreement was already accepted. The lifecycle listener checks isPetPhoto
 * first, so one return from the camera or gallery skips one splash. Otherwise, every activity
 * except ActivityLaunch that is not finishing gets the splash.
 */
package com.pd.petdiary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.Utils;
import com.ido.news.splashlibrary.callback.SplashCallBack;
import com.pd.petdiary.util.PETCacheHelper;
import com.pd.petdiary.util.SdkUtil;
import com.pd.petdiary.view.activity.ActivityLaunch;
import com.pd.petdiary.view.activity.helper.ActivityManager;
import com.pd.petdiary.view.dialog.DialogSplash;

public class MyApplication extends Application {
    /**
     * A static application context, set at the very start of onCreate and read by helpers such as
     * FileUtil and SystemUtil; it is null before then.
     */
    private static Context context;
    private static int screenWidth;
    private static int screenHeight;

    /**
     * ModelPetPhoto sets it before leaving for the camera or the gallery, so coming back from
     * there shows no splash.
     */
    public static boolean isPetPhoto;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The screen size is read once here and stored statically, so later changes are not picked
        // up.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        AppConfig.init(this);
        Utils.init(this);
        // 缓存数据库：以本次的 context 新建，各页面用无参 getInstance() 取
        PETCacheHelper.Companion.setInstance(null);
        PETCacheHelper.Companion.getInstance(this, PETCacheHelper.Companion.getDBNAME(), null,
                PETCacheHelper.Companion.getSQLVERSION());
        // 首次启动在同意协议后由 ActivityLaunch 初始化
        if (!AppConfig.ifFirstStart()) {
            initAllSdks();
        }
        registerActivityLifecycleCallbacks(ActivityManager.getActivityLifecycleCallbacks(new ActivityManager.OnAppStatusListener() {
            @Override
            public void onFront(Activity activity) {
                // The flag is one-shot: it is cleared on the first return, so only that return
                // skips the splash.
                if (isPetPhoto) {
                    isPetPhoto = false;
                    return;
                }
                // The launch activity gets no splash from here, and a finishing activity gets none
                // because its window is going away.
                if (!(activity instanceof ActivityLaunch) && !activity.isFinishing()) {
                    showSplash(activity);
                }
            }

            @Override
            public void onBack(Activity activity) {
            }
        }));
    }

    /**
     * 回到前台时在当前页面上显示开屏，开屏结束即关闭
     */
    private void showSplash(Activity activity) {
        final DialogSplash dialog = new DialogSplash(activity);
        // show can throw when the activity's window is no longer valid; in that case the splash is
        // not started at all.
        try {
            dialog.show();
        } catch (Exception e) {
            return;
        }
        // Every outcome except onShow closes the dialog, so the dialog stays up only while the
        // splash is running.
        dialog.showSplash(new SplashCallBack() {
            @Override
            public void onSuccess() {
                close();
            }

            @Override
            public void onFailed() {
                close();
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onSkip() {
                close();
            }

            @Override
            public void onClick() {
                close();
            }

            // The isShowing check and the catch cover a callback that arrives after the dialog was
            // dismissed or its activity was destroyed.
            private void close() {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Public so that, on a first start, the SDKs can be started later from outside, once the
     * agreement is accepted.
     */
    public void initAllSdks() {
        SdkUtil.getInstance(this).initAllSdks();
    }

    public static Context getContext() {
        return context;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }
}
