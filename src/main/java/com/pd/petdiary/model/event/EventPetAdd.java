package com.pd.petdiary.model.event;

/**
 * 用于接收添加宠物的通知
 */

public class EventPetAdd {

}
