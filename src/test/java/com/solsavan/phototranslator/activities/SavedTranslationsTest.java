/*
 * Robolectric tests for the favourites, collections and saved-translation screens. Rows are put
 * straight into the Room database: saved() stores an English-to-Spanish translation with a star
 * flag and a collection id, and collection() stores a folder with a given item count. Screens are
 * opened from the home button or the drawer. After the database is changed outside a screen, the
 * tests pause and resume that screen to see the new data. Deletions are a long-press followed by
 * HistoryActivityTest.confirm.
 */
package com.solsavan.phototranslator.activities;

import static com.solsavan.phototranslator.TestSupport.follow;
import static com.solsavan.phototranslator.TestSupport.followController;
import static com.solsavan.phototranslator.TestSupport.longPress;
import static com.solsavan.phototranslator.TestSupport.row;
import static com.solsavan.phototranslator.TestSupport.tap;
import static com.solsavan.phototranslator.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.room.database.PhotoTranslatorDb;
import com.solsavan.phototranslator.room.entities.FolderEntity;
import com.solsavan.phototranslator.room.entities.LanguageTranslateModel;
import com.solsavan.phototranslator.utilities.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SavedTranslationsTest {

    /**
     * The tests and the screens read the same database, which each call gets from Utility.
     */
    private static PhotoTranslatorDb db() {
        return Utility.getDatabase(RuntimeEnvironment.getApplication());
    }

    /** A translation saved as the translator saves it, starred and in a collection as asked. */
    private static LanguageTranslateModel saved(String input, String output, boolean favourite, int collection) {
        LanguageTranslateModel model = new LanguageTranslateModel();
        model.setInputText(input);
        model.setOutputText(output);
        model.setInputLanguage("English");
        model.setOutputLanguage("Spanish");
        model.setFvrt(favourite);
        model.setPlaylistId(collection);
        model.setId((int) db().getLanguageTranslateDao().saveLanguageHistory(model));
        return model;
    }

    /**
     * The stored item count is set by hand, because saving translations into the collection does
     * not change it. The tests pass the count that matches the rows they add.
     */
    private static int collection(String name, int items) {
        FolderEntity folder = new FolderEntity();
        folder.setPlaylistName(name);
        folder.setNoOfItems(items);
        return (int) db().getFolderDao().insertPlayList(folder);
    }

    private static MainActivity homeWithDrawerItem(int item) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // The navigation listener is called directly, without opening the drawer.
        home.onNavigationItemSelected(drawer.getMenu().findItem(item));
        return home;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesListStarredTranslationsOpensUnstarsAndDeletesThem() {
        // Two of the three rows are starred, so the favourites list shows two, with the first
        // saved row first.
        saved("The house is big", "La casa es grande", true, 0);
        LanguageTranslateModel car = saved("The car", "El coche", false, 0);
        saved("Red", "Rojo", true, 0);
        ConversationActivityTest.grantCameraAndStorage();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.action_fav).performClick();
        ActivityController<FavouriteActivity> screen = followController(home, FavouriteActivity.class);
        RecyclerView list = screen.get().findViewById(R.id.rvFvrt);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("La casa es grande", rowText(list, 0, R.id.tvOutput));

        // Tapping a favourite opens the translator with both texts filled in and the star drawn
        // from ic_favourite.
        tap(list, 0);
        TranslatorActivity translator = follow(screen.get(), TranslatorActivity.class);
        assertEquals("The house is big", text(translator, R.id.text_input));
        assertEquals("La casa es grande", text(translator, R.id.text_translated));
        ImageView star = translator.findViewById(R.id.ivAddFvrt);
        assertEquals(R.drawable.ic_favourite, shadowOf(star.getDrawable()).getCreatedFromResId());

        // Unstarring from the list takes effect once the screen is paused and resumed, leaving
        // only "Rojo".
        row(list, 0).findViewById(R.id.ivFvrt).performClick();
        screen.pause().resume();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Rojo", rowText(list, 0, R.id.tvOutput));

        // Deleting the last favourite removes the row itself: the history drops from three rows to
        // two and the favourites become empty.
        longPress(list, 0);
        HistoryActivityTest.confirm();
        assertTrue(db().getLanguageTranslateDao().getFavouriteList().isEmpty());
        assertEquals(2, db().getLanguageTranslateDao().getLanguageHistoryList().size());
        screen.pause().resume();
        // With no favourites left, the empty-state layout is shown after the screen resumes.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.layoutNotfound).getVisibility());

        // Starring car again outside the screen makes the list visible on the next resume.
        db().getLanguageTranslateDao().addRemoveFvrt(car.getId(), true);
        screen.pause().resume();
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void collectionsShowTheirCountsOpenAndAreDeleted() {
        // Trips gets its two translations and a count of 2; Notes gets none and a count of 0.
        int trips = collection("Trips", 2);
        saved("The house is big", "La casa es grande", false, trips);
        saved("The car", "El coche", false, trips);
        collection("Notes", 0);
        MainActivity home = homeWithDrawerItem(R.id.action_folder);
        ActivityController<SaveRecordActivity> screen = followController(home, SaveRecordActivity.class);
        RecyclerView folders = screen.get().findViewById(R.id.rvFolders);
        assertEquals("Trips", rowText(folders, 0, R.id.tv_playlist_name));
        // The count shown is the folder's stored item count, as text.
        assertEquals("2", rowText(folders, 0, R.id.tv_videos_count));

        tap(folders, 0);
        SaveRecordDetailActivity items = follow(screen.get(), SaveRecordDetailActivity.class);
        // Opening Trips lists both of its translations.
        assertEquals(2, ((RecyclerView) items.findViewById(R.id.rvTextHistory)).getAdapter().getItemCount());

        // Deleting Notes (row 1) leaves one folder; deleting Trips then shows the empty state.
        longPress(folders, 1);
        HistoryActivityTest.confirm();
        assertEquals(1, db().getFolderDao().getAllPlayLists().size());
        longPress(folders, 0);
        HistoryActivityTest.confirm();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.layoutNotfound).getVisibility());
    }

    @Test
    public void collectionItemsOpenAndDeletingTheLastRemovesTheCollection() {
        int trips = collection("Trips", 2);
        saved("The house is big", "La casa es grande", false, trips);
        saved("The car", "El coche", false, trips);
        MainActivity home = homeWithDrawerItem(R.id.action_folder);
        SaveRecordActivity folders = follow(home, SaveRecordActivity.class);
        tap((RecyclerView) folders.findViewById(R.id.rvFolders), 0);
        SaveRecordDetailActivity screen = follow(folders, SaveRecordDetailActivity.class);
        RecyclerView items = screen.findViewById(R.id.rvTextHistory);

        tap(items, 1);
        // Tapping the second item opens the translator with that item's input text.
        assertEquals("The car", text(follow(screen, TranslatorActivity.class), R.id.text_input));

        // Deleting one item lowers the folder's stored count from 2 to 1 and removes the item from
        // the folder's query.
        longPress(items, 0);
        HistoryActivityTest.confirm();
        assertEquals(1, db().getFolderDao().getAllPlayLists().get(0).getNoOfItems());
        assertEquals(1, db().getLanguageTranslateDao().getFolderItems(trips).size());

        // Deleting the last item removes the collection and finishes the detail screen.
        longPress(items, 0);
        HistoryActivityTest.confirm();
        assertTrue(db().getFolderDao().getAllPlayLists().isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void savedTranslationsListEveryTranslationOpenAndDeleteThem() {
        // The saved list shows both translations, whether starred or not.
        saved("The house is big", "La casa es grande", false, 0);
        saved("The car", "El coche", true, 0);
        MainActivity home = homeWithDrawerItem(R.id.action_saved);
        SavedActivity screen = follow(home, SavedActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvTextHistory);
        assertEquals(2, list.getAdapter().getItemCount());

        tap(list, 0);
        assertEquals("The house is big", text(follow(screen, TranslatorActivity.class), R.id.text_input));

        // Two deletions empty the history table and show the empty-state layout.
        longPress(list, 0);
        HistoryActivityTest.confirm();
        longPress(list, 0);
        HistoryActivityTest.confirm();
        assertTrue(db().getLanguageTranslateDao().getLanguageHistoryList().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutNotfound).getVisibility());
    }
}
