package com.pd.petdiary.model.event;

/**
 * 用于接收添加日记的通知
 */
public class EventDiaryAdd {
}
