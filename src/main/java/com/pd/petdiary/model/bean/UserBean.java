/*
 * Empty class with no fields or methods; it holds no data.
 */
package com.pd.petdiary.model.bean;

public class UserBean {
}
