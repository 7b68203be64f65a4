/*
 * Seeds history rows straight into the database and drives the history screen as a user would. The
 * test checks order and the empty state, and taps rows into the result screen and on to the
 * translator. It also tries copying when no text was read, then deletes one row by long press and
 * the rest from the menu. kept, openHistory and confirm are also used by DocumentScannerTest.
 */
package com.solsavan.phototranslator.activities;

import static com.solsavan.phototranslator.TestSupport.follow;
import static com.solsavan.phototranslator.TestSupport.idle;
import static com.solsavan.phototranslator.TestSupport.latestDialog;
import static com.solsavan.phototranslator.TestSupport.longPress;
import static com.solsavan.phototranslator.TestSupport.row;
import static com.solsavan.phototranslator.TestSupport.tap;
import static com.solsavan.phototranslator.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.room.entities.ImageTranslateModel;
import com.solsavan.phototranslator.utilities.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /** A history row for a picture file in the app's pictures folder. */
    static File kept(String name, String text, long time, int filetype) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // The file goes in the app's own pictures folder and is created empty, which is enough for
        // rows that only need a path. createNewFile returns false without error if the file
        // already exists.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        file.createNewFile();
        ImageTranslateModel model = new ImageTranslateModel();
        model.setFilePath(file.getPath());
        model.setOutputText(text);
        model.setTime(time);
        model.setFiletype(filetype);
        // Inserted directly through the DAO, so the screen finds the row as if it had been saved
        // earlier.
        Utility.getDatabase(app).getImageTranslateDao().insert(model);
        return file;
    }

    static HistoryActivity openHistory() {
        PhotoToTextTest.forgetFileProviderRoots();
        ConversationActivityTest.grantCameraAndStorage();
        // A fresh home screen is built on each call, and the history screen is whichever one home
        // starts from the history card.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.cardhistory).performClick();
        return follow(home, HistoryActivity.class);
    }

    static void confirm() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listsReopensAndDeletesRecognisedPhotos() throws IOException {
        long now = System.currentTimeMillis();
        // An older row from a minute ago and a newer row from now, both with file type 0 and only
        // the newer one with text.
        kept("OCR_one.jpg", "", now - 60_000, 0);
        kept("OCR_two.jpg", "The house is big", now, 0);
        HistoryActivity history = openHistory();
        RecyclerView grid = history.findViewById(R.id.rvFileHistory);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, history.findViewById(R.id.layoutNotfound).getVisibility());
        // Row 0 is the newer file, so the list runs newest first, and the label shows the file
        // name.
        assertEquals("OCR_two.jpg", ((TextView) row(grid, 0).findViewById(R.id.tvExtracted)).getText().toString());
        // The time label must hold some relative-time text.
        assertFalse(((TextView) row(grid, 0).findViewById(R.id.tvTime)).getText().toString().isEmpty());

        tap(grid, 0);
        ResultShowActivity result = follow(history, ResultShowActivity.class);
        assertEquals("The house is big", text(result, R.id.tvResult));
        // The result screen must not start anything on its own just by opening.
        assertNull(shadowOf(result).getNextStartedActivity());
        result.findViewById(R.id.ivTranslate).performClick();
        TranslatorActivity translator = follow(result, TranslatorActivity.class);
        assertEquals("The house is big", text(translator, R.id.text_input));

        // Row 1 is the older file, whose stored text is empty.
        tap(grid, 1);
        ResultShowActivity nothingRead = follow(history, ResultShowActivity.class);
        nothingRead.findViewById(R.id.txtcopy).performClick();
        // Copying with no recognised text shows this toast.
        assertEquals("output text not found", ShadowToast.getTextOfLatestToast());

        // A long press asks to delete row 0. After confirming, one row is left in both the
        // database and the adapter.
        longPress(grid, 0);
        confirm();
        assertEquals(1, Utility.getDatabase(history).getImageTranslateDao().getAllTrasnlated().size());
        assertEquals(1, grid.getAdapter().getItemCount());

        shadowOf(history).clickMenuItem(R.id.action_delete_all);
        confirm();
        assertTrue(Utility.getDatabase(history).getImageTranslateDao().getAllTrasnlated().isEmpty());
        // Once nothing is left, the not-found layout becomes visible again.
        assertEquals(View.VISIBLE, history.findViewById(R.id.layoutNotfound).getVisibility());
    }
}
