// Stand-in for the vision input image: the picture's bytes, read through the ContentResolver.
package com.google.firebase.ml.vision.common;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FirebaseVisionImage {
    private final byte[] bytes;

    private FirebaseVisionImage(byte[] bytes) {
        this.bytes = bytes;
    }

    public static FirebaseVisionImage fromFilePath(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) throw new FileNotFoundException(String.valueOf(uri));
            // Keeps the file's raw bytes without decoding them, whereas the library decodes the
            // picture into a bitmap.
            return new FirebaseVisionImage(in.readAllBytes());
        } catch (SecurityException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }

    public byte[] getBytes() {
        return bytes;
    }
}
