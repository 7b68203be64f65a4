/*
 * Plain data holder for one language row: a display title, a string code, an int code and whether
 * it is marked downloaded.
 */
package com.solsavan.phototranslator.model;

/**
 * A row of the offline languages screen.
 */
public class LanguageModel {
    private String languageTitle;
    private String languageCode;
    private int languageCodeInt;
    /**
     * false until setDownloaded is called, as the other fields stay null or 0 until set.
     */
    private boolean downloaded;

    public String getLanguageTitle() {
        return languageTitle;
    }

    public void setLanguageTitle(String languageTitle) {
        this.languageTitle = languageTitle;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public int getLanguageCodeInt() {
        return languageCodeInt;
    }

    public void setLanguageCodeInt(int languageCodeInt) {
        this.languageCodeInt = languageCodeInt;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
