package com.pd.petdiary.model.bean;

/**
 * 什么能做 的标签：与 什么能吃 的标签同形（data.tag[] {id, name}）
 */
public class PetBehaviorTagBean extends PetFoodTagBean {
}
