/*
 * Robolectric tests for reading text from a photo, by camera or by the gallery picker, plus one
 * check that the gallery manager lists large videos. Gallery is a fake MediaStore provider that
 * answers every query from its static IMAGES list. homeWithCamera clears FileProvider's cached
 * roots, grants permissions and registers a camera app before it builds the home screen. takePhoto
 * then acts as the camera: it writes the words into the file the capture intent names and returns
 * RESULT_OK. cropAndRead accepts the crop screen and returns the result screen, so a test calls
 * these helpers in that order.
 */
package com.solsavan.phototranslator.activities;

import static com.solsavan.phototranslator.TestSupport.follow;
import static com.solsavan.phototranslator.TestSupport.idle;
import static com.solsavan.phototranslator.TestSupport.latestDialog;
import static com.solsavan.phototranslator.TestSupport.row;
import static com.solsavan.phototranslator.TestSupport.text;
import static com.solsavan.phototranslator.TestSupport.writeWords;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.mediapicker.ManagerGalary;
import com.solsavan.phototranslator.mediapicker.PickPhotosActivity;
import com.solsavan.phototranslator.mediapicker.model.Image;
import com.solsavan.phototranslator.utilities.Utility;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoToTextTest {

    /** The device's MediaStore images: bucket, path and, where given, size of each. */
    public static class Gallery extends ContentProvider {
        /**
         * Each entry holds a bucket name, a file path and an optional size string. The list is
         * static, so the tests clear it before filling it.
         */
        static final List<String[]> IMAGES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor is built with whatever projection the caller asks for. Selection,
            // arguments and sort order are ignored, so every image is returned in list order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] image : IMAGES) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Bucket and data columns take the first and second fields. The size column
                    // takes the third field when one is given; any other column gets "100". For
                    // example, {"Camera", path} asked for SIZE gives "100".
                    row[i] = projection[i].equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? image[0]
                            : projection[i].equals(MediaStore.Images.Media.DATA) ? image[1]
                            : projection[i].equals(MediaStore.Images.Media.SIZE) && image.length > 2 ? image[2] : "100";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes are not supported: insert returns null and delete and update change no rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** FileProvider keeps its roots in a static cache, and each test has new folders. */
    static void forgetFileProviderRoots() {
        try {
            // sCache is FileProvider's private static map of roots. Clearing it makes FileProvider
            // read its roots again for this test's folders, and a failed reflective lookup fails
            // the test.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static MainActivity homeWithCamera() {
        forgetFileProviderRoots();
        ConversationActivityTest.grantCameraAndStorage();
        // Registering an activity for ACTION_IMAGE_CAPTURE makes the package manager report a
        // camera app. Its package and class names are arbitrary.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "device.camera";
        camera.activityInfo.name = "device.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Plays the device camera: writes the words to the file that the capture intent names. */
    static void takePhoto(MainActivity home, String words) throws IOException {
        // Intents started for a result before the capture, such as other requests, are skipped
        // until the capture action is found.
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction())) {
            capture = shadowOf(home).getNextStartedActivityForResult().intent;
        }
        // The output Uri must come from the app's FileProvider authority and end in temp.jpg.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.solsavan.phototranslator.provider", output.getAuthority());
        assertTrue(output.getPath().endsWith("temp.jpg"));
        // Writing through the content resolver lets the FileProvider open the real file behind the
        // Uri.
        writeWords(home.getContentResolver().openOutputStream(output), words);
        // The result carries no data intent, because the photo is already in the output file.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** Accepts the crop screen that the result screen opens, and hands its answer back. */
    static ResultShowActivity cropAndRead(MainActivity home) {
        // Home starts the result screen, and the result screen starts the crop screen.
        ResultShowActivity result = follow(home, ResultShowActivity.class);
        CropImageActivity crop = follow(result, CropImageActivity.class);
        // The accept control is found by its position in the crop layout: the second child of the
        // second child of the content view's first child.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) buttons.getChildAt(1)).getChildAt(1).performClick();
        // The crop screen's result code and intent are passed back to the result screen, as the
        // system would do when the crop screen finishes.
        shadowOf(result).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Idling lets the text reading on the cropped image finish before the caller checks the
        // result.
        idle();
        return result;
    }

    @Test
    public void cameraPhotoTextIsReadAndKeptInHistory() throws IOException {
        MainActivity home = homeWithCamera();
        home.findViewById(R.id.cardtcamera).performClick();
        takePhoto(home, "The house is big");
        ResultShowActivity result = cropAndRead(home);
        // The read text is shown, the translate icon is enabled, and the first stored image
        // translation holds the same text.
        assertEquals("The house is big", text(result, R.id.tvResult));
        assertTrue(result.findViewById(R.id.ivTranslate).isEnabled());
        assertEquals("The house is big",
                Utility.getDatabase(result).getImageTranslateDao().getAllTrasnlated().get(0).getOutputText());
    }

    @Test
    public void cameraPhotoIsReadAfterTheSystemRecreatedTheHomeScreen() throws IOException {
        // Called only for its setup; the home screen it returns is not used.
        homeWithCamera();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.cardtcamera).performClick();
        // The home screen is recreated after the camera card is clicked and before the photo
        // result arrives, so the new instance has to handle the result.
        MainActivity home = screen.recreate().get();
        takePhoto(home, "The house is big");
        assertEquals("The house is big", text(cropAndRead(home), R.id.tvResult));
    }

    @Test
    public void photoTextIsReadWhenStoragePermissionIsDenied() throws IOException {
        MainActivity home = homeWithCamera();
        home.findViewById(R.id.cardtcamera).performClick();
        takePhoto(home, "The house is big");
        // Storage writing is denied after the photo is taken but before the result screen asks for
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResultShowActivity result = cropAndRead(home);
        // The result screen's last permission request is answered as denied.
        String[] asked = shadowOf(result).getLastRequestedPermission().requestedPermissions;
        result.onRequestPermissionsResult(shadowOf(result).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // After the denial no dialog is left showing, and the text is still read.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("The house is big", text(result, R.id.tvResult));
    }

    @Test
    public void cameraCardWithoutPermissionOnlyAsksForIt() {
        // Permissions are not granted here, so clicking the camera card should only lead to a
        // permission request.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.cardtcamera).performClick();
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        // Robolectric records the permission request as a started activity with this action. The
        // null that follows shows that no camera or other screen was started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static RecyclerView list(Activity screen, int container) {
        // The album and image fragments each sit in a container whose first child is their
        // RecyclerView.
        return (RecyclerView) ((ViewGroup) screen.findViewById(container)).getChildAt(0);
    }

    @Test
    public void galleryPickCanBeUndoneAndIsReturnedForReading() throws IOException {
        // Two image files are written to the app's pictures folder and listed under different
        // buckets, so the picker shows two albums.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File page = new File(dir, "page.png");
        writeWords(new FileOutputStream(page), "The house is big");
        File other = new File(dir, "other.png");
        writeWords(new FileOutputStream(other), "Other");
        Gallery.IMAGES.clear();
        Gallery.IMAGES.add(new String[]{"Camera", page.getPath()});
        Gallery.IMAGES.add(new String[]{"Screenshots", other.getPath()});
        // Registers Gallery under the MediaStore authority, so the picker's queries reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        MainActivity home = homeWithCamera();
        home.findViewById(R.id.cardgallery).performClick();
        PickPhotosActivity picker = follow(home, PickPhotosActivity.class);
        idle();
        assertEquals(2, list(picker, R.id.malbum_fragment).getAdapter().getItemCount());
        RecyclerView grid = list(picker, R.id.mimage_fragment);
        RecyclerView strip = picker.findViewById(R.id.rv_picked_image);
        // The image grid shows a single image at first.
        assertEquals(1, grid.getAdapter().getItemCount());

        // Tapping the same image a second time shows the one-image toast and does not add it again
        // to the picked strip.
        row(grid, 0).performClick();
        assertEquals("Selected 1 image", text(picker, R.id.tv_count_selected_img));
        row(grid, 0).performClick();
        assertEquals("only select one image", ShadowToast.getTextOfLatestToast());
        assertEquals(1, strip.getAdapter().getItemCount());
        ((ViewGroup) row(strip, 0)).getChildAt(1).performClick();
        assertEquals("Selected 0 image", text(picker, R.id.tv_count_selected_img));
        assertEquals(0, strip.getAdapter().getItemCount());

        row(grid, 0).performClick();
        // The clear button opens a confirm dialog, and its yes button empties the strip.
        picker.findViewById(R.id.btn_clear).performClick();
        latestDialog().findViewById(R.id.yesbutton_clear).performClick();
        assertEquals(0, strip.getAdapter().getItemCount());

        row(grid, 0).performClick();
        // Done returns the picked paths in the "IMAGE" extra; here it holds only page.png.
        picker.findViewById(R.id.tvdone).performClick();
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(Arrays.asList(page.getPath()), picked.getStringArrayListExtra("IMAGE"));
        // The picker's result is handed back to home as if the picker had finished, and the crop
        // and read steps then run as they do for the camera.
        shadowOf(home).receiveResult(picker.getIntent(), Activity.RESULT_OK, picked);
        assertEquals("The house is big", text(cropAndRead(home), R.id.tvResult));
    }

    @Test
    public void videosOverTwoGigabytesAreListed() throws IOException {
        // The files are empty, because the sizes come from the gallery's third field. 3000000000
        // is larger than Integer.MAX_VALUE (2147483647), while 2048 is small.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        File big = new File(dir, "big.mp4");
        File small = new File(dir, "small.mp4");
        big.createNewFile();
        small.createNewFile();
        Gallery.IMAGES.clear();
        Gallery.IMAGES.add(new String[]{"Camera", big.getPath(), "3000000000"});
        Gallery.IMAGES.add(new String[]{"Camera", small.getPath(), "2048"});
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // Both videos must be listed, in the gallery's order, whatever their sizes.
        List<Image> videos = new ManagerGalary(RuntimeEnvironment.getApplication(), "type_video").getVideosarraylist();
        assertEquals(Arrays.asList(big.getPath(), small.getPath()),
                Arrays.asList(videos.get(0).getPath(), videos.get(1).getPath()));
    }
}
