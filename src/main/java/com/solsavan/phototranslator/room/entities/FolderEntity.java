package com.solsavan.phototranslator.room.entities;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A collection of saved translations. check is the selection flag of the collection picker and is
 * not stored.
 */
@Entity
public class FolderEntity implements Serializable {
    /**
     * 0 until the row is inserted; autoGenerate treats 0 as unset and lets Room assign the id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String playlistName;
    /**
     * In the table this changes only through FolderDao.updatePlaylist or a new insert.
     */
    private int noOfItems;
    @Ignore
    private boolean check;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public int getNoOfItems() {
        return noOfItems;
    }

    public void setNoOfItems(int noOfItems) {
        this.noOfItems = noOfItems;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
