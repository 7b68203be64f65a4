/*
 * Loads the page file named by the "imagePath" extra, previews it under one of three filters, and
 * saves the current preview as a JPEG plus a history row. onCreate decodes the page into original,
 * and each filter button calls show, which recomputes filtered from original, so filters never
 * stack on each other. save writes whatever filtered holds. show(ORIGINAL) fills it before any
 * button is wired.
 */
package com.solsavan.phototranslator.docscannermodule.docfilters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.room.entities.ImageTranslateModel;
import com.solsavan.phototranslator.utilities.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the scanned page ("imagePath") with a choice of filters. Save writes the filtered page to
 * the app's pictures folder and records it in the history as a document (filetype 1).
 */
public class FilterActivity extends AppCompatActivity {
    public static final int ORIGINAL = 0;
    public static final int GREY = 1;
    public static final int BLACK_WHITE = 2;
    private Bitmap original;
    /**
     * The bitmap on screen and the one save writes; under ORIGINAL it is the very same object as
     * original.
     */
    private Bitmap filtered;
    private ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        preview = findViewById(R.id.ivFilterPreview);
        original = BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath"));
        // decodeFile gives null for a missing or undecodable path; finishing here keeps that null
        // out of show and applyFilter.
        if (original == null) {
            Utility.showToast(this, "Page not found");
            finish();
            return;
        }
        show(ORIGINAL);
        findViewById(R.id.btnOriginal).setOnClickListener(v -> show(ORIGINAL));
        findViewById(R.id.btnGrey).setOnClickListener(v -> show(GREY));
        findViewById(R.id.btnBlackWhite).setOnClickListener(v -> show(BLACK_WHITE));
        findViewById(R.id.btnSaveFilter).setOnClickListener(v -> save());
    }

    private void show(int filter) {
        filtered = applyFilter(original, filter);
        preview.setImageBitmap(filtered);
    }

    /**
     * GREY gives each pixel its luminance (0.299 R + 0.587 G + 0.114 B); BLACK_WHITE makes a
     * luminance of 128 or more white and the rest black; ORIGINAL leaves the page as it is.
     */
    public static Bitmap applyFilter(Bitmap source, int filter) {
        // Returns the source object itself, not a copy.
        if (filter == ORIGINAL) return source;
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Example: pure red (255, 0, 0) gives round(76.245) = 76, so GREY yields (76, 76, 76)
            // and BLACK_WHITE, since 76 < 128, yields black.
            int lum = Math.round(0.299f * Color.red(p) + 0.587f * Color.green(p) + 0.114f * Color.blue(p));
            if (filter == BLACK_WHITE) lum = lum >= 128 ? 255 : 0;
            // Alpha is carried over, so transparent parts stay transparent.
            pixels[i] = Color.argb(Color.alpha(p), lum, lum, lum);
        }
        // The result is always ARGB_8888, whatever the source's config.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private void save() {
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "Document_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            filtered.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Utility.showToast(this, "Failed to save document");
            return;
        }
        ImageTranslateModel model = new ImageTranslateModel();
        model.setFilePath(file.getAbsolutePath());
        model.setOutputText("");
        model.setTime(System.currentTimeMillis());
        model.setFiletype(1);
        Utility.getDatabase(this).getImageTranslateDao().insert(model);
        Utility.showToast(this, "Document saved");
        // RESULT_OK tells the caller a document row was added.
        setResult(RESULT_OK);
        finish();
    }
}
