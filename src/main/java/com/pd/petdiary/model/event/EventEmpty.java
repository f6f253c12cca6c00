package com.pd.petdiary.model.event;

/**
 * 用于接收不需要传递数据的EventBus消息通知
 */

public class EventEmpty {

}
