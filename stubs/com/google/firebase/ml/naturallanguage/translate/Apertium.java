// Part of the stand-in for the on-device translator (its service can't be had here): runs
// Debian's apertium, whose modes (such as eng-spa) name their languages by ISO 639-3 codes.
package com.google.firebase.ml.naturallanguage.translate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class Apertium {
    private static List<String> modes;

    private Apertium() {
    }

    /** The ISO 639-3 code of a translator language, as apertium names it. */
    public static String iso3(int language) {
        return new Locale(FirebaseTranslateLanguage.languageCodeForLanguage(language)).getISO3Language();
    }

    public static synchronized List<String> modes() {
        if (modes == null) {
            try {
                modes = Arrays.asList(run(null, "apertium", "-l").trim().split("\\s+"));
            } catch (IOException e) {
                return Arrays.asList();
            }
        }
        return modes;
    }

    /** True when a mode joins the language with English either way (English itself too). */
    public static boolean joinedWithEnglish(int language) {
        String code = iso3(language);
        return code.equals("eng") || modes().contains("eng-" + code) || modes().contains(code + "-eng");
    }

    static String run(String input, String... command) throws IOException {
        Process process = new ProcessBuilder(command).start();
        try (OutputStream in = process.getOutputStream()) {
            if (input != null) in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        String output = read(process.getInputStream());
        try {
            if (process.waitFor() != 0) {
                throw new IOException(String.join(" ", command) + " failed: " + read(process.getErrorStream()));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        return output;
    }

    private static String read(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        stream.transferTo(out);
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
