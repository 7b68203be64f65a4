/*
 * Groups gallery pictures under one bucket name; AlbumFragments creates one per bucket and appends
 * to arrImage, which is returned live, not copied.
 */
package com.solsavan.phototranslator.mediapicker.model;

import java.util.ArrayList;

/**
 * The pictures of one gallery bucket (folder).
 */
public class Album {
    private final String name;
    private final ArrayList<Image> arrImage = new ArrayList<>();

    public Album(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Image> getArrImage() {
        return arrImage;
    }
}
