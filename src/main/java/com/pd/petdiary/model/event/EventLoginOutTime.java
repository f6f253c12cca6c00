/*
 * Mutable event value holding a notice message and a button label; BaseBeanCallBack posts it on
 * EventBus with the server message and a re-login or log-out button text.
 */
package com.pd.petdiary.model.event;

/**
 * 用于接收登录失效的通知，携带提示信息和按钮文字
 */

public class EventLoginOutTime {

    private String noticeMsg;
    private String btnMsg;

    public EventLoginOutTime(String msg, String btnTxt) {

        this.noticeMsg = msg;
        this.btnMsg = btnTxt;
    }

    public String getBtnMsg() {
        return btnMsg;
    }

    public void setBtnMsg(String btnMsg) {
        this.btnMsg = btnMsg;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }
}
