/*
 * Wraps Android SharedPreferences in static helpers that read and write one boolean, int, long or
 * String value at a time, plus a separate tablet flag. Every typed get/set pair opens the private
 * file named by SHARED_FILE_TITLE, so a value written by one setter is read back by the getter of
 * the same type and key. The tablet pair uses its own file, PREFERENCE_NAME, so its flag never
 * mixes with the other values. Each setter commits before it returns. The public constants give
 * callers key names to pass in, and two static booleans hold settings in memory only.
 */
package kr.co.evmerel.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * @브리핑 : SharedPreferences 관리
 * @FileName: PreferenceUtil.java
 */

public class PreferenceUtil {

    /**
     * Name of the second preference file, opened only by getIsTable and setIsTable.
     */
    private static final String PREFERENCE_NAME = "ATTEND_PREFERENCE";
    /**
     * The only key this class reads or writes inside the PREFERENCE_NAME file.
     */
    private static final String KEY_IS_TABLE = "KEY_IS_TABLE";

    // 셔어드 네임
    private static final String SHARED_FILE_TITLE = "pref_moumou";

    /**
     * Keys for the SHARED_FILE_TITLE file, passed as the key argument of the typed helpers; the
     * string value, not the constant's name, is what gets stored.
     */
    public static final String PREF_API_IP = "api_ipaddress";
    public static final String PREF_EXCEPTION_DETAIL = "exception_detail";
    public static final String PREF_EXCEPTION_SHORT = "exception_short";
    public static final String PREF_EXCEPTION_COUNT = "exception_count";
    public static final String PREF_APP_VERSION = "app_version";
    public static final String PREF_APP_VERSION_NAME = "app_version_name";
    public static final String PREF_APP_DOWNLOAD_URL = "app_download_url";
    public static final String PREF_APP_IS_NEWVERSION = "app_show_newversion";
    public static final String PREF_TODAY = "today";
    public static final String PREF_MEMNO = "memno";
    public static final String PREF_COMP_CODE_S = "compcode";
    public static final String PREF_COMP_NAME_S = "compname";
    public static final String PREF_ID_S = "id";
    public static final String PREF_PWD_S = "pwd";
    public static final String PREF_NM_S = "name";
    public static final String PREF_AUTO_LOGIN = "auto_login";
    public static final String PREF_ALRIM_KEY = "alrim_key";
    public static final String PREF_ALRIM_KEY_NOTICE = "alrim_key_notice";
    public static final String PREF_ALRIM_KEY_TEST = "alrim_key_test";
    public static final String PREF_ALRIM_KEY_CHECKIN = "alrim_key_checkin";
    public static final String PREF_ALRIM_KEY_CHECKOUT = "alrim_key_checkout";

    public static final String PREF_ALRIM_MEMO = "alrim_memo";
    public static final String PREF_ALRIM_ATTEND = "alrim_attend";
    public static final String PREF_ALRIM_TEST = "alrim_test";
    public static final String PREF_ALRIM_NOTICE = "alrim_notice";

    public static final String PREF_S_CHILD_ID = "selected_child_id";

	public static final String PREF_ADDSHORTCUT = "app_addshortcut";
	
	public static final String PREF_LOGIN_BELL = "login_bell";
	/**
	 * A mutable static that no method here reads or writes to a file, so a change is shared by
	 * every caller in the process and is lost when the process restarts.
	 */
	public static boolean PREF_LOGIN_BELL_SETTING = true;

	public static final String PREF_NAME_SORTING = "name_sorting";
	/**
	 * Like PREF_LOGIN_BELL_SETTING, this is held in memory only and starts as false on each
	 * process start.
	 */
	public static boolean PREF_NAME_SORT_SETTING = false;

    public static final String PREF_NOTICE_NEW_NO = "notice_new_no";

    public static final String PREF_CHECKTABLET = "check_tablet";

    public static final String PREF_SERVER = "server_value";

    public static final String PREF_INSTALL_NEW = "install_new";

    public PreferenceUtil() {}

    /***
     * 단순히 boolean 값 한개만
     * @param  context : 컨텍스트
     * @param key : 키
     * @return boolean
     *  */
    public static boolean getBooleanSharedData(Context context , String key, boolean defaultData){
        // The file is looked up again on each call; a key that was never written yields
        // defaultData, and a key stored with another type makes getBoolean throw
        // ClassCastException.
        SharedPreferences pref =
                context.getSharedPreferences(SHARED_FILE_TITLE, Activity.MODE_PRIVATE);
        return  pref.getBoolean(key, defaultData);
    }

    /***
     * 단순히 boolean 값 한개만
     * @param  context : 컨텍스트
     * @param key : 키
     *  */
    public static void setBooleanSharedData(Context context
            , String key, boolean flag){

        SharedPreferences p =
                context.getSharedPreferences(SHARED_FILE_TITLE,
                        Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = p.edit();
        e.putBoolean(key,flag);
        // commit writes before it returns, so a getter called right after sees the value; the
        // boolean that commit returns is not checked.
        e.commit();
    }

    /***
     * 단순히 int 값 한개만
     * @param  context : 컨텍스트
     * @param key : 키
     * @return int
     *  */
    public static int getIntSharedData(Context context , String key, int defaultData){
        SharedPreferences pref =
                context.getSharedPreferences(SHARED_FILE_TITLE, Activity.MODE_PRIVATE);
        // Returns defaultData for a missing key; a value stored under this key by
        // setLongSharedData or another typed setter makes getInt throw ClassCastException.
        return  pref.getInt(key, defaultData);
    }
    /***
     * 단순히 int 값 한개만
     * @param  context : 컨텍스트
     * @param _key : 키
     *  */
    public static void setIntSharedData(Context context
            , String _key, int _data){

        SharedPreferences p =
                context.getSharedPreferences(SHARED_FILE_TITLE,
                        Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = p.edit();
        e.putInt(_key,_data);
        e.commit();
    }

    /***
     * 단순히 long 값 한개만
     * @param  context : 컨텍스트
     * @param key : 키
     * @return long
     *  */
    public static long getLongSharedData(Context context , String key, long defaultData){
        SharedPreferences pref =
                context.getSharedPreferences(SHARED_FILE_TITLE, Activity.MODE_PRIVATE);
        // Int and long are separate types in SharedPreferences, so a value saved with
        // setIntSharedData cannot be read back through this method.
        return  pref.getLong(key, defaultData);
    }
    /***
     * 단순히 long 값 한개만
     * @param  context : 컨텍스트
     * @param _key : 키
     *  */
    public static void setLongSharedData(Context context
            , String _key, long _data){

        SharedPreferences p =
                context.getSharedPreferences(SHARED_FILE_TITLE,
                        Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = p.edit();
        e.putLong(_key,_data);
        e.commit();
    }
    /***
     * Shared Preference 값 줍기
     * @param  context : 컨텍스트
     * @param key : 키
     * @return String
     *  */
    public static String getStringSharedData(Context context , String key, String defaultData){
        SharedPreferences pref =
                context.getSharedPreferences(SHARED_FILE_TITLE, Activity.MODE_PRIVATE);
        // defaultData may be null, in which case a missing key returns null.
        return  pref.getString(key, defaultData);
    }

    /***
     * Shared Preference 값 주기
     * @param  context : 컨텍스트
     * @param key : 키
     * @param data : 값
     *  */
    public static void setStringSharedData(Context context
            , String key, String data){

        SharedPreferences p =
                context.getSharedPreferences(SHARED_FILE_TITLE,
                        Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = p.edit();
        // Passing null as data makes putString behave like removing the key, so a later
        // getStringSharedData returns its default.
        e.putString(key,data);
        e.commit();
    }





    /*-***************************************************
     * 설     명 : 테블릿 여부를 물음
     ****************************************************-*/
    public static boolean getIsTable(Context cxt){
        boolean isTable;

        SharedPreferences sp = cxt.getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);

        // Falls back to false when no preferences object is returned, the same answer given when
        // the key was never set.
        if(sp != null){
            isTable = sp.getBoolean(KEY_IS_TABLE, false);
        }else{
            isTable = false;
        }

        return isTable;
    }



    /*-***************************************************
     * 설     명 : 테블릿 여부를 설정
     ****************************************************-*/
    public static void setIsTable(Context cxt, boolean isTable){
        SharedPreferences sp = cxt.getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);


        // When sp is null nothing is stored and the method returns quietly, so getIsTable keeps
        // reporting the earlier value.
        if(sp != null){
            SharedPreferences.Editor et = sp.edit();
            et.putBoolean(KEY_IS_TABLE, isTable);
            et.commit();
        }
    }

}
