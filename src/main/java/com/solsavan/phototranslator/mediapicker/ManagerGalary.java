/*
 * Loads media file entries from the MediaStore external content table into lists of Image objects,
 * newest modification first. The constructor picks the query: the string type_image runs
 * queryGalaryImages, and any other value runs queryGalaryVideo, so each instance fills only one of
 * the two lists. Each query walks its cursor, skips rows with no size, and keeps only rows whose
 * file path still exists on disk. Callers read the results through the getters after construction;
 * the getters return the same list objects the queries fill.
 */
package com.solsavan.phototranslator.mediapicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;

import com.solsavan.phototranslator.mediapicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ManagerGalary {
    private static final String TAG = "ManagerGalary";
    /**
     * Paths of the image rows kept by queryGalaryImages, in the same order as imagesarraylist.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ArrayList<String> videoPaths = new ArrayList<>();
    private ArrayList<Image> imagesarraylist=new ArrayList<>();
    private ArrayList<Image> videosarraylist=new ArrayList<>();
    private int count=0;
    private Context mContext;

    /**
     * type must be non-null, because equals is called on it.
     */
    public ManagerGalary(Context context,String type) {
        this.mContext = context;
        if (type.equals("type_image")){
            queryGalaryImages();
        }else {
            queryGalaryVideo();
        }
    }

    public ArrayList<Image> getVideosarraylist() {
        return videosarraylist;
    }

    public void setVideosarraylist(ArrayList<Image> videosarraylist) {
        this.videosarraylist = videosarraylist;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public ArrayList<Image> getImagesarraylist() {
        return imagesarraylist;
    }

    public void setImagesarraylist(ArrayList<Image> imagesarraylist) {
        this.imagesarraylist = imagesarraylist;
    }

    /**
     * Each kept row becomes an Image with an empty date string and a last argument fixed at "1".
     * Width and height are stored as the strings the cursor returns.
     */
    public void queryGalaryImages() {
        imagePaths.clear();

        String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.HEIGHT};

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // Sorting by DATE_MODIFIED DESC puts the most recently changed files first, and the lists
        // keep that order.
        Cursor cur = mContext.getContentResolver().query(images, projection, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");

        // moveToFirst is false on an empty result, so no rows are read and the lists stay empty;
        // the cursor is still closed afterwards.
        if (cur.moveToFirst()) {
            String bucket="";
            String date="";
            String path="";
            String width="";
            String height="";
            // Column indexes are looked up once before the loop, since they are the same for every
            // row.
            int bucketColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int dateColumn = cur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            int datColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
            int sizeColumn = cur.getColumnIndex(MediaStore.Images.Media.SIZE);
            int widthColumn = cur.getColumnIndex(MediaStore.Images.Media.WIDTH);
            int heightColumn = cur.getColumnIndex(MediaStore.Images.Media.HEIGHT);

            do {
                bucket = cur.getString(bucketColumn);
                date = cur.getString(dateColumn);
                 width = cur.getString(widthColumn);
                 height = cur.getString(heightColumn);
                 path= cur.getString(datColumn);
                // Inside a do-while, continue jumps to the moveToNext condition. Rows without a
                // size are therefore skipped without ending the loop.
                if (cur.getString(sizeColumn)==null){
                    continue;
                }
                count++;
                // Rows whose file no longer exists on storage are dropped, even though they are
                // still in the MediaStore index.
                if (new File(path).exists()) {
                    imagePaths.add(path);
                    Image image = new Image("", bucket,path,width,height,"1");
                    imagesarraylist.add(image);
                }
            } while (cur.moveToNext());
            Log.e(TAG, "size image : " + imagesarraylist.size());
        }
        cur.close();
    }
    /**
     * Treats myDate as milliseconds since the epoch and formats it as day/month/year in the device
     * time zone; for example, 1000000000000 gives 09/09/2001 under UTC. Null or non-numeric input
     * throws inside the try and yields null.
     */
    private String convertDate(String myDate) {
        String convertDate = null;
        try {
            long dateLong = Long.parseLong(myDate);
            Date mDate = new Date(dateLong);
            convertDate = DateFormat.format("dd/MM/yyyy", mDate).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertDate;
    }
    /**
     * Uses the same column set as the image query, but reads the video table. Unlike images, each
     * kept Image gets a formatted date and the file size in kilobytes.
     */
    public void queryGalaryVideo() {
        try {
            imagePaths.clear();
            String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.WIDTH,
                    MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.HEIGHT};

            Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            Cursor cur = mContext.getContentResolver().query(videos, projection, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
            if (cur.moveToFirst()) {
                String bucket = "";
                String date = "";
                String path = "";
                String width = "";
                String height = "";
                String size = "";
                int bucketColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int dateColumn = cur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int datColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                int sizeColumn = cur.getColumnIndex(MediaStore.Images.Media.SIZE);
                int widthColumn = cur.getColumnIndex(MediaStore.Images.Media.WIDTH);
                int heightColumn = cur.getColumnIndex(MediaStore.Images.Media.HEIGHT);

                do {

                    bucket = cur.getString(bucketColumn);
                    date = cur.getString(dateColumn);
                    width = cur.getString(widthColumn);
                    height = cur.getString(heightColumn);
                    path = cur.getString(datColumn);
                    size = cur.getString(sizeColumn);
                    if (size == null) {
                        continue;
                    }
                    // Integer division truncates, so 1,500,000 bytes gives 1464 KB. A non-numeric
                    // size throws NumberFormatException, which is caught below; the scan ends, and
                    // rows already added stay in the list.
                    long size_in_byte = Long.parseLong(size);
                    long sizeInKb = size_in_byte / 1024;
                    // date may be null or unparseable; convertDate then returns null, and that
                    // null is stored as the Image date.
                    String dat = convertDate(date);

                    count++;

                    if (new File(path).exists()) {
                        videoPaths.add(path);
                        Image image = new Image(dat, bucket, path, width, height, "" + sizeInKb);
                        videosarraylist.add(image);
                    }

                } while (cur.moveToNext());
                Log.e(TAG, "size image : " + videosarraylist.size());
            }
            cur.close();

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
