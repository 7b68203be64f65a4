/*
 * Static helpers that the screens share. They build a display-name-to-code table of the
 * translator's languages, keep one Room database per application, and wrap keyboard hiding,
 * toasts, debug logs, a fixed "Saved to collection" Snackbar and relative-time text. languageMap
 * stays empty until setLanguageMap has run, so pickers that read it earlier find no languages.
 */
package com.solsavan.phototranslator.utilities;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.room.Room;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslateLanguage;
import com.solsavan.phototranslator.room.database.PhotoTranslatorDb;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class Utility {
    /**
     * Display name (as shown in the language pickers) to the translator's language code, sorted
     * by name.
     */
    public static Map<String, String> languageMap = new TreeMap<>();
    private static PhotoTranslatorDb database;
    private static Context databaseContext;

    /**
     * Takes a context but keeps nothing, since every member is static.
     */
    public Utility(Context context) {
    }

    public static void setLanguageMap() {
        for (int language : FirebaseTranslateLanguage.getAllLanguages()) {
            String code = FirebaseTranslateLanguage.languageCodeForLanguage(language);
            // Keys are English display names; for example, code "es" gives "Spanish". Two codes
            // with the same display name would overwrite each other, and a second call simply
            // rewrites the same entries.
            languageMap.put(new Locale(code).getDisplayLanguage(Locale.ENGLISH), code);
        }
    }

    /**
     * One database for the application; a new application (as each test run has) opens its own.
     */
    public static synchronized PhotoTranslatorDb getDatabase(Context context) {
        Context app = context.getApplicationContext();
        // Contexts are compared by identity. Any activity of the same application reuses the
        // database, because it is reduced to its application context first, while a different
        // application object causes a rebuild.
        if (database == null || databaseContext != app) {
            database = Room.databaseBuilder(app, PhotoTranslatorDb.class, "photo_translator.db")
                    .allowMainThreadQueries()
                    .build();
            databaseContext = app;
        }
        return database;
    }

    public static void hideKeyBoard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the input-method service is unavailable, nothing is hidden.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLog(String message) {
        Log.d("PhotoTranslator", message);
    }

    public static void showSnakeBar(Activity activity) {
        Snackbar.make(activity.findViewById(android.R.id.content), "Saved to collection", Snackbar.LENGTH_SHORT).show();
    }

    public static String getTimeAgo(long time) {
        // Resolution is in minutes relative to now; for example, a time 60,000 ms in the past
        // reads as "1 minute ago".
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
