// Stand-in for the model download conditions; nothing is fetched over a network here, so they
// change nothing.
package com.google.firebase.ml.common.modeldownload;

public class FirebaseModelDownloadConditions {

    public static class Builder {
        public Builder requireWifi() {
            return this;
        }

        public FirebaseModelDownloadConditions build() {
            return new FirebaseModelDownloadConditions();
        }
    }
}
