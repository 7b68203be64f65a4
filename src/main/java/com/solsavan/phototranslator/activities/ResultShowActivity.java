/*
 * Gets an image from camera or gallery, optionally crops it, recognises its text on the device,
 * and shows that text with copy, share and translate actions. Without cropping, the text arrives
 * in the intent and is shown directly. With cropping, the crop result comes to onActivityResult,
 * which copies the image to a local file (asking for storage permission first where the API level
 * needs a runtime grant) and then calls extractText; onRequestPermissionsResult finishes the same
 * steps when a permission request was needed. The resultUri and filepath fields carry the cropped
 * image and its copy between these steps, and a successful recognition stores a history row
 * through the DAO.
 */
package com.solsavan.phototranslator.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.room.database.PhotoTranslatorDb;
import com.solsavan.phototranslator.room.entities.ImageTranslateModel;
import com.solsavan.phototranslator.utilities.MyApplication;
import com.solsavan.phototranslator.utilities.Utility;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

public class ResultShowActivity extends AppCompatActivity {

    Uri uri;
    TextView tvResult;
    ProgressDialog pd;
    /**
     * Request code for the storage permission; onRequestPermissionsResult acts only on this value.
     */
    private static final int STORAGE_PERMISSION = 111;
    PhotoTranslatorDb database;
    ImageView ivPreview;
    boolean isCrop = false;
    String text = "";
    private TextView btnCopy,btnShare,ivBack;
    TextView btnTranslate;
    FrameLayout bannerContainer;

    private String filepath = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_show_layout);



        btnCopy = findViewById(R.id.txtcopy);
        btnShare = findViewById(R.id.txtshare);
        ivBack = findViewById(R.id.backbtn);
        ivPreview = findViewById(R.id.ivPreview);
        tvResult = findViewById(R.id.tvResult);
        bannerContainer = findViewById(R.id.ad_view_container);
        tvResult.setMovementMethod(new ScrollingMovementMethod());
        btnTranslate = findViewById(R.id.ivTranslate);
        // Stays disabled until text is present, from the intent or from a successful recognition.
        btnTranslate.setEnabled(false);
        database = Utility.getDatabase(this);
        pd = new ProgressDialog(this);
        pd.setMessage("Extracting text");



        // With no extras nothing is loaded, and the screen shows empty text with translate
        // disabled.
        if (getIntent().getExtras() != null) {
            isCrop = getIntent().getBooleanExtra("isCrop", false);

            // Gallery paths become plain file URIs; other paths go through the FileProvider whose
            // authority is the package name plus ".provider".
            if (getIntent().getBooleanExtra("fromgallery", false)) {
                uri = Uri.fromFile(new File(getIntent().getStringExtra("uri")));

            } else {
                uri = FileProvider.getUriForFile(
                        this, this.getPackageName() + ".provider", new File(getIntent().getStringExtra("uri")));
            }
            // Crop mode leaves recognition to onActivityResult. Otherwise the text from the intent
            // is shown as given: no recognition runs and no history row is written.
            if (isCrop) {
                CropImage.activity(uri).start(ResultShowActivity.this);
            } else {
                text = getIntent().getStringExtra("text");
                Glide.with(this).load(uri.toString()).into(ivPreview);
                tvResult.setText(text);
                btnTranslate.setEnabled(true);
            }
        }



        // Sends whatever text is currently shown, including any edits, together with isSaved=true.
        btnTranslate.setOnClickListener(view -> {
            Intent intent = new Intent(this, TranslatorActivity.class);
            intent.putExtra("inputText", tvResult.getText().toString());
            intent.putExtra("isSaved", true);
            startActivity(intent);
            if (MyApplication.iSinterstitialAvailable(this)) {
                startActivity(new Intent(this, AdPleaseWaitActivity.class));
            }
        });

        btnCopy.setOnClickListener(view -> {
            if (!tvResult.getText().toString().trim().isEmpty()) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard text is the app's store listing link, built from the package name,
                // then a blank line, then the trimmed result text.
                ClipData clip = ClipData.newPlainText("text copied", "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n" + tvResult.getText().toString().trim());
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    Utility.showToast(this, "Text copied");
                }
            } else {
                Utility.showToast(this, "output text not found");
            }
        });

        btnShare.setOnClickListener(view -> {
            if (!tvResult.getText().toString().trim().isEmpty()) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, tvResult.getText().toString().trim());
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            } else {
                Utility.showToast(this, "output text not found");
            }

        });

        ivBack.setOnClickListener(view -> {
           finish();
        });

        MyApplication.showBanner(bannerContainer);
    }

    /**
     * Written only from the crop result and read by both copy paths and by extractText; it stays
     * null when the crop returns no result.
     */
    Uri resultUri = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every other request code closes the screen (see the else below).
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result != null) {
                resultUri = result.getUri();
            }

            // With a null resultUri this clears the preview rather than keeping an older image.
            ivPreview.setImageURI(resultUri);
            // Dismissed by either recognition listener, by an extraction IOException, or when the
            // copy yields no file.
            pd.show();

            // WRITE_EXTERNAL_STORAGE needs a runtime grant from API 23; when it is missing, the
            // copy and recognition continue in onRequestPermissionsResult. Older versions copy here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION);
            } else {
                try {

                    InputStream is = getContentResolver().openInputStream(resultUri);
                    if (is != null) {
                        Calendar now = Calendar.getInstance();

                        SimpleDateFormat format1 = new SimpleDateFormat("dd MMM, yyyy hh:mm:ss");

                        String date = format1.format(now.getTime());

                        // The prefix already holds the timestamp and ".jpg"; createTempFile adds a
                        // generated number before the ".jpg" suffix, so two copies in the same
                        // second get different names.
                        File tempFile = File.createTempFile("OCR_" + date + ".jpg",
                                ".jpg",
                                getExternalFilesDir(Environment.DIRECTORY_PICTURES));

                        // copyInputStreamToFile gives null when the copy failed, and filepath
                        // is then null too.
                        File file = copyInputStreamToFile(is, tempFile);

                        filepath = file != null ? file.getAbsolutePath() : null;

                        Utility.showLog("complete file path " + filepath);

                        if (filepath != null) {
                            extractText();
                        } else {
                            pd.dismiss();
                            Utility.showToast(ResultShowActivity.this, "file path not found");
                        }
                    } else {
                        Utility.showLog("stream not build");
                    }
                } catch (FileNotFoundException | NullPointerException e) {
                    e.printStackTrace();
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Any other request code also ends this activity.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION) {
            // The copy goes to the app's cache folder, which needs no permission, so the text is
            // read whatever the answer.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Utility.showToast(this, "Permission required for accessing storage");
            }
            try {
                // The stream is opened here because the earlier path returned before opening one.
                InputStream is = getContentResolver().openInputStream(resultUri);
                if (is != null) {

                    Calendar now = Calendar.getInstance();

                    SimpleDateFormat format1 = new SimpleDateFormat("dd MMM, yyyy hh:mm:ss");

                    String date = format1.format(now.getTime());

                    String filename = "OCR_" + date + ".jpg";

                    // Unlike the other path, this name has no generated part, so a second copy in
                    // the same second overwrites the first.
                    File tempFile = new File(getCacheDir(), filename);

                    File file = copyInputStreamToFile(is, tempFile);

                    filepath = file != null ? file.getAbsolutePath() : null;

                    Utility.showLog("complete file path " + filepath);

                    if (filepath != null) {
                        extractText();
                    } else {
                        pd.dismiss();
                        Utility.showToast(ResultShowActivity.this, "file path not found");
                    }
                } else {
                    Utility.showLog("stream not build");
                }
            } catch (FileNotFoundException | NullPointerException e) {
                e.printStackTrace();
                finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at end of stream. Both streams are closed
     * either way; a failed copy is logged and gives null.
     */
    private File copyInputStreamToFile(InputStream in, File file) {
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {

            byte[] buf = new byte[1024];
            int len;
            while ((len = input.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }


    /**
     * Recognition reads the cropped image at resultUri, not the copy; the copy's path is used only
     * for the history row.
     */
    private void extractText() {
        try {
            Objects.requireNonNull(resultUri);
            FirebaseVisionImage image = FirebaseVisionImage.fromFilePath(this, resultUri);
            // The recognizer runs asynchronously, and the progress dialog stays up until one of
            // the two listeners runs.
            FirebaseVision.getInstance().getOnDeviceTextRecognizer().processImage(image)
                    .addOnSuccessListener(new OnSuccessListener<FirebaseVisionText>() {
                        @Override
                        public void onSuccess(FirebaseVisionText firebaseVisionText) {
                            pd.dismiss();
                            tvResult.setText(firebaseVisionText.getText());
                            btnTranslate.setEnabled(true);

                            // One history row per successful recognition: the copy's path, the
                            // recognised text and the current time in milliseconds.
                            ImageTranslateModel model = new ImageTranslateModel();
                            model.setFilePath(filepath);
                            model.setOutputText(firebaseVisionText.getText());
                            model.setTime(System.currentTimeMillis());

                            // A positive return from insert is logged as stored; any other value
                            // is logged as not stored.
                            if (database.getImageTranslateDao().insert(model) > 0) {
                                Utility.showLog("History added");
                            } else {
                                Utility.showLog("History not added");
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Utility.showLog(e.getMessage() + "");
                            pd.dismiss();
                            // Disables translate again, so text shown earlier is not sent after a
                            // failed recognition.
                            btnTranslate.setEnabled(false);
                            Utility.showToast(ResultShowActivity.this, "Failed to extract text");
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
            pd.dismiss();
            Utility.showToast(ResultShowActivity.this, "Failed to extract text");
        }
    }
}
