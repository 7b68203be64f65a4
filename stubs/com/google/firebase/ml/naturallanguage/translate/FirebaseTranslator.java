// Stand-in for the on-device translator: downloads its two language models through the model
// manager and translates with Debian's apertium. The work is done before the Task is returned.
package com.google.firebase.ml.naturallanguage.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.common.modeldownload.FirebaseModelDownloadConditions;
import com.google.firebase.ml.common.modeldownload.FirebaseModelManager;

import java.io.IOException;

public class FirebaseTranslator {
    private final FirebaseTranslatorOptions options;

    public FirebaseTranslator(FirebaseTranslatorOptions options) {
        this.options = options;
    }

    public Task<Void> downloadModelIfNeeded(FirebaseModelDownloadConditions conditions) {
        for (int language : new int[]{options.source, options.target}) {
            Task<Void> download = FirebaseModelManager.getInstance()
                    .download(new FirebaseTranslateRemoteModel.Builder(language).build(), conditions);
            if (!download.isSuccessful()) return download;
        }
        return Tasks.forResult(null);
    }

    public Task<String> translate(String text) {
        if (options.source == options.target) return Tasks.forResult(text);
        String mode = Apertium.iso3(options.source) + "-" + Apertium.iso3(options.target);
        if (!Apertium.modes().contains(mode)) {
            return Tasks.forException(new IOException("No translation from " + mode));
        }
        try {
            return Tasks.forResult(Apertium.run(text, "apertium", "-u", mode).trim());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Releases the translator; this one holds nothing between calls, as apertium runs per text. */
    public void close() {
    }
}
