/*
 * Covers the document scanner end to end. A camera or gallery page passes through the crop screen
 * and then the filter screen, and is stored as a history row with file type 1. A cancelled crop
 * stores nothing, and the filters are checked pixel by pixel. A stored document is then previewed,
 * shared, opened full screen and deleted, including when its file is already gone. NATIVE graphics
 * mode is needed because these tests draw, decode and crop real bitmaps.
 */
package com.solsavan.phototranslator.activities;

import static com.solsavan.phototranslator.TestSupport.follow;
import static com.solsavan.phototranslator.TestSupport.latestDialog;
import static com.solsavan.phototranslator.TestSupport.tap;
import static com.solsavan.phototranslator.TestSupport.writeWords;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.jsibbold.zoomage.ZoomageView;
import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.docscannermodule.docfilters.FilterActivity;
import com.solsavan.phototranslator.docscannermodule.documentscanner.ImageCropActivity;
import com.solsavan.phototranslator.docscannermodule.documentscanner.helpers.ScannerConstants;
import com.solsavan.phototranslator.mediapicker.PickPhotosActivity;
import com.solsavan.phototranslator.room.entities.ImageTranslateModel;
import com.solsavan.phototranslator.utilities.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentScannerTest {

    /**
     * Clicks the scanner card and picks the camera in the source dialog. It then answers the
     * camera with a drawn "Page one" through PhotoToTextTest's helper and returns the crop screen
     * that home starts next.
     */
    private static ImageCropActivity scanWithCamera(MainActivity home) throws IOException {
        home.findViewById(R.id.carddocscanner).performClick();
        latestDialog().findViewById(R.id.tv_camera).performClick();
        PhotoToTextTest.takePhoto(home, "Page one");
        return follow(home, ImageCropActivity.class);
    }

    /**
     * Sends a single-pointer drag under one down time: down at the start, one move straight to the
     * end, and up there. The view sees a jump rather than a path.
     */
    private static void drag(ImageCropActivity.CropView view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void cameraPageIsCroppedFilteredAndKeptAsADocument() throws IOException {
        MainActivity home = PhotoToTextTest.homeWithCamera();
        ImageCropActivity crop = scanWithCamera(home);
        // Width of the page before cropping. The crop screen works on the static
        // ScannerConstants.selectedImageBitmap, whose width must shrink once the crop is applied.
        int width = ScannerConstants.selectedImageBitmap.getWidth();
        ImageCropActivity.CropView page = crop.findViewById(R.id.cropView);
        // Drags from the view's top-right corner to its top middle, for example from (480, 0) to
        // (240, 0) on a 480-pixel-wide view. This pulls the crop's right edge inward, so the
        // cropped page must be narrower.
        drag(page, page.getWidth(), 0, page.getWidth() / 2f, 0);
        crop.findViewById(R.id.btnCrop).performClick();
        assertTrue(ScannerConstants.selectedImageBitmap.getWidth() < width);

        // Robolectric does not route results between separately built activities. The crop
        // screen's result code is therefore handed to home here, and home reacts by starting the
        // filter screen.
        shadowOf(home).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), null);
        FilterActivity filter = follow(home, FilterActivity.class);
        filter.findViewById(R.id.btnGrey).performClick();
        // Saving must store the filtered page and close the filter screen.
        filter.findViewById(R.id.btnSaveFilter).performClick();
        ImageTranslateModel document = Utility.getDatabase(home).getImageTranslateDao().getAllTrasnlated().get(0);
        // The scanner stores file type 1, whereas HistoryActivityTest stores 0 for recognised
        // photos.
        assertEquals(1, document.getFiletype());
        // The row's path must lead to a non-empty file, so the image was really written.
        assertTrue(new File(document.getFilePath()).length() > 0);
        assertTrue(filter.isFinishing());
    }

    @Test
    public void galleryPageGoesToTheCropScreenAndCancellingKeepsNothing() throws IOException {
        MainActivity home = PhotoToTextTest.homeWithCamera();
        home.findViewById(R.id.carddocscanner).performClick();
        latestDialog().findViewById(R.id.tv_gallery).performClick();
        // Taking the pick request removes it from the queue, and its intent is the one the
        // picker's answer is matched against.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PickPhotosActivity.class.getName(), pick.getComponent().getClassName());
        File page = new File(home.getCacheDir(), "page.png");
        writeWords(new FileOutputStream(page), "Page two");
        // The picker answers with a list of file paths under the "IMAGE" extra; one path to a page
        // written into the cache is enough.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("IMAGE", new ArrayList<>(Arrays.asList(page.getPath()))));
        ImageCropActivity crop = follow(home, ImageCropActivity.class);
        // Decoding the picked page has filled the shared bitmap by the time the crop screen
        // exists.
        assertTrue(ScannerConstants.selectedImageBitmap.getWidth() > 0);

        crop.findViewById(R.id.btnCancelCrop).performClick();
        shadowOf(home).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), null);
        // Drains every remaining started intent, and none of them may be the filter screen,
        // because a cancelled crop must end the flow.
        for (Intent started = shadowOf(home).getNextStartedActivity(); started != null; started = shadowOf(home).getNextStartedActivity()) {
            assertFalse(FilterActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        assertTrue(Utility.getDatabase(home).getImageTranslateDao().getAllTrasnlated().isEmpty());
    }

    @Test
    public void filtersMakeGreyAndBlackAndWhitePixels() {
        // Two pixels, (200, 100, 50) and (200, 150, 100), in a bitmap 2 wide and 1 tall.
        Bitmap page = Bitmap.createBitmap(new int[]{Color.rgb(200, 100, 50), Color.rgb(200, 150, 100)}, 2, 1, Bitmap.Config.ARGB_8888);
        // Bitmap does not override equals, so this passes only if ORIGINAL returns the very same
        // bitmap object.
        assertEquals(page, FilterActivity.applyFilter(page, FilterActivity.ORIGINAL));
        Bitmap grey = FilterActivity.applyFilter(page, FilterActivity.GREY);
        assertEquals(Color.rgb(124, 124, 124), grey.getPixel(0, 0));
        Bitmap blackWhite = FilterActivity.applyFilter(page, FilterActivity.BLACK_WHITE);
        // The darker pixel becomes black and the lighter one white, so the threshold lies between
        // the two pixels' brightness.
        assertEquals(Color.BLACK, blackWhite.getPixel(0, 0));
        assertEquals(Color.WHITE, blackWhite.getPixel(1, 0));
    }

    @Test
    public void documentPreviewSharesOpensFullScreenAndDeletes() throws IOException {
        // A document row with file type 1, empty text and time 1, pointing at an empty file.
        File document = HistoryActivityTest.kept("Document_1.jpg", "", 1, 1);
        HistoryActivity history = HistoryActivityTest.openHistory();
        // A document row opens the preview screen, whereas the photo rows in HistoryActivityTest
        // open the text result screen.
        tap((RecyclerView) history.findViewById(R.id.rvFileHistory), 0);
        PreviewActivity preview = follow(history, PreviewActivity.class);

        shadowOf(preview).clickMenuItem(R.id.action_share);
        // Sharing starts a chooser, and the actual send intent is wrapped inside it under
        // EXTRA_INTENT.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared as a content URI from the app's file provider, not as a file path.
        assertEquals("com.solsavan.phototranslator.provider", shared.getAuthority());

        shadowOf(preview).clickMenuItem(R.id.action_full);
        FullImageViewActivity full = follow(preview, FullImageViewActivity.class);
        assertTrue(full.findViewById(R.id.imgShow) instanceof ZoomageView);
        // The full-screen viewer receives the document's path under the "filepath" extra.
        assertEquals(document.getPath(), full.getIntent().getStringExtra("filepath"));

        shadowOf(preview).clickMenuItem(R.id.action_delete);
        // Deleting asks for confirmation first, and confirm presses that dialog's positive button.
        HistoryActivityTest.confirm();
        assertFalse(document.exists());
        assertTrue(Utility.getDatabase(preview).getImageTranslateDao().getAllTrasnlated().isEmpty());
        // The preview closes itself once its document is deleted.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void deletingADocumentWhoseFileIsGoneStillRemovesItsRow() throws IOException {
        File document = HistoryActivityTest.kept("Document_2.jpg", "", 1, 1);
        // The file is removed before the screen opens, so deleting must still remove the row when
        // no file exists.
        document.delete();
        HistoryActivity history = HistoryActivityTest.openHistory();
        tap((RecyclerView) history.findViewById(R.id.rvFileHistory), 0);
        PreviewActivity preview = follow(history, PreviewActivity.class);
        shadowOf(preview).clickMenuItem(R.id.action_delete);
        HistoryActivityTest.confirm();
        List<ImageTranslateModel> left = Utility.getDatabase(preview).getImageTranslateDao().getAllTrasnlated();
        assertTrue(left.isEmpty());
        assertTrue(preview.isFinishing());
    }
}
