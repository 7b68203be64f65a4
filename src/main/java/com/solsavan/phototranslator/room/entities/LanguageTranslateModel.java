/*
 * Room row for one text translation: input and output text, input and output languages, a time, a
 * favourite flag and the id of the collection it belongs to. Each field has a plain getter and
 * setter, which Room also uses to read and write the row.
 */
package com.solsavan.phototranslator.room.entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * One text translation in the history. Serializable, because screens pass it in Intents as
 * "model".
 */
@Entity
public class LanguageTranslateModel implements Serializable {
    /**
     * 0 until inserted; Room then assigns the id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String inputText;
    private String outputText;
    private String inputLanguage;
    private String outputLanguage;
    private long time;
    private boolean isFvrt;
    /**
     * Refers to a FolderEntity id by value only: no foreign key is declared, so removing a folder
     * leaves this number unchanged; the default 0 matches no generated folder id.
     */
    private int playlistId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public String getOutputText() {
        return outputText;
    }

    public void setOutputText(String outputText) {
        this.outputText = outputText;
    }

    public String getInputLanguage() {
        return inputLanguage;
    }

    public void setInputLanguage(String inputLanguage) {
        this.inputLanguage = inputLanguage;
    }

    public String getOutputLanguage() {
        return outputLanguage;
    }

    public void setOutputLanguage(String outputLanguage) {
        this.outputLanguage = outputLanguage;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isFvrt() {
        return isFvrt;
    }

    public void setFvrt(boolean fvrt) {
        isFvrt = fvrt;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }
}
