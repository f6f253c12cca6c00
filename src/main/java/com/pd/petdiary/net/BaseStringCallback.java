/*
 * Base string callback that closes the loading dialog and logs errors. For successful responses it
 * reads the status via EmptyBean and logs the body unless the status is 101; a body Gson cannot
 * parse shows a retry-later toast instead.
 */
package com.pd.petdiary.net;

import com.google.gson.Gson;
import com.pd.petdiary.AppConfig;
import com.pd.petdiary.model.bean.EmptyBean;
import com.pd.petdiary.util.DialogUtil;
import com.pd.petdiary.util.LogUtil;
import com.pd.petdiary.util.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public abstract class BaseStringCallback extends StringCallback {

    @Override
    public void onError(Call call, Exception e, int id) {

        DialogUtil.dismissLoadingSmall();
        LogUtil.e(AppConfig.LOG_TAG, e.getMessage());

    }

    @Override
    public void onResponse(String response, int id) {

        try {

            DialogUtil.dismissLoadingSmall();

            EmptyBean emptyBean = new Gson().fromJson(response, EmptyBean.class);
            // Status 101 returns silently here; unlike BaseBeanCallBack, no login event is posted.
            if (emptyBean.getStatus() == 101) {
                return;
            }
            LogUtil.i(AppConfig.LOG_TAG, response);
        } catch (Exception e) {

            DialogUtil.dismissLoadingSmall();
            ToastUtil.showToast("获取信息失败！请稍后再试");
        }
    }
}
