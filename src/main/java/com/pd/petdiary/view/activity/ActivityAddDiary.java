/*
 * Screen that creates one diary entry for a pet. init reads the diary type and pet id from the
 * intent bundle and shapes the form to that type. It also sets today's date and wires up the date
 * picker and the submit button. With no bundle it shows a toast and goes back. Submitting first
 * checks the text, the date and, for weight entries, the weight. submitDiary then posts the form
 * to NetAddress.DIARY_ADD. A reply status of 1 posts EventDiaryAdd on EventBus and closes the
 * screen.
 */
package com.pd.petdiary.view.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pd.petdiary.Constant;
import com.pd.petdiary.R;
import com.pd.petdiary.model.bean.EmptyBean;
import com.pd.petdiary.model.event.EventDiaryAdd;
import com.pd.petdiary.net.BaseBeanCallBack;
import com.pd.petdiary.net.NetAddress;
import com.pd.petdiary.net.NetHelper;
import com.pd.petdiary.util.DialogUtil;
import com.pd.petdiary.util.ImageLoader;
import com.pd.petdiary.util.TimerUtil;
import com.pd.petdiary.util.ToastUtil;
import com.pd.petdiary.util.UMUtils;
import com.pd.petdiary.view.base.BaseActivity;
import com.pd.petdiary.weight.ClearEditText;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Calendar;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ActivityAddDiary extends BaseActivity {

    private TextView tvTitle;
    private RelativeLayout rlDate;
    private RelativeLayout rlWeight;
    private ImageView ivType;
    private ClearEditText edDiary;
    private TextView tvBtn;
    private TextView tvDate;
    private ClearEditText edWeight;
    private TextView tvDiaryType;

    @Override
    protected int setLayout() {
        return R.layout.activity_add_diary;
    }

    /**
     * The pet the entry belongs to, sent as pid; it is null when the bundle lacks PET_ID.
     */
    private String petId;
    /**
     * init overwrites this default whenever a bundle exists. Bundle.getInt returns 0 for a missing
     * key, so a bundle without DIARY_TYPE gives 0, not DIARY_NORMAL.
     */
    private int diaryType = Constant.DiaryType.DIARY_NORMAL;

    @Override
    protected void init() {
        tvTitle = findViewById(R.id.tvTitle);
        rlDate = findViewById(R.id.rlDate);
        rlWeight = findViewById(R.id.rlWeight);
        ivType = findViewById(R.id.ivType);
        edDiary = findViewById(R.id.edDiary);
        tvBtn = findViewById(R.id.tvBtn);
        tvDate = findViewById(R.id.tvDate);
        edWeight = findViewById(R.id.edWeight);
        tvDiaryType = findViewById(R.id.tvDiaryType);
        tvTitle.setText("记录");
        Bundle bundle = getIntent().getBundleExtra(Constant.IntentKeys.BUNDLE);
        // Both click listeners are set only in this branch. Without a bundle the screen shows a
        // toast and calls back() instead.
        if (bundle != null) {
            diaryType = bundle.getInt(Constant.IntentKeys.DIARY_TYPE);
            petId = bundle.getString(Constant.IntentKeys.PET_ID);
            // Case entries are prefilled with a labelled template for hospital, symptoms,
            // diagnosis and notes. Weight entries show rlWeight and change the hint. Any type
            // value outside the three checked ones gets the normal diary icon and label.
            if (diaryType == Constant.DiaryType.DIARY_CASE) {
                edDiary.setText("医院：\n"
                        + "症状：\n诊断：\n备注：");
                ImageLoader.load(R.drawable.ic_diary_type4, ivType);
                tvDiaryType.setText("病例");
            } else if (diaryType == Constant.DiaryType.DIARY_WEIGHT) {
                edDiary.setHint("输入备注...");
                rlWeight.setVisibility(View.VISIBLE);
                ImageLoader.load(R.drawable.ic_diary_type2, ivType);
                tvDiaryType.setText("体重");
            } else if (diaryType == Constant.DiaryType.DIARY_NOTICE) {
                ImageLoader.load(R.drawable.ic_diary_type3, ivType);
                tvDiaryType.setText("提醒");
            } else {
                ImageLoader.load(R.drawable.ic_diary_type1, ivType);
                tvDiaryType.setText("日记");
            }
            // The date starts as TimerUtil.getNowDate(); the picker replaces it with the chosen
            // string.
            tvDate.setText(TimerUtil.getNowDate());
            rlDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker opens on a fresh Calendar each time, meaning today, not the date
                    // already chosen.
                    TimerUtil.showDatePickerDialog(ActivityAddDiary.this, AlertDialog.THEME_HOLO_LIGHT, Calendar.getInstance(), true, new TimerUtil.PickDateComplete() {
                        @Override
                        public void complete(String date) {
                            tvDate.setText(date);
                        }
                    });
                }
            });
            tvBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 检验数据
                    if (TextUtils.isEmpty(edDiary.getText()) || "".equals(edDiary.getText().toString())) {
                        ToastUtil.showToast(ActivityAddDiary.this, "请输入日记内容");
                        return;
                    }
                    if (TextUtils.isEmpty(tvDate.getText()) || "".equals(tvDate.getText().toString())) {
                        ToastUtil.showToast(ActivityAddDiary.this, "请选择日期");
                        return;
                    }

                    // A weight is required only for DIARY_WEIGHT. Any non-empty text is accepted
                    // here and sent unparsed as kg.
                    if (diaryType == Constant.DiaryType.DIARY_WEIGHT) {
                        if (TextUtils.isEmpty(edWeight.getText()) || "".equals(edWeight.getText().toString())) {
                            ToastUtil.showToast(ActivityAddDiary.this, "请输入体重记录");
                            return;
                        }
                    }

                    submitDiary();
                }
            });
        } else {
            ToastUtil.showToast(this, "加载失败！");
            back();
        }


    }

    private void submitDiary() {
        DialogUtil.showLoadingSmall(ActivityAddDiary.this);
        // Form fields are added on top of NetHelper's base parameter map. type is the diary type
        // as a decimal string, so a type of 2 is sent as "2".
        Map<String, String> params = NetHelper.getBaseParameterMap();
        params.put("type", "" + diaryType);
        params.put("pid", petId);
        if (diaryType == Constant.DiaryType.DIARY_WEIGHT) {
            params.put("kg", edWeight.getText().toString());
        }
        params.put("text", edDiary.getText().toString());
        // time is the shown date with TimerUtil.getNowTime() appended directly; no separator is
        // added here.
        params.put("time", tvDate.getText().toString() + TimerUtil.getNowTime());
        OkHttpUtils
                .post()
                .url(NetAddress.DIARY_ADD)
                .params(params)
                .build()
                .execute(new BaseBeanCallBack<EmptyBean>(EmptyBean.class) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both overrides call super first, so BaseBeanCallBack's own handling runs
                        // before the code here.
                        super.onError(call, e, id);

                    }

                    @Override
                    public void onBeanResponse(EmptyBean bean, int id) {
                        super.onBeanResponse(bean, id);
                        // The server message is shown and the analytics event is sent on every
                        // reply. Only status 1 posts EventDiaryAdd and closes the screen; any
                        // other status leaves the form open.
                        ToastUtil.showToast(ActivityAddDiary.this, bean.getMsg());
                        UMUtils.getInstance(ActivityAddDiary.this).functionAction("TJCW_ChuangJianChongWu", "点击");
                        if (bean.getStatus() == 1) {
                            EventBus.getDefault().post(new EventDiaryAdd());
                            ActivityAddDiary.this.back();
                        }

                    }
                });
    }

    /**
     * These lifecycle overrides only delegate to BaseActivity and add no behavior of their own.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
