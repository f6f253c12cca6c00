/*
 * Base OkHttpUtils string callback that logs each response and reads its status field through
 * EmptyBean. Only for ordinary statuses does it parse the body a second time, into the subclass's
 * response class, and pass the result to onBeanResponse. Statuses 101 and 102 post an
 * EventLoginOutTime on EventBus, and 404 is dropped. Every exit path closes the small loading
 * dialog, except the normal path when ifDismissDialog is overridden to return false. Parse
 * failures are logged, not rethrown.
 */
package com.pd.petdiary.net;

import com.google.gson.Gson;
import com.pd.petdiary.AppConfig;
import com.pd.petdiary.model.bean.EmptyBean;
import com.pd.petdiary.model.event.EventLoginOutTime;
import com.pd.petdiary.util.DialogUtil;
import com.pd.petdiary.util.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseBeanCallBack<T> extends StringCallback {
    /**
     * Target type for the second Gson parse; set once by the constructor and never changed.
     */
    private Class<T> responseClass;

    public BaseBeanCallBack(Class<T> clazz) {
        super();
        responseClass = clazz;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DialogUtil.dismissLoadingSmall();
        LogUtil.e(AppConfig.LOG_TAG, call.request().method() + "__" + e.getMessage());
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.i(AppConfig.LOG_TAG + "HTTP_RESULT_", response);

        try {
            // 解析json
            EmptyBean emptyBean = new Gson().fromJson(response, EmptyBean.class);

            // 对错误码的处理
            if (emptyBean.getStatus() == 101) {
                // 登录认证错误，引导重新登录
                EventBus.getDefault().post(new EventLoginOutTime(emptyBean.getMsg(), "重新登录"));
                DialogUtil.dismissLoadingSmall();
                return;

            } else if (emptyBean.getStatus() == 102) {
                // 登录认证错误，引导退出登录
                EventBus.getDefault().post(new EventLoginOutTime(emptyBean.getMsg(), "退出登录"));
                DialogUtil.dismissLoadingSmall();
                return;
            } else if (emptyBean.getStatus() == 404) {
                // status= 404时不处理
                DialogUtil.dismissLoadingSmall();
                return;
            }

            // 正常情况下
            onBeanResponse(new Gson().fromJson(response, responseClass), id);
            // Subclasses can return false here to keep the loading dialog open after
            // onBeanResponse has run.
            if(ifDismissDialog()) {
                DialogUtil.dismissLoadingSmall();
            }

        } catch (Exception e) {
            // Also catches exceptions thrown inside onBeanResponse, so a subclass error is logged
            // as a parse failure and the dialog still closes.
            DialogUtil.dismissLoadingSmall();
            LogUtil.e(AppConfig.LOG_TAG, "数据解析失败_" + e.getMessage());
        }
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
    }

    public void onBeanResponse(T result, int id) {

    }

    protected boolean ifDismissDialog(){
        return true;
    }
}
