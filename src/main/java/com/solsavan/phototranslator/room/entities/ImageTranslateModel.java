package com.solsavan.phototranslator.room.entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One picture in the history: filetype 1 is a scanned document (opened in PreviewActivity), any
 * other value a photo with its recognised text (opened in ResultShowActivity).
 */
@Entity
public class ImageTranslateModel {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String filePath;
    private String outputText;
    private long time;
    private int filetype;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getOutputText() {
        return outputText;
    }

    public void setOutputText(String outputText) {
        this.outputText = outputText;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getFiletype() {
        return filetype;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }
}
