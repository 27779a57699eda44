/*
 * Reads and writes the login flag and the user's info in the private "bklib_pref" preferences,
 * storing UserInfo as Gson JSON. Each getInstance builds a new wrapper, but all of them read the
 * same preferences file.
 */
package com.obtavio.bklib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
    private final SharedPreferences mPref;

    private PrefUtils(Context context) {
        mPref = context.getSharedPreferences("bklib_pref", Context.MODE_PRIVATE);
    }

    public static PrefUtils getInstance(Context context) {
        return new PrefUtils(context);
    }

    public boolean isLogin() {
        // False when nothing has been saved yet.
        return mPref.getBoolean("is_login", false);
    }

    public void setLogin(boolean login) {
        // apply writes to disk in the background; reads right after still see the new value.
        mPref.edit().putBoolean("is_login", login).apply();
    }

    public UserInfo getUserInfo() {
        // The "{}" default yields an empty UserInfo with a null phone number, not null, when none
        // is saved.
        return GsonUtils.fromJson(mPref.getString("user_info", "{}"), UserInfo.class);
    }

    public void setUserInfo(UserInfo info) {
        mPref.edit().putString("user_info", GsonUtils.toJson(info)).apply();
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
