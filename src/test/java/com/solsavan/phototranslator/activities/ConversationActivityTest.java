/*
 * Drives the voice conversation screen from home through a whole phrase. A speech result is fed
 * back as if the recogniser had answered and is picked from the results dialog. The phrase is then
 * translated to Spanish, kept in history, spoken, marked favourite and put in a new collection.
 * grantCameraAndStorage is reused by the other screen tests so that PermissionHandler finds
 * everything granted and requests nothing.
 */
package com.solsavan.phototranslator.activities;

import static com.solsavan.phototranslator.TestSupport.find;
import static com.solsavan.phototranslator.TestSupport.idle;
import static com.solsavan.phototranslator.TestSupport.latestDialog;
import static com.solsavan.phototranslator.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.ListView;

import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.room.database.PhotoTranslatorDb;
import com.solsavan.phototranslator.room.entities.FolderEntity;
import com.solsavan.phototranslator.utilities.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    static void grantCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void translatesTheRecognisedPhraseAndSavesIt() {
        grantCameraAndStorage();
        // Lets the test's text-to-speech engine accept Spanish as a speakable language.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("es"));
        TranslatorActivityTest.spanishDownloaded(true);
        ConversationActivity screen = TranslatorActivityTest.openFromHome(R.id.cardvoice, ConversationActivity.class);
        screen.findViewById(R.id.ivListenfrom).performClick();
        // The recogniser launch is taken from the started intents and answered directly, so no
        // speech engine runs.
        Intent recognise = shadowOf(screen).getNextStartedActivity();
        // EXTRA_RESULTS is the recogniser contract's key for the list of candidate phrases; a
        // single candidate is sent.
        shadowOf(screen).receiveResult(recognise, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("the house is big"))));
        // The candidates are offered in a dialog's ListView, and clicking row 0 makes that phrase
        // the input.
        shadowOf(find(latestDialog().getWindow().getDecorView(), ListView.class)).performItemClick(0);

        screen.findViewById(R.id.ivTranslate).performClick();
        // Lets posted work finish before the translated text is read.
        idle();
        assertEquals("La casa es grande", text(screen, R.id.text_translated));
        PhotoTranslatorDb db = Utility.getDatabase(screen);
        // The first history entry must hold the original English phrase as its input.
        assertEquals("the house is big", db.getLanguageTranslateDao().getLanguageHistoryList().get(0).getInputText());

        screen.findViewById(R.id.image_speak).performClick();
        idle();
        assertEquals("La casa es grande", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // The latest dialog, which includes the earlier result picker, must no longer be open
        // after speaking.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        screen.findViewById(R.id.ivAddFvrt).performClick();
        assertEquals(1, db.getLanguageTranslateDao().getFavouriteList().size());
        // Saves through the image_save button into a new collection named Phrases.
        TranslatorActivityTest.createCollection(screen, R.id.image_save, "Phrases");
        FolderEntity phrases = db.getFolderDao().getAllPlayLists().get(0);
        // The count is checked twice: as stored on the folder row, and by listing the folder's
        // items.
        assertEquals(1, phrases.getNoOfItems());
        assertEquals(1, db.getLanguageTranslateDao().getFolderItems(phrases.getId()).size());
    }
}
