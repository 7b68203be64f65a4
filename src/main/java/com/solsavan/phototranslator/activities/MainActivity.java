/*
 * Home screen that routes the user to the translator, voice conversation, history and favourites
 * screens, and runs two image flows. The plain flow takes a camera shot or a gallery pick and
 * opens ResultShowActivity with its path. The document flow compresses the image, parks the bitmap
 * in ScannerConstants.selectedImageBitmap, and chains ImageCropActivity and then FilterActivity
 * through onActivityResult, which tells the steps apart by request code. Camera captures go to one
 * file whose path is kept in imageFilePath across recreation. Several launches also open
 * AdPleaseWaitActivity when MyApplication reports an interstitial available, and Back shows an
 * exit dialog that reuses one inflated view.
 */
package com.solsavan.phototranslator.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.docscannermodule.docfilters.FilterActivity;
import com.solsavan.phototranslator.docscannermodule.documentscanner.ImageCropActivity;
import com.solsavan.phototranslator.docscannermodule.documentscanner.helpers.ScannerConstants;
import com.solsavan.phototranslator.mediapicker.PickPhotosActivity;
import com.solsavan.phototranslator.utilities.AdUtility;
import com.solsavan.phototranslator.utilities.CompressImage;
import com.solsavan.phototranslator.utilities.MyApplication;
import com.solsavan.phototranslator.utilities.PermissionHandler;
import com.solsavan.phototranslator.utilities.SharedPrefs;
import com.solsavan.phototranslator.utilities.Utility;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    ImageView ivNav, iv_premium, action_fav;
    CardView cardtranslato, cardscanner, cardvoice, cardgallery, cardtcamera, cardhistory;
    private View customeAlertView;
    SharedPrefs prefs;
    Bundle bundle;
    FrameLayout nativecontainer, bannercontainer;
    /**
     * Request codes that onActivityResult matches to pick the flow: the two plain codes lead to
     * ResultShowActivity, the two _FOR_DOC codes lead to the crop-and-filter chain, and 1234 marks
     * the crop screen's return.
     */
    private final int GALLERY_REQUEST_CODE = 5514;
    private final int REQUEST_CAMERA = 5511;
    private final int GALLERY_REQUEST_CODE_FOR_DOC = 5500;
    private final int REQUEST_CAMERA_FOR_DOC = 5533;
    private final int CAMERA_PERMISSION = 111;
    private final int GALLERY_PERMISSION = 222;
    /**
     * Set by createImageFile just before the camera launches, and read back when the camera result
     * arrives; kept in the saved state, since the system may recreate this screen meanwhile.
     */
    private String imageFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Restore the capture path before anything else, so a camera result delivered to a
        // recreated screen still finds its file.
        if (savedInstanceState != null) imageFilePath = savedInstanceState.getString("imageFilePath");
        // Fill Utility.languageMap, the title-to-code table that other screens such as
        // OfflineTranslationActivity read.
        Utility.setLanguageMap();
        prefs = new SharedPrefs(MainActivity.this);
        init();

        ivNav.setOnClickListener(view -> mDrawerLayout.openDrawer(GravityCompat.START));
        mNavigationView.setNavigationItemSelectedListener(this);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated once with no parent and reused by every exit dialog; the native banner is
        // placed into it here, ahead of the first Back press.
        customeAlertView = inflater.inflate(R.layout.layout_custom_alert_dialog, null);
        LinearLayout bannerContainer = customeAlertView.findViewById(R.id.templateContainer);


        MyApplication.showNativeBanner(bannerContainer);


        // The target screen is started first and the ad screen second, so when an interstitial is
        // available AdPleaseWaitActivity opens on top of the translator.
        cardtranslato.setOnClickListener(view -> {
            startActivity(new Intent(MainActivity.this, TranslatorActivity.class));
            if (MyApplication.iSinterstitialAvailable(MainActivity.this)) {
                startActivity(new Intent(MainActivity.this, AdPleaseWaitActivity.class));
            }
        });

        cardgallery.setOnClickListener(view -> {
            // Each guarded action runs only when checkPermission returns 1; any other value makes
            // the tap do nothing here.
            if(PermissionHandler.getInstance().checkPermission(MainActivity.this)==1){
                openGallery(GALLERY_REQUEST_CODE);
                if (MyApplication.iSinterstitialAvailable(MainActivity.this)) {
                    startActivity(new Intent(MainActivity.this, AdPleaseWaitActivity.class));
                }
            }

        });

        // The listener has no permission check of its own: openCamera does the check, and
        // cameraIntent starts the ad screen.
        cardtcamera.setOnClickListener(view -> {
                openCamera(REQUEST_CAMERA);

        });

        cardhistory.setOnClickListener(view -> {
            if(PermissionHandler.getInstance().checkPermission(MainActivity.this)==1){
                startActivity(new Intent(MainActivity.this, HistoryActivity.class));
            }

        });
        iv_premium.setOnClickListener(view -> startActivity(new Intent(MainActivity.this, PremiumActivity.class)));

        action_fav.setOnClickListener(view -> {

            if(PermissionHandler.getInstance().checkPermission(MainActivity.this)==1){
                startActivity(new Intent(MainActivity.this, FavouriteActivity.class));
            }



        });

        cardscanner.setOnClickListener(view -> {

            if(PermissionHandler.getInstance().checkPermission(MainActivity.this)==1){
                // The ad screen is started right after the picker dialog is shown, so it opens
                // above this screen while the dialog is up.
                selectDialog();
                if (MyApplication.iSinterstitialAvailable(MainActivity.this)) {
                    startActivity(new Intent(MainActivity.this, AdPleaseWaitActivity.class));
                }
            }


        });
        cardvoice.setOnClickListener(view -> {

            if(PermissionHandler.getInstance().checkPermission(MainActivity.this)==1){
                startActivity(new Intent(MainActivity.this, ConversationActivity.class));
                if (MyApplication.iSinterstitialAvailable(MainActivity.this)) {
                    startActivity(new Intent(MainActivity.this, AdPleaseWaitActivity.class));
                }
            }

        });


        MyApplication.showDefaultNativeAd(nativecontainer, null);
        MyApplication.showBanner(bannercontainer);
    }

    /**
     * Binds every view field from activity_main; onCreate calls it before setting listeners, since
     * those fields are null until then.
     */
    private void init() {
        bundle = new Bundle();
        nativecontainer = findViewById(R.id.nativecontainer);
        bannercontainer = findViewById(R.id.bannercontainer);
        action_fav = findViewById(R.id.action_fav);
        iv_premium = findViewById(R.id.iv_premium);
        cardtranslato = findViewById(R.id.cardtranslato);
        cardgallery = findViewById(R.id.cardgallery);
        cardtcamera = findViewById(R.id.cardtcamera);
        cardhistory = findViewById(R.id.cardhistory);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mNavigationView = findViewById(R.id.nav_view);
        // A null tint keeps the menu icons in their own colours instead of the theme tint.
        mNavigationView.setItemIconTintList(null);
        cardscanner = findViewById(R.id.carddocscanner);
        cardvoice = findViewById(R.id.cardvoice);
        ivNav = findViewById(R.id.iv_nav);
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer is closed first for every item; returning true marks the item as selected,
        // which is why onResume clears the check mark.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        if (item.getItemId() == R.id.action_folder) {
            // Only the folder entry goes through showInterstitialAd, which adds the ad screen for
            // non-premium users.
            showInterstitialAd(new Intent(MainActivity.this, SaveRecordActivity.class));

        } else if (item.getItemId() == R.id.action_saved) {
            startActivity(new Intent(MainActivity.this, SavedActivity.class));

        } else if (item.getItemId() == R.id.action_fav) {
            startActivity(new Intent(MainActivity.this, FavouriteActivity.class));

        } else if (item.getItemId() == R.id.action_share) {
            // Sends a plain-text invitation carrying a store link built from this app's package
            // name, for whichever app handles plain text.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Download awesome photo translator App :" +
                    "\n\n https://play.google.com/store/apps/details?id=" + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

        } else if (item.getItemId() == R.id.action_rate) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                    + this.getPackageName())));

        }  else if (item.getItemId() == R.id.action_howto) {
            startActivity(new Intent(MainActivity.this, OnboardingActivity.class));

        } else if (item.getItemId() == R.id.action_privacy) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://policy-host.example/privacy-policy.html?m=1")));
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clear the highlight left by onNavigationItemSelected, so no drawer item looks selected
        // when the user comes back.
        if (mNavigationView.getCheckedItem() != null) {
            mNavigationView.getCheckedItem().setChecked(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageFilePath", imageFilePath);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only with the drawer shut does it ask to exit.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            exitAlertDialog();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            try {
                // The camera writes straight into the file from createImageFile, so only the
                // stored path is passed on; data is not read for this code.
                if (requestCode == REQUEST_CAMERA) {
                    Intent i = new Intent(MainActivity.this, ResultShowActivity.class);
                    i.putExtra("uri", imageFilePath);
                    i.putExtra("isCrop", true);
                    startActivity(i);
                } else if (requestCode == GALLERY_REQUEST_CODE) {
                    // PickPhotosActivity returns paths under "IMAGE"; only the first is used, and
                    // an empty or missing list does nothing. A null data here throws
                    // NullPointerException, which is caught below.
                    ArrayList<String> list = data.getStringArrayListExtra("IMAGE");
                    if (list != null && list.size() > 0) {
                        Intent i = new Intent(MainActivity.this, ResultShowActivity.class);
                        i.putExtra("uri", list.get(0));
                        i.putExtra("isCrop", true);
                        i.putExtra("fromgallery", true);
                        startActivity(i);
                    }
                }
                else if (requestCode == REQUEST_CAMERA_FOR_DOC) {

                    // The capture file becomes a file URI, is resolved back to a path, is
                    // compressed by Compressor into a new file, and is decoded to a Bitmap. Any
                    // failure along the way is only logged, and the crop screen is not opened.
                    Uri uri = Uri.fromFile(new File(imageFilePath));
                    String imageUrl = new CompressImage(MainActivity.this).getRealPathFromURI(uri);
                    try {
                        File compressed = new Compressor(MainActivity.this)
                                .compressToFile(new File(imageUrl));
                        Bitmap compressedImage = MediaStore.Images.Media
                                .getBitmap(getContentResolver(), Uri.fromFile(compressed));
                        // ImageCropActivity is started with no extras; the bitmap is left in this
                        // static field for it, and the same field is read again when code 1234
                        // returns.
                        ScannerConstants.selectedImageBitmap = compressedImage;
                        startActivityForResult(new Intent(MainActivity.this,
                                ImageCropActivity.class), 1234);
                    } catch (Exception e) {
                        AdUtility.showLog(e.getMessage());
                    }
                } else if (requestCode == GALLERY_REQUEST_CODE_FOR_DOC) {
                    ArrayList<String> list = data.getStringArrayListExtra("IMAGE");
                    if (list != null && list.size() > 0) {
                        String imageUrl = list.get(0);
                        try {
                            File compressed = new Compressor(MainActivity.this).compressToFile(new File(imageUrl));
                            Bitmap compressedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(compressed));
                            ScannerConstants.selectedImageBitmap = compressedImage;
                            startActivityForResult(new Intent(MainActivity.this, ImageCropActivity.class), 1234);
                            // Here the ad screen follows the crop screen, so it opens on top of
                            // it.
                            if(MyApplication.iSinterstitialAvailable(MainActivity.this)){
                                startActivity(new Intent(MainActivity.this,AdPleaseWaitActivity.class));
                            }
                        }
                        catch (Exception e) {
                            AdUtility.showLog(e.getMessage());
                        }
                    }
                }
                else if (requestCode == 1234) {
                    //From ImageCropActivity
                    if (ScannerConstants.selectedImageBitmap != null) {
                        // The cropped bitmap is written to a temporary file and its path is passed
                        // as "imagePath", so FilterActivity receives a path rather than the
                        // bitmap.
                        String path = AdUtility.saveTempBitmap(ScannerConstants.selectedImageBitmap);
                        startActivityForResult(new Intent(MainActivity.this, FilterActivity.class).putExtra("imagePath", path), 101);
                    } else
                        Toast.makeText(MainActivity.this, "Not OK", Toast.LENGTH_LONG).show();
                }
            }
            catch (NullPointerException e) {
                // Reached when data or a path is null despite RESULT_OK; the result is dropped
                // instead of crashing the screen.
                e.printStackTrace();
            }
        }
    }


    /**
     * Always uses the same temp.jpg in the app's external pictures folder and creates it on first
     * use, so each new capture overwrites the last; the path is also stored in imageFilePath for
     * the result handler.
     */
    private File createImageFile() throws IOException {
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir + "/" + "temp" + ".jpg");

        if (!image.exists()) {
            image.createNewFile();
        }

        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Does nothing when no app can handle the capture intent, or when the file cannot be created.
     * The file is exposed through FileProvider under the package name plus ".provider", which must
     * match the authority of a provider the app declares, so the camera app can write into it.
     */
    private void cameraIntent(int req) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {
            File photoFile;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            }
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(takePictureIntent, req);
            if(MyApplication.iSinterstitialAvailable(MainActivity.this)){
                startActivity(new Intent(MainActivity.this,AdPleaseWaitActivity.class));
            }
        }
    }

    /**
     * Opens the in-app picker for images; its result comes back to onActivityResult under the
     * given code.
     */
    private void openGallery(int requestCode) {

        startActivityForResult(new Intent(MainActivity.this, PickPhotosActivity.class)
                .putExtra("type", "type_image"), requestCode);

    }

    /**
     * Used by the camera card; the capture starts only when checkPermission returns 1.
     */
    private void openCamera(int requestCode) {
        if(PermissionHandler.getInstance().checkPermission(MainActivity.this)==1){
            cameraIntent(requestCode);
        }
    }

    /**
     * Premium users get the target screen only; others also get the ad screen when one is
     * available. In both cases the target starts first.
     */
    private void showInterstitialAd(Intent i) {
        if (!prefs.isPremium()) {
            startActivity(i);
            if (MyApplication.iSinterstitialAvailable(MainActivity.this)) {
                startActivity(new Intent(MainActivity.this, AdPleaseWaitActivity.class));
            }
        } else
            startActivity(i);
    }


    /**
     * The shared view must be removed from the parent it got from an earlier dialog before
     * setView, or Android throws IllegalStateException for a child that already has a parent.
     * Positive ends every activity in the task affinity, negative just closes the dialog, and
     * touches outside are ignored.
     */
    private void exitAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (customeAlertView.getParent() != null) {
            ((ViewGroup) customeAlertView.getParent()).removeView(customeAlertView);
        }
        builder.setView(customeAlertView);
        Button btnPositive = customeAlertView.findViewById(R.id.btn_positive);
        btnPositive.setOnClickListener(view -> finishAffinity());
        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Button btnNegative = customeAlertView.findViewById(R.id.btn_negative);
        btnNegative.setOnClickListener(view -> {
            dialog.dismiss();
            dialog.cancel();
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    private void selectDialog() {
        // Uses the framework AlertDialog, unlike the AppCompat one in the exit dialog. Each choice
        // dismisses the dialog before launching and enters the document flow under its own request
        // code.
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.layout_camera_gallery_pick, null);
        builder.setView(view);
        final android.app.AlertDialog dialog = builder.create();
        final TextView tvGallery = view.findViewById(R.id.tv_gallery);
        final TextView tvCamera = view.findViewById(R.id.tv_camera);
        tvCamera.setOnClickListener(view1 -> {
            dialog.dismiss();
            cameraIntent(REQUEST_CAMERA_FOR_DOC);
        });
        tvGallery.setOnClickListener(view1 -> {
            dialog.dismiss();
            startActivityForResult(new Intent(MainActivity.this, PickPhotosActivity.class)
                    .putExtra("type", "type_image"), GALLERY_REQUEST_CODE_FOR_DOC);

        });
        // requireNonNull throws if the dialog has no window; the transparent background lets the
        // layout's own shape show.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();
    }

}
