/*
 * Wraps one private SharedPreferences file, reached through the application context, so callers
 * can store and read simple settings by key without handling editors. Both setParam and getParam
 * pick the typed put or get from the runtime class of the value passed in. A value written with
 * one Java type must therefore be read back with a default of the same type. Every write ends in
 * apply, which falls back to a synchronous commit if the asynchronous write throws.
 */
package com.pd.petdiary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pd.petdiary.MyApplication;

public class SharedPreferenceUtil {
    /**
     * Every method opens this same file, so all keys share one namespace.
     */
    private static String SP_NAME = "pet_sp";

    private static void apply(SharedPreferences.Editor editor) {
        try {
            editor.apply();
        } catch (Exception e) {
            editor.commit();
        }
    }

    private static SharedPreferences getSharedPreference() {
        return MyApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 存入值
     **/
    public static void setParam(String key, Object object) {
        // A null value writes nothing. A type outside the five cases gets an empty editor, which
        // is applied with no change.
        if (object!=null) {
            SharedPreferences.Editor editor = getSharedPreference().edit();
            switch (object.getClass().getSimpleName()) {
                case "String":
                    editor.putString(key, (String) object);
                    break;
                case "Boolean":
                    editor.putBoolean(key, (Boolean) object);
                    break;
                case "Long":
                    editor.putLong(key, (Long) object);
                    break;
                case "Float":
                    editor.putFloat(key, (Float) object);
                    break;
                case "Integer":
                    editor.putInt(key, (Integer) object);
                    break;
            }
            apply(editor);
        }
    }

    /**
     * 取值
     **/
    public static Object getParam(String key, Object object) {
        // The default's class picks the getter: passing 0 reads an int and 0L reads a long. A
        // missing key returns the default, while a null default or any other type returns null.
        if (object!=null) {
            SharedPreferences sp = getSharedPreference();
            switch (object.getClass().getSimpleName()) {
                case "String":
                    return sp.getString(key, (String) object);
                case "Boolean":
                    return sp.getBoolean(key, (Boolean) object);
                case "Long":
                    return sp.getLong(key, (Long) object);
                case "Float":
                    return sp.getFloat(key, (Float) object);
                case "Integer":
                    return sp.getInt(key, (Integer) object);

            }
            return null;
        }
        return null;
    }

    public static void clear(String[] params) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        // A null or empty key array returns without applying the editor, so nothing is removed.
        if (null != params && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                editor.remove(params[i]);
            }
            apply(editor);
        }
    }

    public static void clear() {
        // Removes every key in this file, not only the ones this class wrote.
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.clear();
        apply(editor);
    }
}
