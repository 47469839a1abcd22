/*
 * Wraps one private SharedPreferences file with typed put and get helpers plus the key names the
 * app stores there. Each instance holds one Editor created in the constructor, and every write
 * commits immediately. Reads fall back to fixed defaults when a key is absent: empty string, false
 * or 0. Instances built from any Context see the same stored values.
 */
package com.obmerel.android.sisefocus.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferenceManager {

    /**
     * Both fields are set once in the constructor; the single editor is reused for every write, so
     * uncommitted changes from one call are flushed by the next commit.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public final static String KEY_PUSH_TOKEN = "KEY_PUSH_TOKEN";
    public final static String KEY_DEVICE_ID  = "KEY_DEVICE_ID";
    public final static String KEY_ALREADY_RUN  = "KEY_ALREADY_RUN";
    public final static String KEY_CAFE_RUN  = "KEY_CAFE_RUN";
    public final static String KEY_LOGIN_ID  = "KEY_LOGIN_ID";
    public final static String KEY_LOGIN_PWD  = "KEY_LOGIN_PWD";
    public final static String KEY_LOGIN_SESSION  = "KEY_LOGIN_SESSION";
    public final static String KEY_NICKNAME  = "KEY_NICKNAME";
    public final static String KEY_IS_LOGIN  = "KEY_IS_LOGIN";
    public final static String KEY_CHECK_PUSH = "KEY_CHECK_PUSH";
    public final static String KEY_EVENT_BANNER_SHOW  = "KEY_EVENT_BANNER_SHOW";
    public final static String KEY_EVENT_BANNER_DONT_USE_TIME  = "KEY_EVENT_BANNER_DONT_USE_TIME";

    public final static String KEY_ALREADY_USE_PUSH_POPUP  = "KEY_ALREADY_USE_PUSH_POPUP";

    public final static String KEY_MAINMENU  = "KEY_MAINMENU";
    public final static String KEY_CAFE_URL  = "KEY_CAFE_URL";
    public final static String KEY_CAFE_NICKNAME  = "KEY_CAFE_NICKNAME";
    public final static String KEY_CAFE_IP_NO  = "KEY_CAFE_IP_NO";

    public final static String KEY_SETTING_AUTO_LOGIN  = "KEY_SETTING_AUTO_LOGIN";
    public final static String KEY_SETTING_BROADCAST_ALRAM  = "KEY_SETTING_BROADCAST_ALRAM";
    public final static String KEY_SETTING_EVENT_ALRAM  = "KEY_SETTING_EVENT_ALRAM";

    public SharedPreferenceManager(Context context) {
        // Every instance opens the same file, so all keys below share one namespace.
        this.sharedPreferences = context.getSharedPreferences("com.paxnet.professor", Context.MODE_PRIVATE);
        editor = this.sharedPreferences.edit();
    }

    // 저장 하기
    public void putString(String key, String value){
        editor.putString(key, value);
        // commit writes synchronously on the calling thread and returns a success flag, which is
        // ignored here.
        editor.commit();
    }


    // 저장 하기
    public void putInt(String key, int value){
        editor.putInt(key, value);
        editor.commit();
    }

    // 저장 하기
    public void putBoolean(String key, boolean value){
        editor.putBoolean(key, value);
        editor.commit();
    }


    // 불러오기
    public String getString(String key) {
        // An absent key yields "", so callers cannot tell a missing value from a stored empty
        // string.
        return sharedPreferences.getString(key, "");
    }

    // 불러오기
    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    // 불러오기
    public boolean getBoolean(String key) {
        // An absent key reads as false, which also matches a stored false.
        return sharedPreferences.getBoolean(key, false);
    }

    // 불러오기
    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    // 불러오기
    public int getInt(String key) {
        // An absent key reads as 0; no getInt overload takes a custom default.
        return sharedPreferences.getInt(key, 0);
    }

    public void clear(String key) {
        // Removing a key that is not stored leaves the file unchanged.
        editor.remove(key);
        editor.commit();
    }


    public void removeAllkeys() {
        // Removals are queued for every key currently stored and written in the one commit below,
        // so the file ends up empty.
        for (Map.Entry<String, ?> entry : this.sharedPreferences.getAll().entrySet()) {
            editor.remove(entry.getKey());
        }

        editor.commit();
    }

}
