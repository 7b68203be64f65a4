/*
 * Wraps one title string as a Searchable item, which the search dialog library reads through
 * getTitle.
 */
package com.solsavan.phototranslator.model;

import ir.mirrajabi.searchdialog.core.Searchable;

/**
 * An item of the language search dialog.
 */
public class SampleSearchModel implements Searchable {
    private final String title;

    public SampleSearchModel(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
