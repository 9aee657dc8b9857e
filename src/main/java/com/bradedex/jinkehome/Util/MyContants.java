/*
 * Names the SharedPreferences file and the keys stored in it, so every reader and writer uses the
 * same strings. Changing a value leaves data saved under the old key unreachable. It also holds
 * one mutable static, index, which is shared across the process and back to 0 whenever the process
 * restarts.
 */
package com.bradedex.jinkehome.Util;

/**
 * Description: SharedPreferences文件名与键名
 */
public class MyContants {
    public static final String SPNAME = "jinkehome";
    public static final String LOGIN_STATUS = "login_status";
    public static final String USER_ID = "user_id";
    public static final String TELNUMBER = "tel_number";
    public static final String PASSWORD = "password";
    public static final String NICKNAME = "nick_name";
    public static final String GENDER = "gender";
    public static final String ADDRESS = "address";
    public static final String ID_CARD = "id_card";
    public static final String USER_PHOTO = "user_photo";
    public static final String SP_CurrentCity = "current_city";
    public static final String SP_BANNER_HOME_ZHUYIN_BACK = "banner_home_zhuyin_back";
    public static final String SP_BANNER_HOME_HEALTH_BACK = "banner_home_health_back";
    public static final String SP_BANNER_HOME_SEASON_BACK = "banner_home_season_back";
    public static final String SP_BANNER_HOME_OVERSEAS_MEDICAL_BACK = "banner_home_overseas_medical_back";
    //MainActivity打开时显示的页签
    public static int index = 0;
}
