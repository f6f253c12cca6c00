/*
 * Loads a banner ad into a container the caller supplies, but only when a KGSManager status check
 * passes, and also converts pixels to dip. AdShow.loadToutiaoNativeFeedAd fills in the configured
 * banner code id and an empty callback, then hands back the same container it received.
 * loadTTNativeFeedAd does the loading through a new TT_Banner on each call. Results reach only
 * LogUtil: errors, render failures and render success are logged, and the other listener events
 * are ignored.
 */
package com.pd.petdiary.util.ad;

import android.content.Context;
import android.view.ViewGroup;

import api.ttbanner.Banner_API_TT;

import com.blankj.utilcode.util.Utils;
import com.dotools.toutiaolibrary.TT_Banner;
import com.dtbus.ggs.KGSManager;
import com.pd.petdiary.AppConfig;
import com.pd.petdiary.util.LogUtil;

public class AdUtil {
    public static class AdShow {
        public static ViewGroup loadToutiaoNativeFeedAd(Context context, final ViewGroup mExpressContainer) {
            AdUtil.loadTTNativeFeedAd(context, AppConfig.TT_BANNER_NEW, mExpressContainer, new IAdUtil() {
                @Override
                public void onLoadError(String str) {

                }

                @Override
                public void onLoadComplete() {

                }
            });
            // The returned container is the very object passed in, so a caller can add it to a
            // layout itself.
            return mExpressContainer;
        }
    }

    public static void loadTTNativeFeedAd(Context context, String codeId, final ViewGroup mExpressContainer, final IAdUtil iAdUtil) {


        // The method returns before creating any TT_Banner unless KGSManager reports true for
        // getGDT() in the application context from Utils.getApp().
        if (!KGSManager.Companion.getKGStatus(KGSManager.Companion.getGDT(), Utils.getApp())) {
            return;
        }

        // Each call builds its own TT_Banner and starts its own load into mExpressContainer, so
        // two calls on one container start two loads.
        TT_Banner mTT_banner = new TT_Banner();
        mTT_banner.loadTTBanner(context, AppConfig.TT_APP_ID, codeId, 600, 90,
                false, mExpressContainer, 1, new Banner_API_TT.TTBannerListener() {
                    @Override
                    public void onLoad(int width) {

                    }

                    @Override
                    public void onObClicked(int width) {

                    }

                    @Override
                    public void onObShow(int width) {

                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        LogUtil.e(AppConfig.LOG_TAG + "banner_ad_render", "error : " + code + ", " + errorMsg);
                    }

                    @Override
                    public void onRenderFail(String errorMsg, int width) {
                        LogUtil.e(AppConfig.LOG_TAG + "banner_ad_bind", "load error : " + width + ", " + errorMsg);
                    }

                    @Override
                    public void onRenderSuccess() {
                        LogUtil.e(AppConfig.LOG_TAG + "banner_ad_render", "success : ");
                    }
                });

    }


    /**
     * Divides by display density and adds 0.5 before truncating, which rounds to nearest for
     * non-negative input; e.g. 100px at density 3.0 gives 33.33 + 0.5 = 33.83, so 33.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Callback pair accepted by loadTTNativeFeedAd; AdShow passes one whose two methods are both
     * empty.
     */
    public interface IAdUtil {
        public void onLoadError(String str);

        public void onLoadComplete();


    }

}
