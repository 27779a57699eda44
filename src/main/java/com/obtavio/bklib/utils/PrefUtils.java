package com.obtavio.bklib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login flag and the user's info, kept in shared preferences.
 */
public class PrefUtils {
    private static final String KEY_LOGIN = "is_login";
    private static final String KEY_USER = "user_info";
    private final SharedPreferences mPref;

    private PrefUtils(Context context) {
        mPref = context.getApplicationContext().getSharedPreferences("bklib_pref", Context.MODE_PRIVATE);
    }

    public static PrefUtils getInstance(Context context) {
        return new PrefUtils(context);
    }

    public boolean isLogin() {
        return mPref.getBoolean(KEY_LOGIN, false);
    }

    public void setLogin(boolean login) {
        mPref.edit().putBoolean(KEY_LOGIN, login).apply();
    }

    /** Never null: an empty UserInfo when none was stored. */
    public UserInfo getUserInfo() {
        UserInfo info = GsonUtils.fromJson(mPref.getString(KEY_USER, "{}"), UserInfo.class);
        return info == null ? new UserInfo() : info;
    }

    public void setUserInfo(UserInfo info) {
        mPref.edit().putString(KEY_USER, GsonUtils.toJson(info)).apply();
    }

    public static class UserInfo {
        private String phoneNumber;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }
}
