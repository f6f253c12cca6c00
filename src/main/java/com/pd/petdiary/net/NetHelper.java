/*
 * Static network helpers built on OkHttpUtils. getBaseParameterMap assembles the common query
 * parameters sent with both requests made here. The two loadBaseRequestUrl variants decide the API
 * base URL, store it in AppConfig, call NetAddress.init and report through IRequestBaseUrl. The
 * Context variant fetches the base URL from a remote address, and on failure shows a dialog whose
 * confirmation or dismissal exits the process. getConfig fetches the configuration document
 * through BaseStringCallback and hands the raw body to the caller.
 */
package com.pd.petdiary.net;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.pd.petdiary.AppConfig;
import com.pd.petdiary.MyApplication;
import com.pd.petdiary.net.post.BasePostBean;
import com.pd.petdiary.util.SystemUtil;
import com.pd.petdiary.view.dialog.DialogCommonNoticeSingle;
import com.pd.petdiary.view.dialog.ICommonDialogSingle;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class NetHelper {

    public static Map<String, String> getBaseParameterMap() {

        // Built fresh on each call, so the timestamp and login state reflect the moment of the
        // request.
        Map<String, String> params = new HashMap<>();
        params.put("sign", SystemUtil.getSign());
        // Unix time in seconds: a millisecond value of 1234567890123 becomes "1234567890".
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("is_app", getBasePostStr());
        // The user code is added only when logged in; logged-out requests carry just sign,
        // timestamp and is_app.
        if (AppConfig.isLogin()) {
            params.put("code", AppConfig.getUserId());
        }

        return params;
    }


    /**
     * Variant that makes no request and uses AppConfig's server URL directly, so a non-null
     * callback gets onSuccess and never onError.
     */
    public static void loadBaseRequestUrl(final IRequestBaseUrl onResult) {

        if (onResult != null) {
            onResult.onSuccess(AppConfig.getServerUrl());
        }
        // Stored as-is; unlike the remote variant, no trailing slash is appended here.
        AppConfig.setBaseUrl(AppConfig.getServerUrl());
        NetAddress.init();
    }

    public static void loadBaseRequestUrl(final Context context, final IRequestBaseUrl onResult) {

        OkHttpUtils.get()
                .url(NetAddress.BASE_REQUEST_URL)
                .params(getBaseParameterMap())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        getRequestUrlError(context);
                        if (onResult != null) {
                            onResult.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try {
                            // 返回内容是以http开头的地址时使用它，否则使用默认地址
                            if (response != null && response.startsWith("http")) {
                                AppConfig.setBaseUrl(response + "/");
                            } else {
                                AppConfig.setBaseUrl("http://api.example/");
                            }
                            // Runs before onSuccess so callers can use NetAddress fields inside
                            // the callback.
                            NetAddress.init();
                            if (onResult != null) {
                                // Passes the raw body, not the chosen base URL, so after a
                                // fallback the caller still sees the original response.
                                onResult.onSuccess(response);
                            }

                        } catch (Exception e) {
                            getRequestUrlError(context);
                            if (onResult != null) {
                                onResult.onError(e.getMessage());
                            }
                        }
                    }

                    // 提示地址加载失败，关闭提示后退出应用
                    private void getRequestUrlError(Context context) {
                        try {
                            // Any exception while building or showing the dialog ends the process
                            // at once.
                            DialogCommonNoticeSingle dialogErrorNet = new DialogCommonNoticeSingle(context);

                            dialogErrorNet.setDialogSingle(new ICommonDialogSingle() {
                                @Override
                                public void onSingleSurePressed() {
                                    System.exit(0);
                                }
                            });
                            dialogErrorNet.setMsgTxt("App网络地址加载错误，请退出后重试");
                            dialogErrorNet.show();
                            // The dismiss listener is attached after show, so closing the dialog
                            // by any route also exits.
                            dialogErrorNet.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    System.exit(0);
                                }
                            });

                        } catch (Exception e) {
                            System.exit(0);
                        }
                    }
                });
    }

    public static void getConfig(final IRequestBaseUrl onResult) {

        OkHttpUtils.get()
                .url(NetAddress.CONFIG)
                .params(getBaseParameterMap())
                .build()
                .execute(new BaseStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        if (onResult != null) {
                            onResult.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The superclass closes the dialog and logs first. onSuccess still fires
                        // for status 101 or for unparseable bodies, because the base class
                        // swallows those cases.
                        super.onResponse(response, id);
                        if (onResult != null) {
                            onResult.onSuccess(response);
                        }
                    }
                });
    }

    /**
     * @return 应用、版本和渠道信息的JSON字符串，失败时为空字符串
     */
    private static String getBasePostStr() {
        BasePostBean basePostBean = new BasePostBean();
        basePostBean.setApp("android");
        basePostBean.setVersion(SystemUtil.getVerName(MyApplication.getContext()));
        basePostBean.setChannelName(SystemUtil.getChannelName(MyApplication.getContext()));


        // A serialization failure yields an empty is_app value instead of failing the whole
        // request.
        try {
            return new Gson().toJson(basePostBean);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 基础服务器地址
     */
    public interface IRequestBaseUrl {
        /**
         * onSuccess receives the raw response text; onError receives an exception message, which
         * may be null.
         */
        void onSuccess(String response);

        void onError(String msg);
    }
}
