package com.belnotec.hotel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnotec.hotel.base.DApplication;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The app's persistent settings: session token, user id, login flag, role, and whole beans
 * stored as Gson JSON under their class name. Backed by the SharedPreferences file "hotel".
 */
public class PreferencesUtils {
    private static final String PREFS_NAME = "hotel";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_LOGIN = "is_login";
    private static final String KEY_ROLE = "role";
    /** Prefix of the keys that hold beans, followed by the bean's class name. */
    private static final String KEY_BEAN_PREFIX = "bean_";

    private static volatile PreferencesUtils instance;
    private final Gson gson = new Gson();

    private PreferencesUtils() {
    }

    public static PreferencesUtils getInstance() {
        if (instance == null) {
            synchronized (PreferencesUtils.class) {
                if (instance == null) {
                    instance = new PreferencesUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Looked up on each call, so it always belongs to the current application object.
     */
    private SharedPreferences prefs() {
        return DApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saves the token; null removes it.
     */
    public void saveToken(String token) {
        if (token == null) {
            prefs().edit().remove(KEY_TOKEN).apply();
        } else {
            prefs().edit().putString(KEY_TOKEN, token).apply();
        }
    }

    /**
     * The saved token, or null.
     */
    public String getToken() {
        return prefs().getString(KEY_TOKEN, null);
    }

    public void saveUserId(long userId) {
        prefs().edit().putLong(KEY_USER_ID, userId).apply();
    }

    /**
     * The saved user id, 0 when none.
     */
    public long getUserId() {
        return prefs().getLong(KEY_USER_ID, 0L);
    }

    public void saveLogin(boolean login) {
        prefs().edit().putBoolean(KEY_LOGIN, login).apply();
    }

    public boolean isLogin() {
        return prefs().getBoolean(KEY_LOGIN, false);
    }

    /**
     * Saves the role code (a number as text, e.g. "16").
     */
    public void saveRole(String role) {
        prefs().edit().putString(KEY_ROLE, role).apply();
    }

    /**
     * The saved role code; always a number as text, "0" when none or when the stored value is
     * not a number.
     */
    public String getRole() {
        String role = prefs().getString(KEY_ROLE, "0");
        if (role == null) {
            return "0";
        }
        try {
            Integer.parseInt(role.trim());
            return role.trim();
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /**
     * Stores a bean as JSON under its class name, replacing an earlier one of the same class.
     * A null bean is ignored.
     */
    public void saveBean(Object bean) {
        if (bean == null) {
            return;
        }
        prefs().edit().putString(beanKey(bean.getClass()), gson.toJson(bean)).apply();
    }

    /**
     * The stored bean of that class, or null when none is stored or it cannot be read.
     */
    public <T> T getBean(Class<T> clazz) {
        String json = prefs().getString(beanKey(clazz), null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Removes the stored bean of that class.
     */
    public void clearBean(Class<?> clazz) {
        prefs().edit().remove(beanKey(clazz)).apply();
    }

    private static String beanKey(Class<?> clazz) {
        return KEY_BEAN_PREFIX + clazz.getName();
    }
}
