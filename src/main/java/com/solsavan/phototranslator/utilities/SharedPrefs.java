/*
 * Keeps the first-launch flag, the premium flag and the bought plan in one private preferences
 * file. Setters write with apply, so later reads through the same preferences see the new value at
 * once, while the disk write happens later.
 */
package com.solsavan.phototranslator.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private static final String FIRST_TIME = "firstTime";
    private static final String PREMIUM = "premium";
    private static final String PACKAGE = "package";
    private final SharedPreferences prefs;

    public SharedPrefs(Context context) {
        prefs = context.getSharedPreferences("photo_translator_prefs", Context.MODE_PRIVATE);
    }

    public boolean isFirstTime() {
        // Defaults to true, so a fresh install counts as a first run until false is stored.
        return prefs.getBoolean(FIRST_TIME, true);
    }

    public void setFirstTime(boolean firstTime) {
        prefs.edit().putBoolean(FIRST_TIME, firstTime).apply();
    }

    public boolean isPremium() {
        // Defaults to false until a purchase stores true.
        return prefs.getBoolean(PREMIUM, false);
    }

    public void setpremium(boolean premium) {
        prefs.edit().putBoolean(PREMIUM, premium).apply();
    }

    /**
     * The key of the plan bought ("onemonth", "sixMonth" or "oneYear").
     */
    public void setPackage(String plan) {
        prefs.edit().putString(PACKAGE, plan).apply();
    }
}
