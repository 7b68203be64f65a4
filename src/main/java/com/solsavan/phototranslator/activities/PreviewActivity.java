/*
 * Shows a saved image from a file path in a zoomable view, with banner and native ads, and offers
 * share, delete and full-screen actions from the toolbar menu. The path arrives as the "imagePath"
 * extra and is used by every menu action. Delete removes both the file and its history row through
 * the image-translate DAO, then closes the screen and may open the ad screen.
 */
package com.solsavan.phototranslator.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;
import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.room.database.PhotoTranslatorDb;
import com.solsavan.phototranslator.utilities.AdUtility;
import com.solsavan.phototranslator.utilities.MyApplication;

import java.io.File;

public class PreviewActivity extends AppCompatActivity {


    private PhotoTranslatorDb database;
    private ZoomageView imgShow;
    private String filepath = "";

    private Toolbar toolbar;
    private LinearLayout topnative;
    private FrameLayout bottombanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        // Gets the database through AdUtility; its image-translate DAO is used only by delete,
        // which removes rows by file path.
        database = AdUtility.getDatabase(this);
        topnative = findViewById(R.id.topnative);
        bottombanner = findViewById(R.id.bottombanner);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Image Preview");


        imgShow = findViewById(R.id.imgShow);

        // Can be null when the extra is missing; the image is then not loaded, and the menu
        // actions still build a File from it.
        filepath = getIntent().getStringExtra("imagePath");

        if (filepath != null) {
            Glide.with(this).load(filepath).into(imgShow);
        }

        MyApplication.showBanner(bottombanner);
        MyApplication.showNativeBanner(topnative);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.preview_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Shares through a content URI from the FileProvider whose authority is the package name
        // plus ".provider"; any failure, such as a path outside the provider's configured folders,
        // is only logged.
        if (id == R.id.action_share) {
            try {
                File file = new File(filepath);
                Uri uri = FileProvider.getUriForFile(PreviewActivity.this, getPackageName() + ".provider", file);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Share Image"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (id == R.id.action_delete) {
            // Three outcomes: the file is deleted, the file exists but deletion fails, or the file
            // is already gone. The history row for the path is removed in all three.
            new AlertDialog.Builder(this)
                    .setTitle("Note")
                    .setMessage("Do you want to delete permanently ?")
                    .setPositiveButton("Delete", (di, i) -> {
                        File file = new File(filepath);
                        if (file.exists()) {
                            if (file.delete()) {
                                database.getImageTranslateDao().deleteSingle(filepath);
                                AdUtility.showToast(PreviewActivity.this, "file Deleted Successfully:");
                                finish();
                                if (MyApplication.iSinterstitialAvailable(PreviewActivity.this)) {
                                    startActivity(new Intent(PreviewActivity.this, AdPleaseWaitActivity.class));
                                }
                            } else {
                                // The row is removed even though the file remains, and the screen
                                // stays open with a failure toast.
                                database.getImageTranslateDao().deleteSingle(filepath);
                                AdUtility.showToast(PreviewActivity.this, "file not Deleted :");
                            }
                        } else {
                            // A file that is already missing counts as a successful delete: the
                            // row is removed and the screen closes.
                            database.getImageTranslateDao().deleteSingle(filepath);
                            AdUtility.showToast(PreviewActivity.this, "file Deleted Successfully:");
                            finish();
                            if (MyApplication.iSinterstitialAvailable(PreviewActivity.this)) {
                                startActivity(new Intent(PreviewActivity.this, AdPleaseWaitActivity.class));
                            }
                        }
                    }).setNegativeButton("Cancel", (di, i) -> {
            }).show();

        } else if (id == R.id.action_full) {
            // The full-screen view receives the path under the key "filepath", not "imagePath".
            startActivity(new Intent(PreviewActivity.this, FullImageViewActivity.class).putExtra("filepath", filepath));

        }

        // Share returns true itself; delete and full-screen fall through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back, which finishes this activity.
        onBackPressed();
        return true;
    }
}
