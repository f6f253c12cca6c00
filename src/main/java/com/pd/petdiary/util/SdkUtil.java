/*
 * Starts the app's third-party SDKs in one fixed sequence and reports progress through an optional
 * ISdk listener. getInstance keeps one shared SdkUtil holding the first Context passed in, and
 * initAllSdks runs initKGS, initUM, the TTManagerHolder setup and the GDTADManager setup in that
 * order. An Exception from any step skips the remaining steps and leads to onLoadError instead of
 * onLoadComplete.
 */
package com.pd.petdiary.util;

import android.content.Context;

import com.dotools.toutiaolibrary.TTManagerHolder;
import com.dtbus.ggs.KGSManager;
import com.pd.petdiary.AppConfig;
import com.pd.petdiary.MyApplication;
import com.qq.e.comm.managers.GDTADManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Objects;

public class SdkUtil {
    /**
     * Callbacks around initAllSdks: onLoadPre before the first step, then onLoadComplete after the
     * last step or onLoadError once an Exception escapes.
     */
    public interface ISdk {
        void onLoadPre();

        void onLoadComplete();

        void onLoadError();
    }

    private ISdk iSdk;
    private Context context;

    private static SdkUtil instance;

    public SdkUtil(Context context) {
        this.context = context;
    }
    /**
     * Lazily creates the shared instance; later calls return it unchanged and ignore their context
     * argument.
     */
    public static SdkUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SdkUtil(context);
        }
        return instance;
    }

    public void initAllSdks() {
        try {
            if (iSdk != null)
            iSdk.onLoadPre();

            initKGS();
            initUM();
            TTManagerHolder.doInit(context,
                    AppConfig.TT_APP_ID, true);
            // Prefixing an empty string converts the constant to the String that initWith takes.
            GDTADManager.getInstance().initWith(context, "" + AppConfig.GDT_APP_ID);

            if (iSdk != null)
            iSdk.onLoadComplete();
        } catch (Exception e) {
            if (iSdk != null)
            iSdk.onLoadError();
        }
    }


    private void initKGS() {
        // A null channel name falls back to the literal "111"; requireNonNull makes a null package
        // name throw, which initAllSdks catches and reports through onLoadError.
        String channelName = SystemUtil.getUMChannelName(context);
        KGSManager kgsManager = new KGSManager(
                context,
                Objects.requireNonNull(SystemUtil.getPackageName(context)),
                channelName == null ? "111" : channelName,
                SystemUtil.getVersionCode(context)
        );
        kgsManager.initSwitchState();
    }

    /**
     * 友盟分析统计初始化
     */
    private void initUM() {
        LogUtil.e(AppConfig.LOG_TAG, "初始化：友盟开始加载----------");
        // UMConfigure setup runs only in the main process; in any other process initUM only logs.
        if (SystemUtil.isMainProcess(context)) {//表示是主进程
            UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);//统计方式：页面采集方式自动
            UMConfigure.setProcessEvent(true);//支持同一个key值，在多进程里可以分开统计
            UMConfigure.setLogEnabled(false);//关闭日志输出
        }
    }
}
