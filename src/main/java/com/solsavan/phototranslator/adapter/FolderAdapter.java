/*
 * Displays saved folders as plain rows, each showing the folder name and its item count, with no
 * click handling.
 */
package com.solsavan.phototranslator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.room.entities.FolderEntity;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.MyViewHolder> {

    private Context context;
    /**
     * The caller's list is kept by reference and read on every bind, so the adapter shows whatever
     * that list holds at bind time.
     */
    public FolderAdapter(List<FolderEntity> playListEntities, Context context) {
        this.playListEntities = playListEntities;
        this.context = context;
    }

    private List<FolderEntity> playListEntities ;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_video_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.tvPlayList.setText(playListEntities.get(position).getPlaylistName());
        // The count is turned into a String because setText(int) would treat the number as a
        // string resource id.
        String count = String.valueOf(playListEntities.get(position).getNoOfItems());
        holder.tvCount.setText(count);
    }

    @Override
    public int getItemCount() {
        // No null check, so the list passed in must not be null.
        return  playListEntities.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvPlayList, tvCount;
        ImageView ivThumb;
        View layoutParent;

        MyViewHolder(View view){
            super(view);
            tvPlayList = view.findViewById(R.id.tv_playlist_name);
            ivThumb = view.findViewById(R.id.video_thumb);
            tvCount = view.findViewById(R.id.tv_videos_count);
            layoutParent = view.findViewById(R.id.lyt_parent);
        }

    }
}
