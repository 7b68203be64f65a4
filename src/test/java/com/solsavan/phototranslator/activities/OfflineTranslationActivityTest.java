/*
 * Robolectric test of the offline language screen, reached from the translator. It starts with
 * nothing downloaded, downloads Spanish from the available list and checks that a failed French
 * download leaves French listed with its icon still enabled. It then deletes Spanish through the
 * confirm dialog, after which both lists are back to their starting sizes.
 * TranslatorActivityTest.spanishDownloaded(false) is called before the screens are opened.
 */
package com.solsavan.phototranslator.activities;

import static com.solsavan.phototranslator.TestSupport.follow;
import static com.solsavan.phototranslator.TestSupport.idle;
import static com.solsavan.phototranslator.TestSupport.latestDialog;
import static com.solsavan.phototranslator.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.utilities.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfflineTranslationActivityTest {

    /**
     * Reads the language name shown in one row of either list.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvLanguageName)).getText().toString();
    }

    /**
     * Clicks the row's download or delete icon, then idles so the work the click queues runs
     * before the next assertion.
     */
    private static void tapIcon(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.ivDeleteDownload).performClick();
        idle();
    }

    @Test
    public void downloadsDeletesAndKeepsLanguagesThatCannotBeJoined() {
        TranslatorActivityTest.spanishDownloaded(false);
        TranslatorActivity translator = TranslatorActivityTest.openFromHome(R.id.cardtranslato, TranslatorActivity.class);
        translator.findViewById(R.id.offlinetranslate).performClick();
        OfflineTranslationActivity screen = follow(translator, OfflineTranslationActivity.class);
        RecyclerView downloaded = screen.findViewById(R.id.rvDownloadedPackage);
        RecyclerView available = screen.findViewById(R.id.rvAvailablePackage);
        // The available list is expected to hold every key of Utility.languageMap but English, and
        // indexes in this list are used as adapter positions.
        List<String> others = new ArrayList<>(Utility.languageMap.keySet());
        others.remove("English");
        assertEquals(0, downloaded.getAdapter().getItemCount());
        assertEquals(others.size(), available.getAdapter().getItemCount());

        // Tapped in the screen's own layout, whose few row views are bound again to other languages.
        available.scrollToPosition(others.indexOf("Spanish"));
        // Idling lets the scroll lay out the Spanish row, so that a view holder exists for its
        // position.
        idle();
        available.findViewHolderForAdapterPosition(others.indexOf("Spanish")).itemView
                .findViewById(R.id.ivDeleteDownload).performClick();
        idle();
        assertEquals("Spanish", name(downloaded, 0));
        assertEquals(others.size() - 1, available.getAdapter().getItemCount());
        // Every remaining row is checked, using the language name as the failure message, because
        // the shared row views are rebound after Spanish moves.
        for (int i = 0; i < others.size() - 1; i++) {
            assertTrue(name(available, i), row(available, i).findViewById(R.id.ivDeleteDownload).isEnabled());
        }

        int french = others.indexOf("French");
        tapIcon(available, french);
        // The failed download shows a toast and changes neither list: French stays at its position
        // with an enabled icon, and Spanish stays the only download.
        assertEquals("Downloading failed", ShadowToast.getTextOfLatestToast());
        assertEquals("French", name(available, french));
        assertTrue(row(available, french).findViewById(R.id.ivDeleteDownload).isEnabled());
        assertEquals(1, downloaded.getAdapter().getItemCount());

        // Deleting from the downloaded list first asks for confirmation, so the dialog's positive
        // button must be clicked before the lists change.
        tapIcon(downloaded, 0);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, downloaded.getAdapter().getItemCount());
        assertEquals(others.size(), available.getAdapter().getItemCount());
    }
}
