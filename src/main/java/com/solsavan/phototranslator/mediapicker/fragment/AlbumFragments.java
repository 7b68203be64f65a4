/*
 * Groups gallery pictures into albums by bucket and shows them as a vertical list, passing taps on
 * to a listener. setImagesAlbum refills arrAlbum, the same list the adapter holds. setOnClickAlbum
 * must be called before the view is created, since onCreateView hands the current listener to a
 * new AlbumAdapter.
 */
package com.solsavan.phototranslator.mediapicker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavan.phototranslator.mediapicker.adapter.AlbumAdapter;
import com.solsavan.phototranslator.mediapicker.model.Album;
import com.solsavan.phototranslator.mediapicker.model.Image;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists the gallery's albums, one per bucket, in the order their first picture comes.
 */
public class AlbumFragments extends Fragment {
    private final ArrayList<Album> arrAlbum = new ArrayList<>();
    private AlbumAdapter.OnClickAlbum onClickAlbum;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(new AlbumAdapter(arrAlbum, onClickAlbum));
        return recyclerView;
    }

    public void setImagesAlbum(ArrayList<Image> images) {
        // LinkedHashMap keeps albums in the order each bucket first appears; e.g. pictures in
        // buckets A, B, A give albums A with 2 and B with 1.
        Map<String, Album> albums = new LinkedHashMap<>();
        for (Image image : images) {
            Album album = albums.get(image.getBucket());
            if (album == null) {
                album = new Album(image.getBucket());
                albums.put(image.getBucket(), album);
            }
            album.getArrImage().add(image);
        }
        // Refilled in place because the adapter holds this same object; nothing here notifies it.
        arrAlbum.clear();
        arrAlbum.addAll(albums.values());
    }

    /**
     * The live list, not a copy; a position from OnClickAlbum indexes into it.
     */
    public ArrayList<Album> getArrAlbum() {
        return arrAlbum;
    }

    public void setOnClickAlbum(AlbumAdapter.OnClickAlbum onClickAlbum) {
        this.onClickAlbum = onClickAlbum;
    }
}
