/*
 * Shows pictures in square cells, each loaded by Glide from its path, with a count badge at the
 * top-right that appears only when the picture's count is above zero. A tap passes the Image
 * object itself to the OnClickImage listener, which may be null. The adapter never changes counts,
 * so a new badge shows only after whoever changes a count notifies it.
 */
package com.solsavan.phototranslator.mediapicker.adapter;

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

import java.util.List;

/**
 * The grid of an album's pictures; a picked picture shows how often it is picked.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
    private final List<Image> images;
    private final OnClickImage onClickImage;

    public ImageAdapter(List<Image> images, OnClickImage onClickImage) {
        this.images = images;
        this.onClickImage = onClickImage;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A third of the screen width, matching the three-column grid of ImageFragments; e.g. a
        // 1080 px wide screen gives 360 px cells.
        int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
        FrameLayout cell = new FrameLayout(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView picture = new ImageView(parent.getContext());
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(picture, new FrameLayout.LayoutParams(size, size));
        TextView count = new TextView(parent.getContext());
        count.setBackgroundColor(Color.rgb(21, 101, 192));
        count.setTextColor(Color.WHITE);
        count.setPadding(12, 4, 12, 4);
        cell.addView(count, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new ImageHolder(cell, picture, count);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        Image image = images.get(position);
        Glide.with(holder.picture).load(image.getPath()).into(holder.picture);
        holder.count.setText(String.valueOf(image.getCount()));
        // Both text and visibility are set on each bind, because holders are reused and would
        // otherwise keep an earlier picture's badge.
        holder.count.setVisibility(image.getCount() > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The Image captured at bind time is passed, not a position.
            if (onClickImage != null) onClickImage.onClickImage(image);
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView count;

        /**
         * view is the whole cell; picture and count are its children, kept here so binding needs
         * no lookups.
         */
        ImageHolder(View view, ImageView picture, TextView count) {
            super(view);
            this.picture = picture;
            this.count = count;
        }
    }

    public interface OnClickImage {
        void onClickImage(Image image);
    }
}
