package com.pd.petdiary.model.bean;

/**
 * status and msg, common to every server answer.
 */
public class EmptyBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
