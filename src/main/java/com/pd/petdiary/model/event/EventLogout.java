package com.pd.petdiary.model.event;

/**
 * 用于接收退出登录
 */
public class EventLogout {
}
