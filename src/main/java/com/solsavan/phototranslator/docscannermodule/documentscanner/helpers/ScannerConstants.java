package com.solsavan.phototranslator.docscannermodule.documentscanner.helpers;

import android.graphics.Bitmap;

/**
 * Hands the page between the home screen and the crop screen.
 */
public class ScannerConstants {
    public static Bitmap selectedImageBitmap;
}
