/*
 * Reads and writes user settings in the private SharedPreferences file "userconfig": region and
 * school choices as a UserConfg, a first-exercise flag, the avatar key, the gender and the
 * nickname. Each method that touches the file opens it lazily into a static field, so the first
 * caller's context creates the handle and later contexts are ignored. All writes use commit, which
 * blocks until the values are stored. The nickname and gender helpers also copy values into
 * GlobalParams.
 */
package com.wellano.carfriend.drivingexam.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ImageView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.bean.UserConfg;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;

/**
 * @description: 存储SharedPreferences工具类，存放用户设置信息
 */
public class SPUserInfoUtils {
    private final static String TAG = "SPUserInfoUtils";
    /**
     * Shared by all accessors; stays null until the first call opens the file.
     */
    private static SharedPreferences sp;

    /**
     * Stores all nine UserConfg values in one edit, so they are committed together; a null
     * userConfg throws before anything is written.
     */
    public static void saveUserConfg(Context context,UserConfg userConfg) {
        if (sp == null) {
            sp = context.getSharedPreferences("userconfig",
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sp.edit();
        String province = userConfg.getProvince();
        String city = userConfg.getCity();
        String school = userConfg.getSchool();
        String provinceCode = userConfg.getProvinceCode();
        String cityCode = userConfg.getCityCode();
        String schoolCode = userConfg.getSchoolCode();
        int provinItem = userConfg.getProvinItem();
        int cityItem = userConfg.getCityItem();
        int schoolItem = userConfg.getSchoolItem();
        editor.putString("province", province);
        editor.putString("city", city);
        editor.putString("school", school);
        editor.putString("provinceCode", provinceCode);
        editor.putString("cityCode", cityCode);
        editor.putString("schoolCode", schoolCode);
        editor.putInt("provinItem", provinItem);
        editor.putInt("cityItem", cityItem);
        editor.putInt("schoolItem",schoolItem);
        Logger.i(TAG,"cityItem"+cityItem);
        // commit writes on the calling thread and returns a success flag, which is ignored here.
        editor.commit();
    }

    /**
     * Builds a new UserConfg on each call; keys never saved give empty strings, 0 for provinItem
     * and cityItem, and 1 for schoolItem.
     */
    public static UserConfg getUserConfg(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("userconfig",
                    Context.MODE_PRIVATE);
        }
        String province = sp.getString("province", "");
        String city = sp.getString("city", "");
        String school = sp.getString("school", "");
        String provinceCode = sp.getString("provinceCode", "");
        String cityCode = sp.getString("cityCode", "");
        String schoolCode = sp.getString("schoolCode", "");
        int provinItem = sp.getInt("provinItem", 0);
        int cityItem = sp.getInt("cityItem", 0);
        // The default is 1 here, unlike the 0 used for the other two ints.
        int schoolItem = sp.getInt("schoolItem", 1);
        UserConfg userConfg = new UserConfg();
        userConfg.setProvince(province);
        userConfg.setCity(city);
        userConfg.setSchool(school);
        userConfg.setProvinceCode(provinceCode);
        userConfg.setCityCode(cityCode);
        userConfg.setSchoolCode(schoolCode);
        userConfg.setProvinItem(provinItem);
        userConfg.setCityItem(cityItem);
        userConfg.setSchoolItem(schoolItem);
        Logger.i(TAG,"cityItem"+cityItem);
        return userConfg;
    }

    public static boolean isFirstExercise(Context context){
        if (sp == null) {
            sp = context.getSharedPreferences("userconfig",
                    Context.MODE_PRIVATE);
        }
        // This is true until setNotFirstExercise stores false; nothing here sets it back to true.
        return sp.getBoolean("first_exercise",true);
    }

    public static void setNotFirstExercise (Context context){
        if (sp == null) {
            sp = context.getSharedPreferences("userconfig",
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("first_exercise",false);
        editor.commit();
    }

    public static void saveUserIconKey(Context context,String key){
        if (sp == null) {
            sp = context.getSharedPreferences("userconfig",
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sp.edit();
        // In SharedPreferences, putting a null string removes the key, so getUserIconKey would
        // then return "user_icon1" again.
        editor.putString("iconKey", key);
        editor.commit();
    }

    /**
     * 获取用户头像key
     * @param context
     * @return
     */
    public static String getUserIconKey(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("userconfig",
                    Context.MODE_PRIVATE);
        }
        return sp.getString("iconKey", "user_icon1");
    }

    /**
     * 获取用户性别
     * @param context
     * @return
     */
    public static String getUserGender(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("userconfig",
                    Context.MODE_PRIVATE);
        }
        // This returns "man" until saveUserGender stores a value.
        return sp.getString("gender", "man");
    }

    /**
     * 保存用户性别
     * @param context
     * @param gender
     */
    public static void saveUserGender(Context context,String gender){
        if (sp == null) {
            sp = context.getSharedPreferences("userconfig",
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("gender", gender);
        editor.commit();
    }

    /**
     * @description: 设置用户性别图标
     */
    public static void setGenderIcon(ImageView gender, String genderCode,
                                     Context context){
        // A null or empty code counts as "man" both for the icon and for GlobalParams.gender.
        if(TextUtils.isEmpty(genderCode)){
            gender.setImageResource(R.drawable.gender_man);
            GlobalParams.gender="man";
            return;
        }else{
            // A non-empty code is copied to GlobalParams.gender as given, even when it is not
            // "man".
            GlobalParams.gender=genderCode;
        }
        // Only the exact string "man" gets the man icon; any other non-empty code, such as "woman"
        // or "MAN", shows the female icon.
        if("man".equals(genderCode)){
            gender.setImageResource(R.drawable.gender_man);
        }else{
            gender.setImageResource(R.drawable.gender_femal);
        }
    }

    /**
     * 保存用户昵称
     * @param context
     * @param nickname
     */
    public static void saveNickname(Context context,String nickname){
        // GlobalParams.nickname changes first, whether or not the later commit succeeds.
        GlobalParams.nickname=nickname;
        if (sp == null) {
            sp = context.getSharedPreferences("userconfig",
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("nickname", nickname);
        editor.commit();
    }

    /**
     * 获取用户昵称
     * @param context
     * @return
     */
    public static String getNickname(Context context){
        if (sp == null) {
            sp = context.getSharedPreferences("userconfig",
                    Context.MODE_PRIVATE);
        }
        String nickname=sp.getString("nickname", "");
        // An empty stored nickname leaves GlobalParams.nickname as it was instead of clearing it.
        if(!TextUtils.isEmpty(nickname)){
            GlobalParams.nickname=nickname;

        }
        return nickname;
    }
}
