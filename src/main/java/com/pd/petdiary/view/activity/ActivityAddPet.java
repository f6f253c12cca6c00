/*
 * Runs a two-step wizard for adding a pet, swapping one inflated layout at a time into a single
 * container. Step one records the species and sex choices, and can instead restore an existing
 * profile from a code. Step two collects a photo, name, birthday and arrival date, then posts
 * everything to the server. The two steps share the choice, photo, name and date fields, so values
 * picked in one view survive while the other is shown. Photo picking goes through PresentPetPhoto,
 * which reports the uploaded URL back through onPhotoResult.
 */
package com.pd.petdiary.view.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pd.petdiary.AppConfig;
import com.pd.petdiary.Constant;
import com.pd.petdiary.R;
import com.pd.petdiary.model.bean.EmptyBean;
import com.pd.petdiary.model.event.EventBackUpPet;
import com.pd.petdiary.model.event.EventPetAdd;
import com.pd.petdiary.net.BaseBeanCallBack;
import com.pd.petdiary.net.NetAddress;
import com.pd.petdiary.net.NetHelper;
import com.pd.petdiary.presenter.PresentPetPhoto;
import com.pd.petdiary.util.DialogUtil;
import com.pd.petdiary.util.ImageLoader;
import com.pd.petdiary.util.StringUtil;
import com.pd.petdiary.util.TimerUtil;
import com.pd.petdiary.util.ToastUtil;
import com.pd.petdiary.view.ViewPetPhoto;
import com.pd.petdiary.view.base.BaseMvpActivity;
import com.pd.petdiary.view.dialog.DialogBackup;
import com.pd.petdiary.weight.ClearEditText;
import com.pd.petdiary.weight.roundimage.RoundedImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.Calendar;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加宠物
 */

public class ActivityAddPet extends BaseMvpActivity<PresentPetPhoto, ViewPetPhoto> implements ViewPetPhoto {
    //基础布局
    private FrameLayout container;
    /**
     * Holds whichever step layout is currently in the container; each loadStep call replaces it
     * with a freshly inflated layout, so the views of the other step are discarded.
     */
    private View currentPatchView;
    //第二步
    private RoundedImageView ivHead;
    /**
     * Set only by onPhotoResult; it stays null until an upload result arrives, and step two
     * refuses to submit while it is empty.
     */
    private String headOssUrl;
    private String petName;
    /**
     * Date strings from the picker; each picker compares against the other date only once that
     * other one is non-null.
     */
    private String birthday, arriveDay;
    //第一步
    //类型 1-狗 2-猫
    private int choosePetType = 1;
    //性别 1-男 0-女
    private int chooseSexType = 1;

    private TextView tvTitle;

    //当前步骤
    private int step = 1;
    /**
     * Stays false when the intent carries no bundle, which leaves the restore-from-code entry
     * visible on step one.
     */
    private boolean hasPet;

    @Override
    protected int setLayout() {
        return R.layout.activity_add_pet;
    }

    @Override
    protected void init() {
        Bundle bundle = getIntent().getBundleExtra(Constant.IntentKeys.BUNDLE);
        if (bundle != null) {
            hasPet = bundle.getBoolean(Constant.IntentKeys.HAS_PET);
        }
        container = findViewById(R.id.mContainer);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("添加宠物");

        if (step == 1) {
            loadStep1();
        } else {
            loadStep2();
        }
    }

    /**
     * Sends the collected fields as one form post, with the numeric codes turned into strings,
     * e.g. cat and female give type "2" and sex "0". The server message is toasted whatever the
     * outcome, and only status 1 broadcasts EventPetAdd and closes the screen.
     */
    private void addPet() {
        DialogUtil.showLoadingSmall(this);
        Map<String, String> params = NetHelper.getBaseParameterMap();
        params.put("type", choosePetType + "");
        params.put("sex", chooseSexType + "");
        params.put("head_img", headOssUrl);
        params.put("nickname", petName);
        params.put("birthday", birthday);
        params.put("homeday", arriveDay);
        PostFormBuilder postFormBuilder = OkHttpUtils
                .post()
                .url(NetAddress.PET_ADD);
        postFormBuilder.params(params).build().execute(new BaseBeanCallBack<EmptyBean>(EmptyBean.class) {
            @Override
            public void onError(Call call, Exception e, int i) {
                super.onError(call, e, i);
                // A network failure only shows a toast, leaving the user on step two to try again.
                ToastUtil.showToast(ActivityAddPet.this,"上传宠物信息失败！");
            }

            @Override
            public void onBeanResponse(EmptyBean bean, int id) {
                super.onBeanResponse(bean, id);
                ToastUtil.showToast(ActivityAddPet.this, bean.getMsg());
                if (bean.getStatus() == 1) {
                    EventBus.getDefault().post(new EventPetAdd());
                    back();
                }
            }
        });
    }

    private void loadStep1() {
        container.removeAllViews();
        step = 1;
        currentPatchView = LayoutInflater.from(this).inflate(R.layout.view_pet_add, null);

        ImageView ivDog = currentPatchView.findViewById(R.id.ivDog);
        ImageView ivCat = currentPatchView.findViewById(R.id.ivCat);
        RelativeLayout rlMale = currentPatchView.findViewById(R.id.rlMale);
        RelativeLayout rlFemale = currentPatchView.findViewById(R.id.rlFemale);
        TextView tvNext = currentPatchView.findViewById(R.id.tvNext);
        TextView tvBackUp = currentPatchView.findViewById(R.id.tvBackUp);
        TextView tvProtocol = currentPatchView.findViewById(R.id.tvProtocol);
        // The agreement sentence is built from plain text plus two clickable spans;
        // LinkMovementMethod is what lets taps reach the spans, though the view is hidden right
        // after.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("添加宠物表示您同意");
        SpannableStringBuilder ssb1 = new SpannableStringBuilder("用户协议");
        ssb1.setSpan(
                new StringUtil.NoUnderLineSpan(
                        this,
                        AppConfig.AGREEMENT_SERVICE,
                        "用户协议"),
                0,
                ssb1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ssb1);
        ssb.append("以及");
        SpannableStringBuilder ssb2 = new SpannableStringBuilder("隐私声明");
        ssb2.setSpan(
                new StringUtil.NoUnderLineSpan(
                        this,
                        "http://policy.example/隐私声明-112",
                        "隐私声明"),
                0,
                ssb2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ssb2);
        ssb.append("中相关条款");
        tvProtocol.setText(ssb);
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setVisibility(View.GONE);
        // The initial highlight matches the field defaults of dog and male.
        ivDog.setSelected(true);
        rlMale.setSelected(true);

        rlMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlMale.setSelected(true);
                rlFemale.setSelected(false);
            }
        });
        rlFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlMale.setSelected(false);
                rlFemale.setSelected(true);
            }
        });
        ivDog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivDog.setSelected(true);
                ivCat.setSelected(false);
                choosePetType = 1;
            }
        });
        ivCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivDog.setSelected(false);
                ivCat.setSelected(true);
                choosePetType = 2;
            }
        });
        // These listeners replace the ones set just above on the same two views, so a tap both
        // moves the highlight and records chooseSexType.
        rlMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlMale.setSelected(true);
                rlFemale.setSelected(false);
                chooseSexType = 1;
            }
        });
        rlFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlMale.setSelected(false);
                rlFemale.setSelected(true);
                chooseSexType = 0;
            }
        });

        // No step-one check is needed, because species and sex always hold a default.
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadStep2();
            }
        });

        // INVISIBLE rather than GONE keeps the button's space in the layout when a pet already
        // exists.
        if (hasPet) {
            tvBackUp.setVisibility(View.INVISIBLE);
        } else {
            tvBackUp.setVisibility(View.VISIBLE);
        }
        // The dialog hands the entered code to getBackUp together with itself, so the dialog can
        // be dismissed only after the server accepts the code.
        tvBackUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogBackup dialog = new DialogBackup(ActivityAddPet.this);
                dialog.setiDialogBackUp(new DialogBackup.IDialogBackUp() {
                    @Override
                    public void onComplete(String content) {
                        getBackUp(dialog,content);
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        });

        container.addView(currentPatchView);
    }

    /**
     * Uppercases the code for both the request and the stored login, e.g. "ab12" is sent and saved
     * as "AB12". On any status other than 1 the server message is toasted and the dialog stays
     * open for another try. A network error adds nothing beyond the base callback.
     */
    private void getBackUp(DialogBackup dialog,final String code) {
        DialogUtil.showLoadingSmall(this);
        Map<String, String> params = NetHelper.getBaseParameterMap();
        params.put("code", code.toUpperCase());

        PostFormBuilder postFormBuilder = OkHttpUtils
                .post()
                .url(NetAddress.BACKUP_JUDGE);
        postFormBuilder.params(params).build().execute(new BaseBeanCallBack<EmptyBean>(EmptyBean.class) {
            @Override
            public void onError(Call call, Exception e, int i) {
                super.onError(call, e, i);
            }

            @Override
            public void onBeanResponse(EmptyBean bean, int id) {
                super.onBeanResponse(bean, id);
                if (bean.getStatus() == 1) {
                    // The login is stored before EventBackUpPet is posted, so a subscriber that
                    // reads it on receipt already sees the restored code.
                    AppConfig.setLogin(code.toUpperCase());
                    EventBus.getDefault().post(new EventBackUpPet());
                    dialog.dismiss();
                    back();
                }else{
                    ToastUtil.showToast(bean.getMsg());
                }
            }
        });
    }

    /**
     * Builds step two; the date labels and name box start fresh each time, while the shared fields
     * keep any earlier values.
     */
    private void loadStep2() {
        container.removeAllViews();
        step = 2;
        currentPatchView = LayoutInflater.from(this).inflate(R.layout.view_pet_add2, null);
        ivHead = currentPatchView.findViewById(R.id.ivHead);
        final ClearEditText edName = currentPatchView.findViewById(R.id.edName);
        final RelativeLayout rlBirthday = currentPatchView.findViewById(R.id.rlBirthday);
        final RelativeLayout rlArriveDay = currentPatchView.findViewById(R.id.rlArriveDay);
        final TextView tvBirthday = currentPatchView.findViewById(R.id.tvBirthday);
        final TextView tvArriveDay = currentPatchView.findViewById(R.id.tvArriveDay);
        TextView tvComplete = currentPatchView.findViewById(R.id.tvComplete);

        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen image comes back through onActivityResult, and the uploaded URL
                // through onPhotoResult.
                presentPetPhoto.showPickPictureDialog();
            }
        });

        rlBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimerUtil.showDatePickerDialog(ActivityAddPet.this, AlertDialog.THEME_HOLO_LIGHT, Calendar.getInstance(), true, new TimerUtil.PickDateComplete() {
                    @Override
                    public void complete(String time) {
                        // A birthday later than an already chosen arrival date is rejected, and
                        // neither the label nor the field changes; equal dates pass because the
                        // comparison is strict.
                        if (arriveDay != null && TimerUtil.getDateTime(time) > TimerUtil.getDateTime(arriveDay)) {
                            ToastUtil.showToast("宠物出生日期不能晚于到家日期");
                        } else {
                            tvBirthday.setText(time);
                            birthday = time;
                        }
                    }
                });
            }
        });
        rlArriveDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimerUtil.showDatePickerDialog(ActivityAddPet.this, AlertDialog.THEME_HOLO_LIGHT, Calendar.getInstance(), true, new TimerUtil.PickDateComplete() {
                    @Override
                    public void complete(String time) {
                        // Mirrors the birthday check: an arrival date strictly before a chosen
                        // birthday is rejected, and a same-day pick is allowed.
                        if (birthday != null && TimerUtil.getDateTime(time) < TimerUtil.getDateTime(birthday)) {
                            ToastUtil.showToast("宠物到家日期不能早于出生日期");
                        } else {
                            tvArriveDay.setText(time);
                            arriveDay = time;
                        }
                    }
                });
            }
        });

        edName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tracks every edit, so clearing the box leaves an empty string, which the submit
                // check rejects.
                petName = s.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order, and only the first failure is toasted. Dates are judged by
                // their labels, where the placeholder "请选择" counts as unset.
                if (TextUtils.isEmpty(petName) || "".equals(petName)) {
                    ToastUtil.showToast(ActivityAddPet.this, "请输入宠物昵称");
                } else if (TextUtils.isEmpty(tvBirthday.getText()) || "请选择".equals(tvBirthday.getText().toString())) {
                    ToastUtil.showToast(ActivityAddPet.this, "请选择宠物生日");
                } else if (TextUtils.isEmpty(tvArriveDay.getText()) || "请选择".equals(tvArriveDay.getText().toString())) {
                    ToastUtil.showToast(ActivityAddPet.this, "请选择几号来我家");
                } else if (TextUtils.isEmpty(headOssUrl) || "".equals(headOssUrl)) {
                    ToastUtil.showToast(ActivityAddPet.this, "请选择宠物照片");
                } else {
                    //添加宠物
                    addPet();
                }
            }
        });

        container.addView(currentPatchView);
    }

    @Override
    public void onPhotoResult(final String ossUrl, String filePath) {
        // The URL and thumbnail are applied on the UI thread whatever thread delivers the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headOssUrl = ossUrl;
                ImageLoader.loadHead(ossUrl, ivHead);
            }
        });
    }

    @Override
    public void onModifyHeadResult(int status) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are dropped here and never reach the presenter.
        if (resultCode == RESULT_OK) {
            presentPetPhoto.onChooseResult(requestCode, data, this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back on step two rebuilds step one instead of leaving, so only back from step one closes
        // the activity.
        if (step == 2) {
            loadStep1();
        } else {
            super.onBackPressed();
            back();
        }
    }

    private PresentPetPhoto presentPetPhoto;

    @Override
    protected PresentPetPhoto createPresenter() {
        // The field is assigned here and used by the photo click and onActivityResult, so this
        // must run before either of them.
        presentPetPhoto = new PresentPetPhoto(this);
        return presentPetPhoto;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected ViewPetPhoto createView() {
        return this;
    }
}
