/*
 * Room access to the picture history: insert and get the new row id, list all rows newest first,
 * delete by id or by file path, or clear everything.
 */
package com.solsavan.phototranslator.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.solsavan.phototranslator.room.entities.ImageTranslateModel;

import java.util.List;

@Dao
public interface ImageTranslateDao {

    @Insert
    long insert(ImageTranslateModel model);

    /**
     * Newest first.
     */
    @Query("SELECT * FROM ImageTranslateModel ORDER BY time DESC")
    List<ImageTranslateModel> getAllTrasnlated();

    @Query("DELETE FROM ImageTranslateModel WHERE id = :id")
    void deleteSingle(int id);

    /**
     * Deletes every row with that path, not just one.
     */
    @Query("DELETE FROM ImageTranslateModel WHERE filePath = :filePath")
    void deleteSingle(String filePath);

    /**
     * Removes rows only; the image files stay on disk.
     */
    @Query("DELETE FROM ImageTranslateModel")
    void deleteAll();
}
