/*
 * Builds and shows the app's dialogs from static helpers that callers invoke from any screen. Two
 * static fields hold the current spinner ProgressDialog and the current DialogLoading. Each
 * showLoading or showLoadingSmall call dismisses the one still showing before replacing it, and
 * the matching dismiss method closes whatever the field holds. The agreement dialog builds a
 * checkbox label with two clickable titles that open pages in-app. Notice and rate dialogs are
 * built fresh on each call and are not kept.
 */
package com.pd.petdiary.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;

import com.pd.petdiary.AppConfig;
import com.pd.petdiary.Constant;
import com.pd.petdiary.MyApplication;
import com.pd.petdiary.R;
import com.pd.petdiary.view.dialog.DialogCommonNotice;
import com.pd.petdiary.view.dialog.DialogCommonNoticeSingle;
import com.pd.petdiary.view.dialog.DialogLoading;
import com.pd.petdiary.view.dialog.DialogRate;
import com.pd.petdiary.view.dialog.ICommonDialog;
import com.pd.petdiary.view.dialog.ICommonDialogSingle;

public class DialogUtil {

    /**
     * Set by each showLoading overload, which replaces it on every call; dismissLoading reads it.
     */
    private static ProgressDialog dialog;

    /**
     * Set by each showLoadingSmall overload, which replaces it on every call; dismissLoadingSmall
     * reads it.
     */
    private static DialogLoading dialogSmall;

    /**
     * Builds the checkbox label from plain text plus two linked titles, then shows a notice that
     * cannot be cancelled, whose button presses go to iCommonDialog.
     */
    public static void showAgreementDialog(Activity activity, ICommonDialog iCommonDialog) {

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("我已阅读");


        String service = "《服务协议》";
        SpannableStringBuilder ssb2 = new SpannableStringBuilder(service);
        // Each title gets its own span, and its click handler opens the same address in a local
        // web page, using the title as the page heading.
        StringUtil.NoUnderLineSpan aLink = new StringUtil.NoUnderLineSpan(
                activity, AppConfig.AGREEMENT_SERVICE, service);
        aLink.setiLinkSpan(new StringUtil.NoUnderLineSpan.ILinkSpan() {

            @Override
            public void clickLink() {
                Bundle bundle = new Bundle();
                bundle.putString(Constant.IntentKeys.TITLE, "《服务协议》");
                bundle.putString(Constant.IntentKeys.WEB_URL, AppConfig.AGREEMENT_SERVICE);
                WebUtil.redirect2WebLocal(activity, bundle);
            }
        });
        // The end index 6 equals the title's six characters, so the span covers the whole title; a
        // title of another length needs a matching end, and an end past the text's length makes
        // setSpan throw.
        ssb2.setSpan(aLink, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appending a Spanned builder carries its span along, so the link survives into the
        // combined label.
        spannableStringBuilder.append(ssb2);

        spannableStringBuilder.append("及");

        String policy = "《隐私政策》";
        SpannableStringBuilder ssb3 = new SpannableStringBuilder(policy);
        StringUtil.NoUnderLineSpan aLink1 = new StringUtil.NoUnderLineSpan(
                activity, "http://docs.example/隐私声明-112", policy);
        aLink1.setiLinkSpan(new StringUtil.NoUnderLineSpan.ILinkSpan() {

            @Override
            public void clickLink() {
                Bundle bundle = new Bundle();
                bundle.putString(Constant.IntentKeys.TITLE, "《隐私政策》");
                bundle.putString(Constant.IntentKeys.WEB_URL, "http://docs.example/隐私声明-112");
                WebUtil.redirect2WebLocal(activity, bundle);
            }
        });
        // The same six-character rule applies to this title and its end index.
        ssb3.setSpan(aLink1, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(ssb3);

        String msg = activity.getResources()
                .getString(R.string.agreement_dialog3);
        DialogCommonNotice dialogNotice = new DialogCommonNotice(activity);
        dialogNotice
                .setMsgTxt(msg)
                .setTitleTxt("温馨提示")
                .setSureTxt("同意")
                .setDialogWidth((float) (MyApplication.getScreenWidth()*0.8))
                .setMsgGravity(Gravity.LEFT)
                .setMsgTextSize(activity.getResources().getDimension(R.dimen.y24))
                .setCancelTxt("拒绝")
                .setCancelShow(true)
                .setICommonDialog(iCommonDialog)
                .setCheckBoxShow(true)
                .setCheckBoxInfo("请勾选已经阅读相关协议")
                .setCheckBoxText(spannableStringBuilder);
        // With both flags off, neither the back key nor an outside touch closes the dialog, so
        // only its own buttons can.
        dialogNotice.setCanceledOnTouchOutside(false);
        dialogNotice.setCancelable(false);
        // A dialog cannot be shown for an activity that is finishing because its window is going
        // away; in that case nothing is shown and no callback fires.
        if (!activity.isFinishing()) {
            dialogNotice.show();
        }
    }

    /**
     * Dismissing a spinner that is still showing before the field is overwritten keeps a visible
     * dialog from losing the only reference dismissLoading could close it through.
     */
    public static void showLoading(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dismissLoading();
        }
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("加载数据中......");
        dialog.setIndeterminate(false);
        // Only outside touches are blocked; the back key can still cancel it because setCancelable
        // is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same steps as the one-argument form, but with the caller's message.
     */
    public static void showLoading(Context context, String message) {
        if (dialog != null && dialog.isShowing()) {
            dismissLoading();
        }
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(message);
        dialog.setIndeterminate(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Unlike the other two overloads, this one catches and drops any exception while creating or
     * showing, so the caller gets no sign when the spinner did not appear.
     */
    public static void showLoading(Context context, String title, String message) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dismissLoading();
            }
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setIndeterminate(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Defaults to the horizontal type, and through the next overload to cancelable.
     */
    public static void showLoadingSmall(Context context) {
        showLoadingSmall(context,DialogLoading.SHOW_HORIZONTAL);
    }

    public static void showLoadingSmall(Context context,int showType) {
        showLoadingSmall(context,showType,true);
    }

    /**
     * isCancelable drives the back key and outside touch together, so false leaves
     * dismissLoadingSmall as the only way to close it.
     */
    public static void showLoadingSmall(Context context,int showType,boolean isCancelable) {
        if (dialogSmall != null && dialogSmall.isShowing()) {
            dismissLoadingSmall();
        }
        dialogSmall = new DialogLoading(context);
        dialogSmall.setCancelable(isCancelable);
        dialogSmall.setCanceledOnTouchOutside(isCancelable);
        dialogSmall.setShowType(showType);
        dialogSmall.show();
    }

    /**
     * Defaults to cancelable, then the next overload adds the horizontal type.
     */
    public static void showLoadingSmall(Context context, String message) {
        showLoadingSmall(context,message,true);
    }

    public static void showLoadingSmall(Context context, String message,boolean isCancelable) {
        showLoadingSmall(context,message,isCancelable,DialogLoading.SHOW_HORIZONTAL);
    }

    /**
     * Same as the showType overload, plus notice text set before show.
     */
    public static void showLoadingSmall(Context context, String message,boolean isCancelable,int showType) {
        if (dialogSmall != null && dialogSmall.isShowing()) {
            dismissLoadingSmall();
        }
        dialogSmall = new DialogLoading(context);
        dialogSmall.setCancelable(isCancelable);
        dialogSmall.setCanceledOnTouchOutside(isCancelable);
        dialogSmall.setShowType(showType);
        dialogSmall.setNoticeInfo(message);
        dialogSmall.show();
    }

    /**
     * Does nothing when no spinner exists or it is already hidden, and drops any exception from
     * dismiss. The field is not cleared and keeps the old dialog until the next show.
     */
    public static void dismissLoading() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same behaviour as dismissLoading, applied to dialogSmall.
     */
    public static void dismissLoadingSmall() {
        try {
            if (dialogSmall != null && dialogSmall.isShowing()) {
                dialogSmall.dismiss();
            }
        } catch (Exception e) {

        }
    }

    public static void showNoticeSingle(Context context, String msg) {
        showNoticeSingle(context,msg,null);
    }

    /**
     * Not stored in a field, so nothing here can close it later; only the user can.
     */
    public static void showNoticeSingle(Context context, String msg, ICommonDialogSingle dialogSingle) {
        DialogCommonNoticeSingle dialog = new DialogCommonNoticeSingle(context);
        dialog.setMsgTxt(msg);
        // A no-op listener replaces null, so the dialog always receives a listener from this
        // method.
        if (dialogSingle!=null){
            dialog.setDialogSingle(dialogSingle);
        }else{
            dialog.setDialogSingle(new ICommonDialogSingle() {
                @Override
                public void onSingleSurePressed() {
                }
            });
        }
        // There is no finishing check here, unlike the Activity-based dialogs, since only a
        // Context is given.
        dialog.show();
    }

    /**
     * 显示评分对话框
     */
    public static void showRate(Activity activity) {
        // The dialog is built even when the activity is finishing; only show is skipped.
        DialogRate dialogRate = new DialogRate(activity);
        if (!activity.isFinishing()) {
            dialogRate.show();
        }
    }
}
