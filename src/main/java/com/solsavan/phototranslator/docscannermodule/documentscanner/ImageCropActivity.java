/*
 * Lets the user crop the page held in ScannerConstants.selectedImageBitmap by dragging the corners
 * of a frame drawn over it. CropView keeps the frame in page pixels and scales by the fit factor
 * only when drawing or reading touches, so the crop stays exact at any view size. The Crop button
 * replaces the shared bitmap with the framed part before returning RESULT_OK, so the caller reads
 * the result from ScannerConstants, not from the Intent.
 */
package com.solsavan.phototranslator.docscannermodule.documentscanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.docscannermodule.documentscanner.helpers.ScannerConstants;

/**
 * Shows ScannerConstants.selectedImageBitmap with a crop frame whose corners the user drags. Crop
 * puts the framed part back into ScannerConstants and returns RESULT_OK; Cancel returns nothing.
 */
public class ImageCropActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        CropView cropView = findViewById(R.id.cropView);
        // setBitmap also resets the frame to the whole page.
        cropView.setBitmap(ScannerConstants.selectedImageBitmap);
        findViewById(R.id.btnCancelCrop).setOnClickListener(v -> finish());
        findViewById(R.id.btnCrop).setOnClickListener(v -> {
            ScannerConstants.selectedImageBitmap = cropView.getCroppedBitmap();
            setResult(RESULT_OK);
            finish();
        });
    }

    /**
     * The page fitted to the view, with a frame in page pixels (the whole page at first).
     */
    public static class CropView extends View {
        private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF crop = new RectF();
        private Bitmap bitmap;
        /**
         * Bit 0 set means the right edge, bit 1 set the bottom edge; chosen on ACTION_DOWN and
         * kept for the rest of the gesture.
         */
        private int corner;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            frame.setColor(Color.rgb(255, 143, 0));
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            if (bitmap != null) crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            invalidate();
        }

        /**
         * Fits the whole page into the view without distortion; e.g. a 2000x1000 page in a
         * 1000x1000 view gives min(0.5, 1.0) = 0.5.
         */
        private float scale() {
            return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // getWidth is 0 before layout, which would make the scale 0.
            if (bitmap == null || getWidth() == 0) return;
            float s = scale();
            // The page is drawn from the view's top-left, so page coordinates map to view
            // coordinates by multiplying by s alone, as the frame and touches do.
            canvas.drawBitmap(bitmap, null, new RectF(0, 0, bitmap.getWidth() * s, bitmap.getHeight() * s), null);
            canvas.drawRect(crop.left * s, crop.top * s, crop.right * s, crop.bottom * s, frame);
        }

        /**
         * Down picks the nearest corner (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right);
         * moves drag it, kept inside the page and at least one pixel from the opposite sides.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null || getWidth() == 0) return false;
            float s = scale();
            // Touches become page pixels, clamped to the page; e.g. with s = 0.5 a touch at x 600
            // becomes 1200, and one past the page edge becomes the page width.
            float x = Math.max(0, Math.min(bitmap.getWidth(), event.getX() / s));
            float y = Math.max(0, Math.min(bitmap.getHeight(), event.getY() / s));
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Example: with the frame spanning 0 to 2000, a down at x 1500 is nearer right
                // (500 vs 1500), so the right edge is taken.
                boolean right = Math.abs(x - crop.right) < Math.abs(x - crop.left);
                boolean bottom = Math.abs(y - crop.bottom) < Math.abs(y - crop.top);
                corner = (bottom ? 2 : 0) + (right ? 1 : 0);
            }
            // Runs for the down event too, so a tap snaps the chosen corner to the finger; the
            // minus and plus one keep the frame at least one pixel wide and high.
            if ((corner & 1) == 0) crop.left = Math.min(x, crop.right - 1);
            else crop.right = Math.max(x, crop.left + 1);
            if ((corner & 2) == 0) crop.top = Math.min(y, crop.bottom - 1);
            else crop.bottom = Math.max(y, crop.top + 1);
            invalidate();
            return true;
        }

        public Bitmap getCroppedBitmap() {
            // No page gives no crop.
            if (bitmap == null) return null;
            Rect r = new Rect();
            // Rounds the float frame to whole pixels for createBitmap; the frame was clamped to
            // the page, so the rounded one stays within it.
            crop.round(r);
            return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        }
    }
}
