// Stand-in for the on-device text recogniser: hands the picture to Debian's tesseract. The work is
// done before the Task is returned; a failure fails the Task.
package com.google.firebase.ml.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseVisionTextRecognizer {

    public Task<FirebaseVisionText> processImage(FirebaseVisionImage image) {
        File file = null;
        try {
            file = File.createTempFile("ocr", ".img");
            Files.write(file.toPath(), image.getBytes());
            // Only tesseract's whole output, trimmed, is handed back, while Firebase's recogniser
            // also reports text blocks, lines and their bounding boxes.
            Process process = new ProcessBuilder("tesseract", file.getPath(), "stdout").start();
            process.getOutputStream().close();
            byte[] text = process.getInputStream().readAllBytes();
            byte[] error = process.getErrorStream().readAllBytes();
            if (process.waitFor() != 0) {
                throw new IOException("tesseract failed: " + new String(error, StandardCharsets.UTF_8));
            }
            return Tasks.forResult(new FirebaseVisionText(new String(text, StandardCharsets.UTF_8).trim()));
        } catch (IOException | InterruptedException e) {
            return Tasks.forException(e);
        } finally {
            if (file != null) file.delete();
        }
    }
}
