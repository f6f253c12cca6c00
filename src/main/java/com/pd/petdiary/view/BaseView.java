package com.pd.petdiary.view;

/**
 * 显示活动的接口
 */
public interface BaseView {
}
