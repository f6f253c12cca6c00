/*
 * Opens pages either in an outside app through an ACTION_VIEW intent or in the in-app
 * ActivityWebView, sends the user to a store details page, and renders an HTML fragment inside a
 * WebView. Failures are handled differently per method. The two redirect methods catch failures
 * and show a toast, and jumpMarket returns false. jumpMarketRate lets exceptions reach the caller.
 */
package com.pd.petdiary.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.pd.petdiary.Constant;
import com.pd.petdiary.view.activity.ActivityWebView;

public class WebUtil {
    public static void redirect2Web(Context mContext, String url) {
        try {
            Uri uri = Uri.parse(url);
            // Any failure, such as no installed app being able to handle the URI, is caught and
            // shown as a toast.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            ToastUtil.showToast(mContext, "加载失败！");
        }
    }

    public static void redirect2WebLocal(Context mContext, Bundle bundle) {
        try {
            Intent intent = new Intent();
            intent.setClass(mContext, ActivityWebView.class);
            if (bundle != null) {
                // The bundle is nested under a single extra key rather than merged into the
                // intent's own extras.
                intent.putExtra(Constant.IntentKeys.BUNDLE, bundle);
            }
            mContext.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(mContext, "加载失败！");
        }
    }

    /**
     * 跳转到市场去评价
     */
    public static void jumpMarketRate(Context context) {
        String appId = context.getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // When SystemUtil.isMIUI reports true, the intent is limited to one store package;
        // otherwise the system chooses a handler. NEW_TASK lets this start from a non-activity
        // context.
        if (SystemUtil.isMIUI()) {
            intent.setPackage("com.xiaomi.market");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开跳转到商场
     *
     * @param packageName 市场应用的包名
     * @param className   市场应用的类名
     * @param appId       :应用id
     */
    public static boolean jumpMarket(String packageName, String className, String appId, Context context) {
        try {
            PackageManager mPackageManager = context.getPackageManager();
            // getLaunchIntentForPackage returns null when the package is not installed. The
            // resulting exception is caught and reported as false.
            Intent appIntent = mPackageManager
                    .getLaunchIntentForPackage(packageName);

            appIntent.setComponent(new ComponentName(packageName, className));

            Uri uri = Uri.parse("market://details?id=" + appId);
            appIntent.setData(uri);
            context.startActivity(appIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


    /**
     * 加载网页
     */
    public static void loadWeb(String content, WebView webView) {
        // The content sits in a pre-wrap paragraph, so its line breaks and spaces are kept.
        String data = "<html><header><style type=\"text/css\"> img {width:100%;height:auto;}body {margin-right:0px;margin-left:0px;margin-top:0px;word-wrap:break-word;}</style></header><body><p style=\"white-space: pre-wrap;\">" + content + "</p></body></html>";
        // Images are forced to full width, and every "<a" becomes "<span" so links show as plain
        // text.
        data = data.replaceAll("<img", "<img width='100%'");
        data = data.replaceAll("<a", "<span");
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }
}
