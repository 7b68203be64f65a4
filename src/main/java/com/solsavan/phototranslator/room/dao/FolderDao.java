/*
 * Room access to FolderEntity rows: list all, insert one and get its new row id, set one row's
 * item count, and delete by id.
 */
package com.solsavan.phototranslator.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.solsavan.phototranslator.room.entities.FolderEntity;

import java.util.List;

@Dao
public interface FolderDao {

    @Query("SELECT * FROM FolderEntity")
    List<FolderEntity> getAllPlayLists();

    @Insert
    long insertPlayList(FolderEntity folderEntity);

    /**
     * Only the count changes; keeping it in step with the folder's contents is left to callers.
     */
    @Query("UPDATE FolderEntity SET noOfItems = :noOfItems WHERE id = :id")
    void updatePlaylist(int noOfItems, int id);

    @Query("DELETE FROM FolderEntity WHERE id = :id")
    void removePlayList(int id);
}
