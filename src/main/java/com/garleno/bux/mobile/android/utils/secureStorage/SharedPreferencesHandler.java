/*
 * Wraps one private SharedPreferences file for reading and writing strings. getString returns null
 * for a missing key, and setString writes synchronously through commit, so the value is saved by
 * the time it returns.
 */
package com.garleno.bux.mobile.android.utils.secureStorage;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHandler {
    private SharedPreferences sharedPrefs;

    public SharedPreferencesHandler(String prefsName, Context context){
        sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    String getString(String key){
        return sharedPrefs.getString(key, null);
    }

    void setString(String key, String value){
        SharedPreferences.Editor editor = sharedPrefs.edit();

        editor.putString(key, value);
        editor.commit();
    }
}
