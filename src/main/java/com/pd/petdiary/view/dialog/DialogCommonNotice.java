/*
 * Two-button confirmation dialog with an optional checkbox that must be ticked before confirming.
 * Views are bound and the listeners wired in the constructor, after which the fluent setters write
 * straight to those views and return this, so calls can be chained before show. Cancel calls
 * onCancelPressed and dismisses; confirm calls onSurePressed and dismisses unless the checkbox row
 * is visible and unticked, in which case it shows the checkBoxJudgeInfo toast and stays open.
 */
package com.pd.petdiary.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pd.petdiary.MyApplication;
import com.pd.petdiary.R;
import com.pd.petdiary.util.ToastUtil;

public class DialogCommonNotice extends Dialog {

    private String id;
    private Context context;
    private int removePosition = -1;
    private LinearLayout llCheck;
    private CheckBox cbNotice;
    private TextView title, dia_cancel, dia_sure, dia_msg ,tvCbTxt;
    /**
     * Taken at field initialisation, which runs after the Dialog constructor, so the window
     * already exists.
     */
    private Window window = getWindow();
    private String titleTxt, msgTxt, cancelTxt, sureTxt;
    private float msgTextSize;
    private ICommonDialog iCommonDialog;
    /**
     * Toast text shown when confirm is pressed while the visible checkbox is unticked.
     */
    private String checkBoxJudgeInfo;//勾选框判定

    public DialogCommonNotice setICommonDialog(ICommonDialog iCommonDialog) {
        this.iCommonDialog = iCommonDialog;
        return this;
    }

    public DialogCommonNotice(Context context) {
        this(context, R.style.DarkFullScreenDialog);
        this.context = context;
        init();
    }

    public DialogCommonNotice(Context context, String id, int removePosition) {
        this(context, R.style.DarkFullScreenDialog);
        this.context = context;
        this.id = id;
        this.removePosition = removePosition;
        init();
    }

    public DialogCommonNotice(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    private void init() {
        View outerView = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        setContentView(outerView);
        title = outerView.findViewById(R.id.dia_title);
        dia_msg = outerView.findViewById(R.id.dia_msg);
        dia_cancel = outerView.findViewById(R.id.dia_cancel);
        dia_sure = outerView.findViewById(R.id.dia_sure);
        llCheck = outerView.findViewById(R.id.llCheck);
        cbNotice = outerView.findViewById(R.id.cbNotice);
        tvCbTxt = outerView.findViewById(R.id.tvCbTxt);

        // At construction the text fields are still null, so the message starts empty and the
        // title and button labels keep their layout text until a setter runs.
        dia_msg.setText(getMsgTxt());

        if (getTitleTxt() != null && !"".equals(getTitleTxt()))
            title.setText(getTitleTxt());
        if (getCancelTxt() != null && !"".equals(getCancelTxt()))
            dia_cancel.setText(getCancelTxt());
        if (getSureTxt() != null && !"".equals(getSureTxt()))
            dia_sure.setText(getSureTxt());

        // Default width is 80% of the screen width with height wrapping the content;
        // setDialogWidth can override it later.
        window.setLayout((int) (MyApplication.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogBottomAnimation);

        // Unlike the single-button dialog this one can be dismissed by back or an outside touch,
        // which calls neither callback.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        dia_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iCommonDialog!=null)
                iCommonDialog.onCancelPressed();
                dismiss();
            }
        });

        dia_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox only blocks confirmation when its row has been made visible through
                // setCheckBoxShow.
                if(llCheck.getVisibility() == View.VISIBLE && !cbNotice.isChecked()){
                    ToastUtil.showToast(context,checkBoxJudgeInfo);
                    return;
                }

                if(iCommonDialog!=null)
                iCommonDialog.onSurePressed();
                dismiss();
            }
        });
    }

    public DialogCommonNotice setDialogWidth(float width){
        // Width is taken in pixels and replaces the 80% screen-width default.
        window.setLayout((int) (width), ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public String getTitleTxt() {
        return titleTxt;
    }

    public DialogCommonNotice setTitleTxt(String titleTxt) {
        this.titleTxt = titleTxt;
        title.setText(titleTxt);
        // Also makes the title visible again, undoing an earlier setTitleHiden.
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogCommonNotice setTitleHiden(){
        title.setVisibility(View.GONE);
        return this;
    }

    public DialogCommonNotice setMsgTxt(String msgTxt, boolean isHtml) {
        this.msgTxt = msgTxt;
        if (isHtml) {
            // From Android N the compact HTML mode is used; older versions fall back to the
            // single-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dia_msg.setText(Html.fromHtml(msgTxt, Html.FROM_HTML_MODE_COMPACT));
            } else {
                dia_msg.setText(Html.fromHtml(msgTxt));
            }
            //使 TextView 的超链接起作用，不然点击无反映
            dia_msg.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
            // The non-HTML case delegates to the plain setter so the text is shown literally.
            setMsgTxt(msgTxt);

        }
        return this;
    }


    public String getMsgTxt() {
        return msgTxt;
    }

    public DialogCommonNotice setMsgTxt(String msgTxt) {
        this.msgTxt = msgTxt;
        dia_msg.setText(msgTxt);
        return this;
    }

    /**
     * The spannable overload does not update the stored msgTxt, so getMsgTxt still returns the
     * last plain string.
     */
    public DialogCommonNotice setMsgTxt(SpannableStringBuilder msgTxt) {

        dia_msg.setText(msgTxt);
        //使 TextView 的超链接起作用，不然点击无反映
        dia_msg.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public String getCancelTxt() {
        return cancelTxt;
    }

    public DialogCommonNotice setCancelTxt(String cancelTxt) {
        this.cancelTxt = cancelTxt;
        dia_cancel.setText(cancelTxt);
        return this;
    }

    public String getSureTxt() {
        return sureTxt;
    }

    public DialogCommonNotice setSureTxt(String sureTxt) {
        this.sureTxt = sureTxt;
        dia_sure.setText(sureTxt);
        return this;
    }

    /**
     * Like the message overload, this leaves the stored cancelTxt unchanged and enables link
     * clicks on the button.
     */
    public DialogCommonNotice setCancelTxt(SpannableStringBuilder cancelTxt) {

        dia_cancel.setText(cancelTxt);
        //使 TextView 的超链接起作用，不然点击无反映
        dia_cancel.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public DialogCommonNotice setCancelShow(boolean isShow) {
       dia_cancel.setVisibility(isShow?View.VISIBLE:View.GONE);
       return this;
    }
    public DialogCommonNotice setMsgTextSize(float msgTextSize) {
        this.msgTextSize = msgTextSize;
        // The size is in raw pixels, not sp, so callers must convert scaled sizes themselves.
        dia_msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, msgTextSize);

        return this;
    }

    public DialogCommonNotice setCheckBoxShow(boolean isShow){
        // Passing false leaves the row's current visibility as it is.
        if(isShow) llCheck.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogCommonNotice setCheckBoxInfo(String msg){
        this.checkBoxJudgeInfo = msg;
        return this;
    }

    public DialogCommonNotice setCheckBoxText(String msg){
        tvCbTxt.setText(msg);
        return this;
    }

    public DialogCommonNotice setCheckBoxText(SpannableStringBuilder s){
        tvCbTxt.setText(s);
        //使 TextView 的超链接起作用，不然点击无反映
        tvCbTxt.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    /**
     * g is a Gravity constant applied to the message text.
     */
    public DialogCommonNotice setMsgGravity(int g){
        dia_msg.setGravity(g);
        return this;
    }
}
