/*
 * Lists saved text translations with ad entries mixed into one List<Object>, classing each element
 * as content or ad by its type. Content rows show the input and output text and a favourite icon
 * that is visible only for favourites. Tapping the icon clears the favourite in the Room database
 * and in the in-memory model, then rebinds every row. Ad rows get an inflated container, but
 * onBindViewHolder puts nothing into it.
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

import com.google.android.ads.nativetemplates.TemplateView;
import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.room.database.PhotoTranslatorDb;
import com.solsavan.phototranslator.room.entities.LanguageTranslateModel;
import com.solsavan.phototranslator.utilities.Utility;

import java.util.List;

public class TextSaveAdapter extends RecyclerView.Adapter {
    private static final int AD_TYPE = 0;
    private static final int CONTENT_TYPE = 1;
    private Context context;
    private LayoutInflater inflater;

    PhotoTranslatorDb database;
    private List<Object> list;

    public TextSaveAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        // The database handle is fetched once and used by the favourite icon's click handler.
        database = Utility.getDatabase(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case CONTENT_TYPE:
                View view = inflater.inflate(R.layout.language_translate_custom_layout,parent,false);
                return new MyViewHolder(view);
            case AD_TYPE:
            default:
                // Any non-content type falls through to the ad layout.
                View adView = inflater.inflate(R.layout.fb_native_banner_view,parent,false);
                return new FbNativeBanerAdViewHolder(adView);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Only content rows are bound, so ad rows keep the container as inflated.
        if (getItemViewType(position) == CONTENT_TYPE){
            if (list.get(position) instanceof LanguageTranslateModel){
                MyViewHolder myHolder = (MyViewHolder) holder;
                final LanguageTranslateModel model = (LanguageTranslateModel) list.get(position);

                // Logs the output and input text separated by a tab.
                Utility.showLog(model.getOutputText() + "\t"+model.getInputText());

                myHolder.tvOutput.setText(model.getOutputText());
                myHolder.tvInput.setText(model.getInputText());

                Utility.showLog(""+model.isFvrt());
                // The icon shows only for favourites, so its click handler can only be reached on
                // a favourite, and the handler always sets the flag to false.
                if (model.isFvrt()){
                    myHolder.ivFvrt.setVisibility(View.VISIBLE);
                }else {
                    myHolder.ivFvrt.setVisibility(View.GONE );
                }
                myHolder.ivFvrt.setOnClickListener(view -> {
                    // The change is saved to the database first, and then the in-memory model is
                    // updated so the next bind hides the icon.
                    database.getLanguageTranslateDao().addRemoveFvrt(model.getId(),false);
                    ((LanguageTranslateModel) list.get(position)).setFvrt(false);
                    // Rebinding every row makes the cleared icon disappear.
                    notifyDataSetChanged();
                });

            }
        }

    }



    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Any element that is not a LanguageTranslateModel, including null, is treated as an ad.
        if (list.get(position) instanceof LanguageTranslateModel)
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

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvInput;
        TextView tvOutput;
        ImageView ivFvrt;

        MyViewHolder(View itemView) {
            super(itemView);
            tvInput = itemView.findViewById(R.id.tvInput);
            tvOutput = itemView.findViewById(R.id.tvOutput);
            ivFvrt = itemView.findViewById(R.id.ivFvrt);
        }
    }

    class FbNativeBanerAdViewHolder extends RecyclerView.ViewHolder {
        ViewGroup mNativeAdContainer;

        FbNativeBanerAdViewHolder(View view) {
            super(view);
            mNativeAdContainer = view.findViewById(R.id.maincontainer);
        }

    }
}
