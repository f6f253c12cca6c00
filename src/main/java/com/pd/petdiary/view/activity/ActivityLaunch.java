/*
 * Runs the launch screen: it loads the base request URL, shows the agreement on first start, waits
 * for an ad SDK to initialise, then shows either a splash view or a two-second skip countdown.
 * Every ending of that sequence funnels into doNext, which moves on only while the activity is
 * resumed; otherwise it waits for the next onResume. Moving on registers the device when no login
 * is stored and then opens MainActivity. Network or agreement failures end the process.
 */
package com.pd.petdiary.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dotools.toutiaolibrary.TTManagerHolder;
import com.dotools.umlibrary.UMPostUtils;
import com.dtbus.ggs.KGSManager;
import com.ido.news.splashlibrary.callback.SplashCallBack;
import com.pd.petdiary.AppConfig;
import com.pd.petdiary.Constant;
import com.pd.petdiary.MyApplication;
import com.pd.petdiary.R;
import com.pd.petdiary.model.bean.EmptyBean;
import com.pd.petdiary.net.BaseBeanCallBack;
import com.pd.petdiary.net.NetAddress;
import com.pd.petdiary.net.NetHelper;
import com.pd.petdiary.util.DialogUtil;
import com.pd.petdiary.util.PermissionUtil;
import com.pd.petdiary.util.SharedPreferenceUtil;
import com.pd.petdiary.util.StringUtil;
import com.pd.petdiary.util.ToastUtil;
import com.pd.petdiary.view.base.BaseActivity;
import com.pd.petdiary.view.dialog.ICommonDialog;
import com.pd.petdiary.view.dialog.ICommonDialogSingle;
import com.pd.petdiary.weight.ViewSplash;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.Map;

import okhttp3.Call;

public class ActivityLaunch extends BaseActivity {

    /**
     * Is true only while the activity is resumed or a finish has already arrived; onPause clears
     * it.
     */
    private boolean mCanJump = false;
    private ViewSplash vSplash;
    private ImageView logo;
    private Handler handler=new Handler();
    private Runnable runnable=null;
    /**
     * Counts the SDK readiness retries, up to five, before giving up and moving on.
     */
    private int count = 0;//尝试的次数

    private int time=2;
    private TextView splashSkip;

    /**
     * A countdown from time = 2: after one second it shows "跳过1" and reschedules, and after the
     * next second, with time at 1, it calls doNext, about two seconds in all.
     */
    private Runnable runnableTwo=new Runnable() {
        @Override
        public void run() {
            if (time ==1){
                handler.removeCallbacks(runnableTwo);
                doNext();
            }else{
                time--;
                splashSkip.setText("跳过"+time);
                handler.postDelayed(this,1000);
            }
        }
    };


    @Override
    protected int setLayout() {
        return R.layout.activity_launch;
    }

    @Override
    protected void init() {
        initRunnable();
        vSplash = findViewById(R.id.vSplash);
        logo = findViewById(R.id.logo_icon);
        splashSkip = findViewById(R.id.splash_skip);

        // Nothing else starts until the base URL loads; on failure the message is toasted and the
        // process exits.
        NetHelper.loadBaseRequestUrl(new NetHelper.IRequestBaseUrl() {
            @Override
            public void onSuccess(String result) {
                showAgreement();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(msg);
                System.exit(0);
            }
        });
    }

    private void initRunnable() {
        if (runnable==null){
            // Checks SDK readiness now and then every 500 ms, so with five retries it waits about
            // 2.5 s before calling doNext without a splash.
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (TTManagerHolder.getInitSuccess()){
                        showSp();
                    }else{
                        if (count>=5){
                            doNext();
                        }else{
                            count++;
                            handler.postDelayed(runnable,500);
                        }
                    }
                }
            };
        }
    }

    private void showAgreement() {
        // The first-launch flag is saved and the SDKs are initialised only after the user accepts;
        // declining exits the process.
        if (AppConfig.ifFirstStart()){
            DialogUtil.showAgreementDialog(this, new ICommonDialog() {
                @Override
                public void onSurePressed() {
                    SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_first_launch,1);
                    UMPostUtils.INSTANCE.submitPolicyGrant(getApplication(),true);
                    ((MyApplication)getApplication()).initAllSdks();
                    handler.post(runnable);
                }
                @Override
                public void onCancelPressed() {
                    System.exit(0);
                }
            });
        }else{
            handler.post(runnable);
        }
    }

    private void showSp() {
        // Depending on this status flag, either the simple countdown runs or the splash view is
        // shown. Every splash outcome except onShow leads to doNext.
        if (KGSManager.Companion.getKGStatus(KGSManager.Companion.getFULLSCREEN_VIDEO(),getApplicationContext())){
            showSpTwo();
        }else {
            vSplash.showSplash(new SplashCallBack() {
                @Override
                public void onSuccess() {
                    doNext();
                }

                @Override
                public void onFailed() {
                    doNext();
                }

                @Override
                public void onShow() {

                }

                @Override
                public void onSkip() {
                    doNext();
                }

                @Override
                public void onClick() {
                    doNext();
                }
            });
        }
    }

    private void showSpTwo() {
        try {
            logo.setVisibility(View.VISIBLE);
            splashSkip.setVisibility(View.VISIBLE);
            splashSkip.setText("跳过"+time);
            splashSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the button and removing the countdown stops a second doNext from a
                    // double tap or a pending tick.
                    splashSkip.setEnabled(false);
                    handler.removeCallbacks(runnableTwo);
                    doNext();
                }
            });
            handler.postDelayed(runnableTwo, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            doNext();
        }
    }

    /**
     * A finish that arrives while paused only arms the flag; the following onResume sees it set
     * and calls doNext again, which then proceeds.
     */
    private void doNext() {
        if (!mCanJump) {
            mCanJump = true;
        } else {
            checkPermission();
        }
    }

    private void checkPermission() {
        if (PermissionUtil.checkPermission(this, PermissionUtil.cardPermission)) {
            redirect2Main();
        } else {
            redirect2Main();
        }
    }

    private void redirect2Main() {
        // Without a stored login, the device registers with a generated code; only status 1 saves
        // it and continues, and anything else toasts and exits.
        if (!AppConfig.isLogin()) {
            final String registWord = StringUtil.getRegistWord(this);
            DialogUtil.showLoadingSmall(this);
            Map<String, String> params = NetHelper.getBaseParameterMap();
            params.put("code", registWord);
            PostFormBuilder postFormBuilder = OkHttpUtils
                    .post()
                    .url(NetAddress.REGIST);
            postFormBuilder.params(params).build().execute(new BaseBeanCallBack<EmptyBean>(EmptyBean.class) {

                @Override
                public void onError(Call call, Exception e, int i) {
                    super.onError(call, e, i);
                    ToastUtil.showToast(ActivityLaunch.this, "网络连接失败，请稍后再试");
                    // The notice offers one button, and pressing it exits the process.
                    DialogUtil.showNoticeSingle(ActivityLaunch.this, "网络注册失败，请稍后再试", new ICommonDialogSingle() {
                        @Override
                        public void onSingleSurePressed() {
                            System.exit(0);
                        }
                    });
                }

                @Override
                public void onBeanResponse(EmptyBean bean, int id) {
                    super.onBeanResponse(bean, id);
                    DialogUtil.dismissLoadingSmall();
                    if (bean.getStatus() == 1) {
                        AppConfig.setLogin(registWord);
                        jump();
                    } else {
                        ToastUtil.showToast(ActivityLaunch.this, bean.getMsg());
                        System.exit(0);
                    }
                }
            });
        } else {
            jump();
        }
    }

    private void jump(){
        Intent intent = new Intent(this, MainActivity.class);
        // The flag tells MainActivity that it was opened from the launch screen; finish keeps the
        // launch screen out of the back stack.
        intent.putExtra("isSplash",true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a finish that came in while paused; setting the flag afterwards lets the next
        // finish proceed directly.
        if (mCanJump) {
            doNext();
        }
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCanJump = false;
    }
}
