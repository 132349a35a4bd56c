package com.bririrel.donttouchmyphone;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the PIN ("pass"), the PIN lock switch ("sw"), vibration ("vib") and
 * the alarm tone index ("tone"), all in one private preferences file.
 */
public class MyPreference {

    static MyPreference myPreference;
    SharedPreferences sharedPreferences;

    private MyPreference(Context context) {
        sharedPreferences = context.getApplicationContext()
                .getSharedPreferences("my_preference", Context.MODE_PRIVATE);
    }

    public static MyPreference getInstance(Context context) {
        if (myPreference == null) {
            myPreference = new MyPreference(context);
        }
        return myPreference;
    }

    /**
     * Returns "" when no PIN is stored, so callers can compare without a null check.
     */
    public String get_pass(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void save_pass(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public boolean get_sw(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void set_sw(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean get_vib(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void set_vib(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The index into Settings.tones, 0 (the first tone) when none was chosen.
     */
    public int get_tone(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public void save_tone(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }
}
