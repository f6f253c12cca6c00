package com.pd.petdiary;

public class Constant {

    public interface SharedPreferencesKey {
        // 0 until the agreement is accepted on the first start, then 1
        String sp_first_launch = "sp_first_launch";
    }

    public interface IntentKeys {
        String BUNDLE = "bundle";
        String HAS_PET = "has_pet";
        String DIARY_TYPE = "diary_type";
        String PET_ID = "pet_id";
        String TITLE = "title";
        String WEB_URL = "web_url";
    }

    /**
     * 日记类型，与服务器的 type 相同
     */
    public interface DiaryType {
        int DIARY_NORMAL = 1;
        int DIARY_NOTICE = 2;
        int DIARY_CASE = 3;
        int DIARY_WEIGHT = 4;
    }
}
