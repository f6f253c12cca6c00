/*
 * Static registry of request addresses. Two fixed addresses are set at class load; the rest stay
 * null until init joins AppConfig's base URL with each endpoint path. Callers must run init, as
 * NetHelper does after choosing a base URL, before using those fields.
 */
package com.pd.petdiary.net;

import com.pd.petdiary.AppConfig;

public class NetAddress {

    /**
     * Copied from AppConfig on each init. Most paths below are appended with no leading slash, so
     * this value is expected to end in one.
     */
    public static String BASE_URL;

    // 基础服务器请求的地址
    public static String BASE_REQUEST_URL = "https://storage.example/API.json";

    // 基础配置
    public static String CONFIG = "http://config.example/json/conf.json";

    // 注册登录
    public static String REGIST;

    // 主页信息
    public static String MAIN_INDEX;

    // 主页tab
    public static String MAIN_TAB;

    // 主页宠物信息
    public static String MAIN_GET_PET;

    // 主页日记列表
    public static String MAIN_DIARY_LIST;

    // 添加宠物
    public static String PET_ADD;

    // 修改宠物头像
    public static String PET_HEAD;

    // 宠物叫声列表
    public static String PET_SOUND;

    // 宠物食物标签
    public static String PET_FOOD_TAG;

    // 宠物食物列表
    public static String PET_FOOD_LIST;

    // 宠物行为标签
    public static String PET_BEHAVIOR_TAG;


    // 宠物行为列表
    public static String PET_BEHAVIOR_LIST;

    // 添加日记
    public static String DIARY_ADD;

    // 备份判断
    public static String BACKUP_JUDGE;


    /**
     * Can be called again to rebuild every address after the base URL changes; each field is
     * overwritten, not appended to.
     */
    public static void init() {
        BASE_URL = AppConfig.getBaseUrl();
        REGIST = BASE_URL + "api/index/user";
        MAIN_INDEX = BASE_URL + "api/index/index";

        MAIN_TAB = BASE_URL + "api/index/tab";

        MAIN_GET_PET = BASE_URL + "api/index/pet";

        MAIN_DIARY_LIST = BASE_URL + "api/index/logList";

        PET_ADD = BASE_URL + "api/index/addPet";

        PET_HEAD = BASE_URL + "api/index/changePet";

        PET_SOUND = BASE_URL + "/api/sound/getSound";

        PET_FOOD_TAG= BASE_URL + "api/Eat/getTag";

        PET_FOOD_LIST = BASE_URL + "/api/Eat/index";

        PET_BEHAVIOR_TAG = BASE_URL + "api/works/getTag";

        PET_BEHAVIOR_LIST = BASE_URL + "api/works/index";

        DIARY_ADD = BASE_URL + "api/index/addLog";

        BACKUP_JUDGE = BASE_URL + "api/index/bak";



    }

}
