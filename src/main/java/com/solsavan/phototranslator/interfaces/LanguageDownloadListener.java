/*
 * Callback for a finished language download, given a flag and position.
 */
package com.solsavan.phototranslator.interfaces;

public interface LanguageDownloadListener {
    public void languageDownloaded(String flag,int position);
}
