/*
 * Declares the Room queries over the LanguageTranslateModel table: one insert, two deletes, three
 * reads that each return a full list, and two single-column updates keyed by id.
 */
package com.solsavan.phototranslator.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.solsavan.phototranslator.room.entities.LanguageTranslateModel;

import java.util.List;

@Dao
public interface LanguageTranslateDao {

    /**
     * A conflicting insert is skipped and the existing row is kept; the returned long is the row
     * id the insert produced.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long saveLanguageHistory(LanguageTranslateModel languageTranslateModel);

    @Query("DELETE FROM LanguageTranslateModel WHERE id = :id")
    void deleteLanguageHistory(int id);

    @Query("DELETE FROM LanguageTranslateModel")
    void clearTextHistory();

    @Query("SELECT * FROM LanguageTranslateModel")
    List<LanguageTranslateModel> getLanguageHistoryList();

    /**
     * Tests the stored integer flag directly, so any nonzero value counts as a favourite.
     */
    @Query("SELECT * FROM LanguageTranslateModel WHERE isFvrt")
    List<LanguageTranslateModel> getFavouriteList();

    @Query("SELECT * FROM LanguageTranslateModel WHERE playlistId = :playlistId")
    List<LanguageTranslateModel> getFolderItems(int playlistId);

    @Query("UPDATE LanguageTranslateModel SET isFvrt = :isFvrt WHERE id = :id")
    void addRemoveFvrt(long id, boolean isFvrt);


    @Query("UPDATE LanguageTranslateModel set playlistId = :playListId WHERE id = :id")
    void updateRecord(int playListId, int id);
}
