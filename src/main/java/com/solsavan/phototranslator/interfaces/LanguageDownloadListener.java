package com.solsavan.phototranslator.interfaces;

public interface LanguageDownloadListener {
    public void languageDownloaded(String planguage,int position);
}
