package com.solsavan.phototranslator.utilities;

import android.content.Context;
import android.graphics.Bitmap;

import com.solsavan.phototranslator.room.database.PhotoTranslatorDb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AdUtility {

    public static PhotoTranslatorDb getDatabase(Context context) {
        return Utility.getDatabase(context);
    }

    public static void showToast(Context context, String message) {
        Utility.showToast(context, message);
    }

    public static void showLog(String message) {
        Utility.showLog(message);
    }

    /**
     * Writes the bitmap as a JPEG to a new file in the temp folder (the app's cache on Android)
     * and returns its path, or null when it can't be written.
     */
    public static String saveTempBitmap(Bitmap bitmap) {
        try {
            File file = File.createTempFile("scan_", ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            showLog("" + e.getMessage());
            return null;
        }
    }
}
