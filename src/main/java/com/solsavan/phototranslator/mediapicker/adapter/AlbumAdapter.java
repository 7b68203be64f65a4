/*
 * Binds a list of albums to plain text rows such as "Camera (12)" and reports the tapped row's
 * position to an OnClickAlbum listener, which may be null.
 */
package com.solsavan.phototranslator.mediapicker.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavan.phototranslator.mediapicker.model.Album;

import java.util.List;

/**
 * One row per album: its name and how many pictures it holds.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {
    /**
     * The list as given, not copied; AlbumFragments passes its own arrAlbum, so its changes show
     * here after a notify.
     */
    private final List<Album> albums;
    private final OnClickAlbum onClickAlbum;

    public AlbumAdapter(List<Album> albums, OnClickAlbum onClickAlbum) {
        this.albums = albums;
        this.onClickAlbum = onClickAlbum;
    }

    @NonNull
    @Override
    public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are built in code, with no layout file.
        TextView view = new TextView(parent.getContext());
        view.setPadding(32, 24, 32, 24);
        view.setTextSize(16);
        return new AlbumHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
        Album album = albums.get(position);
        holder.name.setText(album.getName() + " (" + album.getArrImage().size() + ")");
        holder.name.setOnClickListener(v -> {
            // getAdapterPosition reads the position at click time rather than the bound one, so it
            // stays right if rows move after binding.
            if (onClickAlbum != null) onClickAlbum.onClickAlbum(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        final TextView name;

        AlbumHolder(TextView view) {
            super(view);
            name = view;
        }
    }

    public interface OnClickAlbum {
        /**
         * i is an adapter position, an index into the album list.
         */
        void onClickAlbum(int i);
    }
}
