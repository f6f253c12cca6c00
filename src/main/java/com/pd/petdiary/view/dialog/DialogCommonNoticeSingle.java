/*
 * Single-action notice dialog whose window covers the screen while an inner panel takes 80% of the
 * screen width. It cannot be dismissed with back or an outside touch, so only its own controls
 * close it. The OK button calls ICommonDialogSingle, the close icon calls CloseListener, and the
 * cancel text just dismisses; each path dismisses after its callback. Setters update both the
 * stored text and the matching view.
 */
package com.pd.petdiary.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pd.petdiary.MyApplication;
import com.pd.petdiary.R;

public class DialogCommonNoticeSingle extends Dialog {

    private Context context;
    private String titleTxt, msgTxt, cancelTxt, sureTxt;
    private int titleColor;
    private float msgTextSize;

    private ICommonDialogSingle dialogSingle;
    private boolean showAd = false;
    /**
     * Stored with showAd from the constructor; neither is read by the code in this class.
     */
    private int askToutiaoTime = 5;

    public void setDialogSingle(ICommonDialogSingle dialogSingle) {
        this.dialogSingle = dialogSingle;
    }

    public void setCloseListener(ICommonDialogSingle.CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private ICommonDialogSingle.CloseListener closeListener;

    public DialogCommonNoticeSingle(Context context) {
        this(context, R.style.DarkFullScreenDialog, false);
    }

    public DialogCommonNoticeSingle(Context context, boolean showAd) {
        this(context, R.style.DarkFullScreenDialog, showAd);
    }

    public DialogCommonNoticeSingle(Context context, int themeResId, boolean showAd) {
        super(context, themeResId);
        this.context = context;
        this.showAd = showAd;
        init();
    }

    TextView diaOk, diaTitle,  diaMsg,diaMsg2,tvCancel;
    ImageView ivClose;
    RelativeLayout rlDialog;
    ScrollView diaMsgScroll;

    private void init() {
        View outerView = LayoutInflater.from(context).inflate(R.layout.dialog_common_single_btn, null);
        setContentView(outerView);
        diaTitle = outerView.findViewById(R.id.dia_title);
        diaMsg = outerView.findViewById(R.id.dia_msg);
        diaMsg2 = outerView.findViewById(R.id.dia_msg2);

        diaMsgScroll = outerView.findViewById(R.id.dia_msg_scroll);


        diaOk = outerView.findViewById(R.id.dia_ok);
        tvCancel = outerView.findViewById(R.id.tvCancel);
        rlDialog = outerView.findViewById(R.id.rlDialog);
        ivClose = outerView.findViewById(R.id.ivClose);



        // Both flags are off, so the user must press OK, cancel or close to leave the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // These fields are still null during construction, so the layout's default texts stay
        // until the setters are called.
        if (getTitleTxt() != null && !"".equals(getTitleTxt()))
            diaTitle.setText(getTitleTxt());
        if (getMsgTxt() != null && !"".equals(getMsgTxt()))
            diaMsg.setText(getMsgTxt());
        if (getSureTxt() != null && !"".equals(getSureTxt()))
            diaOk.setText(getSureTxt());


        final Window window = getWindow();
        // The window fills the whole screen, while the visible card is narrowed separately below.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.getScreenHeight());
        window.setWindowAnimations(R.style.DialogBottomAnimation);

        // The card width is 80% of the screen width, for example 720 px on a 900 px screen.
        rlDialog.getLayoutParams().width = (int) (MyApplication.getScreenWidth() * 0.8);


        diaOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the dialog still closes.
                if(dialogSingle!=null)
                    dialogSingle.onSingleSurePressed();
                dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(closeListener!=null)
                    closeListener.onClickClose();
                dismiss();
            }
        });

        // Cancel dismisses without notifying either listener.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public String getTitleTxt() {
        return titleTxt;
    }

    public void setTitleTxt(String titleTxt) {
        this.titleTxt = titleTxt;
        diaTitle.setText(titleTxt);
    }

    public String getMsgTxt() {
        return msgTxt;
    }

    public void setMsgTxt(String msgTxt) {
        this.msgTxt = msgTxt;
        diaMsg.setText(msgTxt);
    }

    public void setMsg2Txt(String msgTxt){
        diaMsg2.setText(msgTxt);
        // The second message line is revealed only when text is set for it.
        diaMsg2.setVisibility(View.VISIBLE);
    }


    public String getSureTxt() {
        return sureTxt;
    }

    public void setSureTxt(String sureTxt) {
        this.sureTxt = sureTxt;
        diaOk.setText(sureTxt);
    }

    public String getCancelTxt() {
        return cancelTxt;
    }

    public void setCancelTxt(String cancelTxt) {
        this.cancelTxt = cancelTxt;
        tvCancel.setText(cancelTxt);
    }

    public void setCancelShow(boolean isShow){
        if(isShow){
            tvCancel.setVisibility(View.VISIBLE);
        }else{
            tvCancel.setVisibility(View.GONE);
        }
    }

    public void setCloseShow(boolean isShow){
        if(isShow){
            ivClose.setVisibility(View.VISIBLE);
        }else{
            ivClose.setVisibility(View.GONE);
        }
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        diaTitle.setTextColor(titleColor);
    }

    public void setMsgTextSize(float msgTextSize) {
        this.msgTextSize = msgTextSize;
        // The size is applied in raw pixels rather than sp.
        diaMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, msgTextSize);
    }

}
