/*
 * Shows one album's pictures in a three-column grid whose adapter holds this fragment's own images
 * list. setImagesAlbum copies the given pictures into that list. notifiData also tells the adapter
 * to redraw once the view exists.
 */
package com.solsavan.phototranslator.mediapicker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavan.phototranslator.mediapicker.adapter.ImageAdapter;
import com.solsavan.phototranslator.mediapicker.model.Image;

import java.util.ArrayList;

/**
 * The grid of one album's pictures.
 */
public class ImageFragments extends Fragment {
    private final ArrayList<Image> images = new ArrayList<>();
    /**
     * Read only in onCreateView, so it must be set before the view is created.
     */
    private ImageAdapter.OnClickImage onClickImage;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        recyclerView.setAdapter(new ImageAdapter(images, onClickImage));
        return recyclerView;
    }

    public void setImagesAlbum(ArrayList<Image> images) {
        // Cleared and refilled rather than replaced, because the adapter holds this list object.
        this.images.clear();
        this.images.addAll(images);
    }

    public void setOnClickImage(ImageAdapter.OnClickImage onClickImage) {
        this.onClickImage = onClickImage;
    }

    /**
     * Shows the given pictures (when not null) with their current counts.
     */
    public void notifiData(ArrayList<Image> images) {
        if (images != null) setImagesAlbum(images);
        // Before onCreateView there is no RecyclerView; the refreshed list simply shows when the
        // view is built.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
