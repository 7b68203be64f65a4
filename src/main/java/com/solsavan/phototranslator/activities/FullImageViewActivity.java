/*
 * Displays one image full screen in a zoomable view, using Glide to load the file path passed in
 * the "filepath" extra.
 */
package com.solsavan.phototranslator.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;
import com.solsavan.phototranslator.R;

public class FullImageViewActivity extends AppCompatActivity {


    private ZoomageView imgShow;
    private String filepath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_view);


        imgShow =findViewById(R.id.imgShow);

        // A missing extra yields null, and the check below then leaves the view empty instead of
        // loading anything.
        filepath = getIntent().getStringExtra("filepath");

        if (filepath != null) {
            Glide.with(this).load(filepath).into(imgShow);
        }
    }
}
