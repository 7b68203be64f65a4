// Stand-in for the model manager of the on-device translator. English is always downloaded; a
// language downloads when a Debian apertium mode joins it with English, else the download fails.
// The set lives as long as the process. The work is done before the Task is returned.
package com.google.firebase.ml.common.modeldownload;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.naturallanguage.translate.Apertium;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslateLanguage;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslateRemoteModel;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseModelManager {
    private static final FirebaseModelManager INSTANCE = new FirebaseModelManager();
    private final Set<FirebaseTranslateRemoteModel> downloaded = new LinkedHashSet<>();

    private FirebaseModelManager() {
        downloaded.add(new FirebaseTranslateRemoteModel.Builder(
                FirebaseTranslateLanguage.languageForLanguageCode("en")).build());
    }

    public static FirebaseModelManager getInstance() {
        return INSTANCE;
    }

    public synchronized Task<Set<FirebaseTranslateRemoteModel>> getDownloadedModels(
            Class<FirebaseTranslateRemoteModel> type) {
        return Tasks.forResult(new LinkedHashSet<>(downloaded));
    }

    public synchronized Task<Void> download(FirebaseTranslateRemoteModel model,
                                            FirebaseModelDownloadConditions conditions) {
        if (!Apertium.joinedWithEnglish(model.getLanguage())) {
            return Tasks.forException(new IOException("No model for " + model.getLanguageCode()));
        }
        downloaded.add(model);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> deleteDownloadedModel(FirebaseTranslateRemoteModel model) {
        if (!model.getLanguageCode().equals("en")) downloaded.remove(model);
        return Tasks.forResult(null);
    }
}
