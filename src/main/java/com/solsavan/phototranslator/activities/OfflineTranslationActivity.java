/*
 * Lists offline translation models in two RecyclerViews: those Firebase ML reports as downloaded,
 * and every other language in Utility.languageMap, with English left out of both. A
 * non-cancellable progress dialog covers the first fetch. The available list is built only after
 * the downloaded query succeeds or fails, so on success it can exclude languages already on the
 * device. languageDownloaded moves one model between the two lists by position.
 */
package com.solsavan.phototranslator.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.common.modeldownload.FirebaseModelManager;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslateLanguage;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslateRemoteModel;
import com.solsavan.phototranslator.R;
import com.solsavan.phototranslator.adapter.DownloaderAdapter;
import com.solsavan.phototranslator.interfaces.LanguageDownloadListener;
import com.solsavan.phototranslator.model.LanguageModel;
import com.solsavan.phototranslator.utilities.MyApplication;
import com.solsavan.phototranslator.utilities.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class OfflineTranslationActivity extends AppCompatActivity implements LanguageDownloadListener {
    TextView backbtn;
    LinearLayout mainLayout, nativecontainer;
    RecyclerView rvAvailablePackage, rvDownloadedPackage;
    /**
     * Shown from onCreate until the downloaded-models query finishes, whether it succeeds or
     * fails.
     */
    ProgressDialog pd;

    /**
     * Backing lists shared with the two adapters; they are only changed in place with add and
     * remove, then the adapter is notified.
     */
    List<LanguageModel> downloadedLanguageList = new ArrayList<>(), availableLanguageList = new ArrayList<>();
    DownloaderAdapter downloadedLanguageAdapter, availableLanguageAdapter;

    /**
     * Finishes this screen before the default up handling runs.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_translation);

        pd= new ProgressDialog(this);
        pd.setMessage("Fetching languages");
        pd.setCancelable(false);
        pd.show();

        backbtn = findViewById(R.id.backbtn);
        nativecontainer = findViewById(R.id.nativecontainer);
        mainLayout = findViewById(R.id.mainLayout);
        rvAvailablePackage = findViewById(R.id.rvAvailablePackage);
        rvDownloadedPackage = findViewById(R.id.rvDownloadedPackage);


        downloadedLanguageAdapter = new DownloaderAdapter(OfflineTranslationActivity.this, downloadedLanguageList);
        rvDownloadedPackage.setAdapter(downloadedLanguageAdapter);
        rvDownloadedPackage.setLayoutManager(new LinearLayoutManager(OfflineTranslationActivity.this));

        availableLanguageAdapter = new DownloaderAdapter(OfflineTranslationActivity.this, availableLanguageList);
        rvAvailablePackage.setAdapter(availableLanguageAdapter);
        rvAvailablePackage.setLayoutManager(new LinearLayoutManager(OfflineTranslationActivity.this));


        // Starts the async chain: downloaded models first, then getAvailableLanguages from the
        // query's callbacks.
        getDownloadedLanguages();
        backbtn.setOnClickListener(view -> finish());

        MyApplication.showNativeBanner(nativecontainer);
    }

    private void getDownloadedLanguages() {
        FirebaseModelManager.getInstance().getDownloadedModels(FirebaseTranslateRemoteModel.class)
                .addOnSuccessListener(new OnSuccessListener<Set<FirebaseTranslateRemoteModel>>() {
                    @Override
                    public void onSuccess(Set<FirebaseTranslateRemoteModel> models) {
                        // Each model's title comes from a linear reverse lookup in languageMap,
                        // whose keys are titles and whose values are codes; a model with code "fr"
                        // takes the key whose value is "fr". If no entry matches, the title is
                        // left unset.
                        for (FirebaseTranslateRemoteModel model : models) {
                            // The English model is skipped, so it never appears as downloaded.
                            if (model.getLanguageCode().equals("en")) {

                            } else {
                                LanguageModel languageModel = new LanguageModel();
                                languageModel.setLanguageCodeInt(model.getLanguage());
                                languageModel.setLanguageCode(model.getLanguageCode());
                                languageModel.setDownloaded(true);
                                for (String key : Utility.languageMap.keySet()) {
                                    if (Objects.requireNonNull(Utility.languageMap.get(key)).equals(languageModel.getLanguageCode())) {
                                        languageModel.setLanguageTitle(key);
                                        break;
                                    }
                                }
                                downloadedLanguageList.add(languageModel);
                            }


                        }
                        // true is passed only when something was downloaded, which makes
                        // getAvailableLanguages filter out those titles.
                        if (downloadedLanguageList.size() > 0) {
                            mainLayout.setVisibility(View.VISIBLE);
                            pd.dismiss();
                            downloadedLanguageAdapter.notifyDataSetChanged();
                            getAvailableLanguages(true);
                        }
                        else{
                            pd.dismiss();
                            getAvailableLanguages(false);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    // A failed query shows a toast and falls back to listing every non-English
                    // language as available.
                    @Override
                    public void onFailure(Exception e) {
                        Utility.showToast(OfflineTranslationActivity.this,
                                "error");
                        pd.dismiss();
                        getAvailableLanguages(false);
                    }
                });
    }

    /**
     * Builds availableLanguageList from languageMap in its key iteration order. With downloads
     * present, a key is skipped when a downloaded model has the same title; with French downloaded
     * and a map of English, French and Hindi, only Hindi is added. Each entry gets the map's code
     * and the Firebase language int for that code.
     */
    private void getAvailableLanguages(boolean isDownloadedAvaialble) {
        for (String key : Utility.languageMap.keySet()) {

            if (isDownloadedAvaialble) {
                boolean exists = false;
                for (int i = 0; i < downloadedLanguageList.size(); i++) {
                    if (key.equals(downloadedLanguageList.get(i).getLanguageTitle())) {
                        exists = true;
                        break;
                    }
                }
                if (exists || key.equals("English")) {

                } else {
                    LanguageModel languageModel = new LanguageModel();
                    languageModel.setLanguageTitle(key);
                    languageModel.setDownloaded(false);
                    languageModel.setLanguageCode(Utility.languageMap.get(key));
                    languageModel.setLanguageCodeInt(FirebaseTranslateLanguage.languageForLanguageCode
                            (languageModel.getLanguageCode()));
                    availableLanguageList.add(languageModel);
                }

            } else {
                if (key.equals("English")) {

                } else {
                    LanguageModel languageModel = new LanguageModel();
                    languageModel.setLanguageTitle(key);
                    languageModel.setDownloaded(false);
                    languageModel.setLanguageCode(Utility.languageMap.get(key));
                    languageModel.setLanguageCodeInt(FirebaseTranslateLanguage.languageForLanguageCode
                            (languageModel.getLanguageCode()));
                    availableLanguageList.add(languageModel);
                }
            }

            // Runs once per key; with an empty languageMap neither call is made.
            mainLayout.setVisibility(View.VISIBLE);
            availableLanguageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves one model between the lists. Flag "downloaded" takes pos from availableLanguageList,
     * and any other flag takes pos from downloadedLanguageList; the model is appended to the other
     * list with its downloaded mark set to match, and a pos past the end of the source list is
     * ignored. With available [Hindi, French], "downloaded" and pos 1 leave available as [Hindi]
     * and add French to the end of the downloaded list.
     */
    @Override
    public void languageDownloaded(String flag, int pos) {
        if (flag.equals("downloaded")) {
            if (pos < availableLanguageList.size()) {
                LanguageModel model = availableLanguageList.get(pos);
                model.setDownloaded(true);
                // The model is added to the target list before it is removed from the source, and
                // each adapter is notified after its own list changes.
                downloadedLanguageList.add(model);
                downloadedLanguageAdapter.notifyDataSetChanged();
                availableLanguageList.remove(pos);
                availableLanguageAdapter.notifyDataSetChanged();
            }
        } else {
            if (pos < downloadedLanguageList.size()) {
                LanguageModel model = downloadedLanguageList.get(pos);
                model.setDownloaded(false);
                availableLanguageList.add(model);
                availableLanguageAdapter.notifyDataSetChanged();

                downloadedLanguageList.remove(pos);
                downloadedLanguageAdapter.notifyDataSetChanged();
            }
        }
    }
}
