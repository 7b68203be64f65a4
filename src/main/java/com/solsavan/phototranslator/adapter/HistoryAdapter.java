/*
 * Shows the image-translation history with ad views mixed into a single List<Object>.
 * getItemViewType classifies each element: ImageTranslateModel entries are content, and every
 * other element is treated as an ad. Both view-holder creation and binding branch on that type.
 * Content rows load the saved image with Glide when the file exists and show the file name and a
 * relative time. Ad rows move the stored View into the row's container.
 */
package com.solsavan.phototranslator.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.room.entities.ImageTranslateModel;
import com.solsavan.phototranslator.utilities.Utility;

import java.io.File;
import java.util.List;

/**
 * The raw Adapter type lets one adapter return two different holder classes.
 */
public class HistoryAdapter extends RecyclerView.Adapter {
    private static final int AD_TYPE = 0;
    private static final int CONTENT_TYPE = 1;
    private LayoutInflater inflater;
    private Context context;
    private List<Object> list;

    public HistoryAdapter(Context context, List<Object> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case CONTENT_TYPE:
                View view = inflater.inflate(R.layout.image_translate_custom_layout, parent, false);
                return new MyViewHolder(view);
            case AD_TYPE:
            // Any type other than CONTENT_TYPE falls through to the ad layout, so every row still
            // gets a holder.
            default:
                View adView = inflater.inflate(R.layout.fb_native_banner_view, parent, false);
                return new FbNativeBanerAdViewHolder(adView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) != CONTENT_TYPE) {
            //Ad Item
            FbNativeBanerAdViewHolder adHolder = (FbNativeBanerAdViewHolder) holder;
            // Every non-content element must be a View, or this cast throws ClassCastException. A
            // null element is classed as an ad and skipped by the check below.
            View nativeAd = (View) list.get(position);
            if (nativeAd != null) {
                try {
                    // Clears any ad left in a recycled holder before the new one is added.
                    adHolder.mNativeAdContainer.removeAllViews();
                    // A View can have only one parent, and addView throws IllegalStateException if
                    // the ad is still attached to an earlier row, so it is detached first.
                    if (nativeAd.getParent() != null){
                        ((ViewGroup) nativeAd.getParent()).removeView(nativeAd);
                    }
                    adHolder.mNativeAdContainer.addView(nativeAd);
                }catch (Exception e){
                    if (e.getMessage() != null){
                        Log.e("error",e.getMessage());
                    }
                }
            }

        } else {
            if (list.get(position) instanceof ImageTranslateModel) {
                MyViewHolder myHolder = (MyViewHolder) holder;
                File file = new File(((ImageTranslateModel) list.get(position)).getFilePath());
                // When the file is missing, nothing is loaded into ivSource and a toast is shown
                // instead.
                if (file.exists())
                    Glide.with(context).load(file).into(myHolder.ivSource);
                else {
                    Utility.showToast(context, "file not found ");
                }
                // file name shown as the extracted label
                String extracted = ((ImageTranslateModel) list.get(position)).getFilePath().substring(((ImageTranslateModel) list.get(position)).getFilePath().lastIndexOf("/") + 1);
                // Example: the path /a/b/photo.jpg gives photo.jpg. A path with no slash gives
                // lastIndexOf -1, so substring(0) keeps the whole path.
                myHolder.tvExtracted.setText(extracted);
                myHolder.tvTime.setText(Utility.getTimeAgo(((ImageTranslateModel) list.get(position)).getTime()));
            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Elements of any other class, including null, count as ads.
        if (list.get(position) instanceof ImageTranslateModel)
            return CONTENT_TYPE;
        return AD_TYPE;
    }

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        TemplateView templateView;

        NativeAdViewHolder(View view) {
            super(view);
            templateView = view.findViewById(R.id.my_template);
        }

    }
    public class FbNativeBanerAdViewHolder extends RecyclerView.ViewHolder {
        ViewGroup mNativeAdContainer;

        FbNativeBanerAdViewHolder(View view) {
            super(view);
            mNativeAdContainer = view.findViewById(R.id.maincontainer);
        }

    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSource;
        TextView tvExtracted;
        TextView tvTime;

        MyViewHolder(View itemView) {
            super(itemView);
            ivSource = itemView.findViewById(R.id.ivSource);
            tvExtracted = itemView.findViewById(R.id.tvExtracted);
            tvTime = itemView.findViewById(R.id.tvTime);
        }
    }
}
