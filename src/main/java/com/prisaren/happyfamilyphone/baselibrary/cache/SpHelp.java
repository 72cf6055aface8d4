package com.prisaren.happyfamilyphone.baselibrary.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisaren.happyfamilyphone.baselibrary.base.BaseApplication;

/**
 * The app's one SharedPreferences file. init() binds it to the application (a getter or save
 * before init does that itself).
 */
public class SpHelp {

    private static final String SP_NAME = "happy_family_sp";

    private static volatile SpHelp instance;

    private SharedPreferences sp;

    private SpHelp() {
    }

    public static SpHelp getInstance() {
        if (instance == null) {
            synchronized (SpHelp.class) {
                if (instance == null) {
                    instance = new SpHelp();
                }
            }
        }
        return instance;
    }

    public void init() {
        sp = BaseApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences sp() {
        if (sp == null) {
            init();
        }
        return sp;
    }

    public void save(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void save(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void save(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void save(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
