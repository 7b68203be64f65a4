/*
 * Shows folders as a checklist in which tapping a row toggles both its checkbox and the
 * FolderEntity's check flag. The selection is written into the caller's own entities, so the
 * caller reads the chosen folders back from the list it passed in.
 */
package com.solsavan.phototranslator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.room.entities.FolderEntity;

import java.util.List;

public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.MyViewHolder> {

    private Context context;
    private List<FolderEntity> playListEntities;

    public FolderListAdapter(List<FolderEntity> playListEntities, Context context) {
        this.playListEntities = playListEntities;
        this.context = context;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.tvPlayList.setText(playListEntities.get(position).getPlaylistName());
        // The checkbox shows the stored flag, so a rebound or recycled row keeps the selection.
        holder.cbPlaylist.setChecked(playListEntities.get(position).isCheck());

        // The listener sits on the whole row layout and uses the position captured at bind time.
        // It updates the view and the entity together so the two stay in step.
        holder.layoutPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: if the flag is true, both the checkbox and the entity become false; if
                // it is false, both become true.
                if (playListEntities.get(position).isCheck()) {
                    holder.cbPlaylist.setChecked(false);
                    playListEntities.get(position).setCheck(false);

                }else {
                    holder.cbPlaylist.setChecked(true);
                    playListEntities.get(position).setCheck(true);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so an adapter built with null shows nothing instead of
        // throwing.
        return  playListEntities!= null ? playListEntities.size():0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvPlayList;
        CheckBox cbPlaylist;
        RelativeLayout layoutPlayList;

        MyViewHolder(View view){
            super(view);
            tvPlayList = view.findViewById(R.id.tv_playlist);
            cbPlaylist = view.findViewById(R.id.cb_playlist);
            layoutPlayList = view.findViewById(R.id.layout_playlist);
        }

    }
}
