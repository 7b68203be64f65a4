/*
 * Robolectric tests drive the translator screen the way a user would. They open it from a home
 * card, choose languages in the search dialog, type text and tap translate, then check the output
 * view, toasts, dialogs, started intents and the Room tables read through Utility.getDatabase. The
 * package-visible static helpers are written to be reused by other screen tests. Helpers that
 * start work call idle() after the click so that posted work is finished before anything is
 * asserted. translated() gives the copy, speak and save tests a screen that already shows one
 * translation.
 */
package com.solsavan.phototranslator.activities;

import static com.solsavan.phototranslator.TestSupport.find;
import static com.solsavan.phototranslator.TestSupport.follow;
import static com.solsavan.phototranslator.TestSupport.idle;
import static com.solsavan.phototranslator.TestSupport.latestDialog;
import static com.solsavan.phototranslator.TestSupport.row;
import static com.solsavan.phototranslator.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.ml.common.modeldownload.FirebaseModelDownloadConditions;
import com.google.firebase.ml.common.modeldownload.FirebaseModelManager;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslateLanguage;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslateRemoteModel;
import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.room.database.PhotoTranslatorDb;
import com.solsavan.phototranslator.room.entities.FolderEntity;
import com.solsavan.phototranslator.room.entities.LanguageTranslateModel;
import com.solsavan.phototranslator.utilities.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TranslatorActivityTest {

    /**
     * Builds the "es" model and either downloads it or deletes it through the FirebaseModelManager
     * singleton. This fixes whether translating into Spanish first asks to download, instead of
     * leaving that to whatever state an earlier test left. The download conditions come from an
     * empty default builder.
     */
    static void spanishDownloaded(boolean downloaded) {
        FirebaseTranslateRemoteModel spanish = new FirebaseTranslateRemoteModel.Builder(
                FirebaseTranslateLanguage.languageForLanguageCode("es")).build();
        if (downloaded) {
            FirebaseModelManager.getInstance().download(spanish, new FirebaseModelDownloadConditions.Builder().build());
        } else {
            FirebaseModelManager.getInstance().deleteDownloadedModel(spanish);
        }
    }

    /**
     * setup() takes MainActivity through create, start and resume before the card is clicked.
     * follow then gets the activity that the click started, typed as the requested screen class.
     */
    static <T extends Activity> T openFromHome(int card, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(card).performClick();
        return follow(main, screen);
    }

    /**
     * The label click must open a SimpleSearchDialogCompat, or the cast fails. The typed query
     * filters the list, and the assertion demands exactly one match. So a query must be
     * unambiguous: "engl" leaves only English and "spani" only Spanish. The single row is then
     * clicked and the main looper is idled.
     */
    static void pick(Activity screen, int label, String query) {
        screen.findViewById(label).performClick();
        SimpleSearchDialogCompat<?> dialog = (SimpleSearchDialogCompat<?>) latestDialog();
        dialog.getSearchBox().setText(query);
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        idle();
    }

    /**
     * Idling after the tap lets the result, or a download prompt, reach the views before the
     * caller reads them.
     */
    static void translate(Activity screen, String input) {
        ((TextView) screen.findViewById(R.id.text_input)).setText(input);
        screen.findViewById(R.id.ivTranslate).performClick();
        idle();
    }

    /**
     * No language is picked here, so this relies on the screen's default pair turning English into
     * Spanish. Spanish is downloaded first so that no prompt interrupts: "The house is big" must
     * come out as "La casa es grande".
     */
    private static TranslatorActivity translated() {
        spanishDownloaded(true);
        TranslatorActivity screen = openFromHome(R.id.cardtranslato, TranslatorActivity.class);
        translate(screen, "The house is big");
        assertEquals("La casa es grande", text(screen, R.id.text_translated));
        return screen;
    }

    private static PhotoTranslatorDb db(Context context) {
        return Utility.getDatabase(context);
    }

    @Test
    public void translatesToSpanishAfterDownloadingItAndKeepsTheHistory() {
        // Spanish is deleted first, so the first translation has to go through the download
        // prompt.
        spanishDownloaded(false);
        TranslatorActivity screen = openFromHome(R.id.cardtranslato, TranslatorActivity.class);
        pick(screen, R.id.translatefrom, "engl");
        pick(screen, R.id.translateto, "spani");
        assertEquals("Spanish", text(screen, R.id.translateto));

        translate(screen, "The house is big");
        // Until the prompt's positive button is pressed, the output view stays empty, which shows
        // that translating waits for the download.
        AlertDialog prompt = (AlertDialog) latestDialog();
        assertEquals("", text(screen, R.id.text_translated));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("La casa es grande", text(screen, R.id.text_translated));
        // Row 0 of the history must hold the input, the output and the display names of both
        // languages, in that pairing.
        LanguageTranslateModel row = db(screen).getLanguageTranslateDao().getLanguageHistoryList().get(0);
        assertEquals(Arrays.asList("The house is big", "La casa es grande", "English", "Spanish"),
                Arrays.asList(row.getInputText(), row.getOutputText(), row.getInputLanguage(), row.getOutputLanguage()));

        // Spanish is now downloaded, so no AlertDialog should be the latest dialog. Each
        // translation adds a history row, which gives 2.
        translate(screen, "The house");
        assertFalse(latestDialog() instanceof AlertDialog);
        assertEquals("La casa", text(screen, R.id.text_translated));
        assertEquals(2, db(screen).getLanguageTranslateDao().getLanguageHistoryList().size());
    }

    @Test
    public void emptyInputAndUnjoinedLanguagesTranslateNothing() {
        // No language is set up here; the empty-input check runs before any translation is
        // attempted.
        TranslatorActivity screen = openFromHome(R.id.cardtranslato, TranslatorActivity.class);
        translate(screen, "");
        assertEquals("Enter text", ShadowToast.getTextOfLatestToast());

        // The test expects French to fail: after the prompt is accepted and the looper idled, no
        // dialog is showing, the output is empty and no history row was written.
        pick(screen, R.id.translateto, "french");
        translate(screen, "The house is big");
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(screen, R.id.text_translated));
        assertTrue(db(screen).getLanguageTranslateDao().getLanguageHistoryList().isEmpty());
    }

    @Test
    public void copyShareAndFavouriteNeedATranslation() {
        TranslatorActivity empty = openFromHome(R.id.cardtranslato, TranslatorActivity.class);
        // With no output yet, copy and share give one toast and favourite gives another, so each
        // button checks for output before acting.
        empty.findViewById(R.id.ivCopy).performClick();
        assertEquals("output text not found", ShadowToast.getTextOfLatestToast());
        empty.findViewById(R.id.ivShare).performClick();
        assertEquals("output text not found", ShadowToast.getTextOfLatestToast());
        empty.findViewById(R.id.ivAddFvrt).performClick();
        assertEquals("Translate text first", ShadowToast.getTextOfLatestToast());

        TranslatorActivity screen = translated();
        // The copied text is the store link, a blank line, then the output. Share (below) sends
        // the output alone.
        screen.findViewById(R.id.ivCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://play.google.com/store/apps/details?id=com.solsavan.phototranslator\n\nLa casa es grande",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        screen.findViewById(R.id.ivShare).performClick();
        // Opening from home already queued started activities, so the queue is drained until the
        // chooser appears. The SEND intent is wrapped inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("La casa es grande", send.getStringExtra(Intent.EXTRA_TEXT));

        // The star toggles. The first click saves a favourite and shows ic_favourite, and the
        // second removes it and shows ic_unfavourite; the drawable's resource id shows which state
        // is current.
        ImageView star = screen.findViewById(R.id.ivAddFvrt);
        star.performClick();
        assertEquals(R.drawable.ic_favourite, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals("La casa es grande", db(screen).getLanguageTranslateDao().getFavouriteList().get(0).getOutputText());
        star.performClick();
        assertEquals(R.drawable.ic_unfavourite, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertTrue(db(screen).getLanguageTranslateDao().getFavouriteList().isEmpty());
    }

    @Test
    public void speaksTheTranslationInTheTargetLanguageAndStopsOnTheSecondTap() {
        // Spanish availability has to be registered before translated() creates the screen, so
        // that the text-to-speech shadow accepts the "es" locale.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("es"));
        TranslatorActivity screen = translated();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The first tap speaks the output in the target language, "es", and a second tap while it
        // is speaking stops it.
        screen.findViewById(R.id.image_speak).performClick();
        assertEquals("La casa es grande", tts.getLastSpokenText());
        assertEquals("es", tts.getCurrentLanguage().getLanguage());
        screen.findViewById(R.id.image_speak).performClick();
        assertTrue(tts.isStopped());

        // A third tap after stopping must leave no dialog showing once the looper is idle.
        screen.findViewById(R.id.image_speak).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theChosenSpokenPhraseBecomesTheInput() {
        TranslatorActivity screen = openFromHome(R.id.cardtranslato, TranslatorActivity.class);
        // The recognizer intent asks for "en", the code of the default source language.
        screen.findViewById(R.id.ivListenfrom).performClick();
        Intent recognise = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognise.getAction());
        assertEquals("en", recognise.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        // Two recognised phrases come back. Both are offered in a dialog list, and clicking index
        // 1 puts the second one, "the mouse is big", into the input box.
        shadowOf(screen).receiveResult(recognise, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("the house is big", "the mouse is big"))));
        ListView matches = find(latestDialog().getWindow().getDecorView(), ListView.class);
        shadowOf(matches).performItemClick(1);
        assertEquals("the mouse is big", ((EditText) screen.findViewById(R.id.text_input)).getText().toString());
    }

    /**
     * Returns whatever dialog the save button opened, which is the collection sheet.
     */
    static Dialog saveSheet(Activity screen, int saveButton) {
        screen.findViewById(saveButton).performClick();
        return latestDialog();
    }

    /**
     * Tapping the create row opens a second dialog over the sheet, and the name is typed there.
     * The save test shows that creating a collection also files the current translation in it.
     */
    static void createCollection(Activity screen, int saveButton, String name) {
        saveSheet(screen, saveButton).findViewById(R.id.layout_create_playlist).performClick();
        Dialog create = latestDialog();
        ((EditText) create.findViewById(R.id.et_playlist_name)).setText(name);
        create.findViewById(R.id.tvCreate).performClick();
        idle();
    }

    /**
     * Clicking row 0 must tick its checkbox.
     */
    static void addToFirstCollection(Activity screen, int saveButton) {
        Dialog sheet = saveSheet(screen, saveButton);
        RecyclerView folders = sheet.findViewById(R.id.recycler_view_playlist);
        row(folders, 0).performClick();
        // Bound again, as after scrolling away and back: the choice stays.
        folders.getAdapter().notifyDataSetChanged();
        assertTrue(((CheckBox) row(folders, 0).findViewById(R.id.cb_playlist)).isChecked());
        sheet.findViewById(R.id.tvOk).performClick();
        idle();
    }

    @Test
    public void savingPutsEachTranslationOnceInACollectionAndCountsIt() {
        // Each step below is checked in turn: OK with nothing chosen gives a toast, and an empty
        // name gives another. "Trips" is created holding the current translation (count 1). A new
        // translation added to it makes 2 items and a count of 2. Adding that translation again
        // gives "Text already added" and the count stays at 2.
        TranslatorActivity screen = translated();
        saveSheet(screen, R.id.btnSave).findViewById(R.id.tvOk).performClick();
        assertEquals("Create or select collection first", ShadowToast.getTextOfLatestToast());
        createCollection(screen, R.id.btnSave, "");
        assertEquals("Folder name can't be empty", ShadowToast.getTextOfLatestToast());

        createCollection(screen, R.id.btnSave, "Trips");
        // The counts are read back from the folder rows, so noOfItems must change in step with the
        // folder's items.
        FolderEntity trips = db(screen).getFolderDao().getAllPlayLists().get(0);
        assertEquals(Arrays.asList("Trips", 1), Arrays.asList(trips.getPlaylistName(), trips.getNoOfItems()));
        assertEquals(1, db(screen).getLanguageTranslateDao().getFolderItems(trips.getId()).size());

        translate(screen, "The car is red");
        addToFirstCollection(screen, R.id.btnSave);
        List<LanguageTranslateModel> items = db(screen).getLanguageTranslateDao().getFolderItems(trips.getId());
        assertEquals(2, items.size());
        assertEquals(2, db(screen).getFolderDao().getAllPlayLists().get(0).getNoOfItems());

        addToFirstCollection(screen, R.id.btnSave);
        assertEquals("Text already added", ShadowToast.getTextOfLatestToast());
        assertEquals(2, db(screen).getFolderDao().getAllPlayLists().get(0).getNoOfItems());

        // Right after "Notes" is created, the first listed folder holds one item. One more add to
        // the first sheet row leaves the two listed folders at 2 and 0.
        createCollection(screen, R.id.btnSave, "Notes");
        assertEquals(1, db(screen).getFolderDao().getAllPlayLists().get(0).getNoOfItems());
        addToFirstCollection(screen, R.id.btnSave);
        List<FolderEntity> folders = db(screen).getFolderDao().getAllPlayLists();
        assertEquals(Arrays.asList(2, 0), Arrays.asList(folders.get(0).getNoOfItems(), folders.get(1).getNoOfItems()));

        // Binding row 0 without clicking it selects nothing, and the earlier sheet's choice is not
        // carried over, so OK again asks for a collection.
        Dialog sheet = saveSheet(screen, R.id.btnSave);
        row((RecyclerView) sheet.findViewById(R.id.recycler_view_playlist), 0);
        sheet.findViewById(R.id.tvOk).performClick();
        assertEquals("Create or select collection first", ShadowToast.getTextOfLatestToast());
    }
}
