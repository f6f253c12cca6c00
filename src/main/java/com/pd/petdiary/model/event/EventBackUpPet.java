/*
 * Mutable holder for one code string; the no-argument constructor leaves it null until setCode is
 * called.
 */
package com.pd.petdiary.model.event;

/**
 * 用于接收备份宠物的通知
 */
public class EventBackUpPet {

    public EventBackUpPet(String code) {

        this.code = code;
    }

    public EventBackUpPet() {

    }

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
