package com.pd.petdiary.constants;

/****
 * 友盟
 */
public class UMConstants {

    //友盟
    public static final String UM_KEY = "YOUR_UMENG_APP_KEY";

}
