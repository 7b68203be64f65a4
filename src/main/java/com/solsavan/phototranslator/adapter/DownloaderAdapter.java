/*
 * Lists translation languages with one button per row that either deletes that language's
 * downloaded on-device translation model after a Yes/No dialog, or downloads it under a Wi-Fi
 * condition. onBindViewHolder picks the icon and the click action from the row's downloaded flag,
 * and only the download path checks for a network connection. Outcomes go to the hosting context
 * through languageDownloaded with "downloaded" or "removed" and the row position. The adapter
 * never changes the downloaded flag or refreshes rows itself, so the host has to update the list
 * and rebind.
 */
package com.solsavan.phototranslator.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.ml.common.modeldownload.FirebaseModelDownloadConditions;
import com.google.firebase.ml.common.modeldownload.FirebaseModelManager;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslateRemoteModel;
import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.admanager.ConnectionDetector;
import com.solsavan.phototranslator.interfaces.LanguageDownloadListener;
import com.solsavan.phototranslator.model.LanguageModel;
import com.solsavan.phototranslator.utilities.Utility;

import java.util.List;

public class DownloaderAdapter extends RecyclerView.Adapter<DownloaderAdapter.MyViewHolder> {


    private Context context;
    private List<LanguageModel> list;
    private LayoutInflater inflater;
    FirebaseModelManager modelManager;
    LanguageDownloadListener listener;

    public DownloaderAdapter(Context context, List<LanguageModel> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        // One model manager serves both the delete and the download paths.
        modelManager = FirebaseModelManager.getInstance();
        // The context must implement LanguageDownloadListener, otherwise this cast throws
        // ClassCastException as soon as the adapter is constructed.
        listener = (LanguageDownloadListener) context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.languages_custom_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final LanguageModel model = list.get(position);
        holder.tvLanguageName.setText(model.getLanguageTitle());
        // A row view disabled by a download may be bound to another language.
        holder.ivDelete.setEnabled(true);
        if (model.isDownloaded())
            holder.ivDelete.setImageResource(R.drawable.ic_delete);
        else
            holder.ivDelete.setImageResource(R.drawable.ic_file_download_black_24dp);

        // The flag is read when the button is tapped, not when the row is bound, so the action
        // follows the LanguageModel's state at click time.
        holder.ivDelete.setOnClickListener(view -> {
            if (model.isDownloaded()) {
                deleteLanguage(position);
            } else if (!ConnectionDetector.isNotConnectedToInternet()) {
                downloadLanguage(position, holder);
            } else Utility.showToast(context, "Check internet and try again");
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvLanguageName;
        ImageView ivDelete;

        MyViewHolder(View itemView) {
            super(itemView);
            tvLanguageName = itemView.findViewById(R.id.tvLanguageName);
            ivDelete = itemView.findViewById(R.id.ivDeleteDownload);
        }
    }

    /**
     * The position is the one captured at bind time. After confirmation, a remote model is built
     * from the language's integer code and deleted; success reports "removed" to the host, and
     * failure does nothing.
     */
    private void deleteLanguage(final int position) {
        new AlertDialog.Builder(context).setTitle("Delete language")
                .setMessage("Do you want to delete " + list.get(position).getLanguageTitle() + "?")
                .setPositiveButton("Yes", (dialog, which) -> {

                    // Building the model from the same integer code that the download uses makes
                    // it refer to the same stored model.
                    FirebaseTranslateRemoteModel model = new
                            FirebaseTranslateRemoteModel.Builder(list.get(position).getLanguageCodeInt()).build();
                    modelManager.deleteDownloadedModel(model).addOnSuccessListener(aVoid ->
                                    listener.languageDownloaded("removed", position))
                            .addOnFailureListener(e -> {

                            });
                }).setNegativeButton("No", (dialog, which) -> {
            dialog.dismiss();
        }).show();
    }

    private void downloadLanguage(final int position, final MyViewHolder holder) {
        Toast.makeText(context, "Downloading starting", Toast.LENGTH_SHORT).show();
        // Disabled so repeated taps cannot start a second download of the same model. The failure
        // path below turns it back on, and so does binding the row again.
        holder.ivDelete.setEnabled(false);

        FirebaseTranslateRemoteModel model = new
                FirebaseTranslateRemoteModel.Builder(list.get(position).getLanguageCodeInt()).build();
        // The earlier connection check accepts any network, while these conditions ask the
        // download for Wi-Fi.
        FirebaseModelDownloadConditions conditions = new
                FirebaseModelDownloadConditions.Builder().requireWifi().build();

        // On success the button stays disabled here and is enabled again only when the host
        // rebinds the row.
        modelManager.download(model, conditions).addOnSuccessListener(aVoid ->
                listener.languageDownloaded("downloaded", position))
                .addOnFailureListener(e -> {
                    // Enabling the button again lets the user retry the download.
                    holder.ivDelete.setEnabled(true);
                    Toast.makeText(context, "Downloading failed", Toast.LENGTH_SHORT).show();
                });
    }

}
