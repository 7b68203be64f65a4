/*
 * Shows the picked pictures as a row of 64 dp square thumbnails, each with a red × control at its
 * top-right corner. Tapping × reports the cell's current adapter position to OnClickCancel. The
 * adapter removes nothing itself. Taking the picture out of the list it was given and notifying is
 * left to the listener.
 */
package com.solsavan.phototranslator.mediapicker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solsavan.phototranslator.mediapicker.model.Image;

import java.util.ArrayList;

/**
 * The strip of picked pictures, each with a cancel control.
 */
public class PickedImageAdapter extends RecyclerView.Adapter<PickedImageAdapter.PickedHolder> {
    /**
     * The list as given, not copied, so the owner's changes show after a notify.
     */
    private final ArrayList<Image> images;
    private final Context context;
    private final OnClickCancel onClickCancel;

    public PickedImageAdapter(ArrayList<Image> images, Context context, OnClickCancel onClickCancel) {
        this.images = images;
        this.context = context;
        this.onClickCancel = onClickCancel;
    }

    @NonNull
    @Override
    public PickedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 64 dp in pixels; e.g. density 2.75 gives (int) 176.0 = 176.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        // All views use the adapter's context, not the parent's.
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(picture, new FrameLayout.LayoutParams(size, size));
        TextView cancel = new TextView(context);
        cancel.setText("×");
        cancel.setBackgroundColor(Color.rgb(211, 47, 47));
        cancel.setTextColor(Color.WHITE);
        cancel.setPadding(12, 0, 12, 0);
        cell.addView(cancel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new PickedHolder(cell, picture, cancel);
    }

    @Override
    public void onBindViewHolder(@NonNull PickedHolder holder, int position) {
        Glide.with(context).load(images.get(position).getPath()).into(holder.picture);
        // The listener is called without a null check, so the constructor needs a non-null one;
        // the position is read at click time, so it stays right after earlier items are removed.
        holder.cancel.setOnClickListener(v -> onClickCancel.onClickCancel(holder.getAdapterPosition()));
    }

    @Override
    public long getItemId(int position) {
        // Derives the id from the path's hash code, so a picture keeps the same id as the list
        // shifts around it.
        return images.get(position).getPath().hashCode();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class PickedHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView cancel;

        PickedHolder(View view, ImageView picture, TextView cancel) {
            super(view);
            this.picture = picture;
            this.cancel = cancel;
        }
    }

    public interface OnClickCancel {
        void onClickCancel(int i);
    }
}
