package com.solsavan.phototranslator.mediapicker.model;

/**
 * A picture of the device's gallery. count is how often it is picked, shown on its grid cell.
 */
public class Image {
    private final String bucket;
    private final String path;
    private int count;

    public Image(String date, String bucket, String path, String width, String height, String size) {
        this.bucket = bucket;
        this.path = path;
    }

    public String getBucket() {
        return bucket;
    }

    public String getPath() {
        return path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
