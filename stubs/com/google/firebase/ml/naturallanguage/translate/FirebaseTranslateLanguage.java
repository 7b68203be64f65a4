// Stand-in for the on-device translator's language list: a language is its index here, its code
// the ISO 639-1 code.
package com.google.firebase.ml.naturallanguage.translate;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class FirebaseTranslateLanguage {
    private static final List<String> CODES = Arrays.asList("af", "ar", "be", "bg", "bn", "ca", "cs", "cy",
            "da", "de", "el", "en", "eo", "es", "et", "fa", "fi", "fr", "ga", "gl", "gu", "he", "hi", "hr",
            "ht", "hu", "id", "is", "it", "ja", "ka", "kn", "ko", "lt", "lv", "mk", "mr", "ms", "mt", "nl",
            "no", "pl", "pt", "ro", "ru", "sk", "sl", "sq", "sv", "sw", "ta", "te", "th", "tl", "tr", "uk",
            "ur", "vi", "zh");

    private FirebaseTranslateLanguage() {
    }

    public static Set<Integer> getAllLanguages() {
        Set<Integer> all = new LinkedHashSet<>();
        for (int i = 0; i < CODES.size(); i++) all.add(i);
        return all;
    }

    public static String languageCodeForLanguage(int language) {
        return CODES.get(language);
    }

    /** Null for a code that is not a translator language. */
    public static Integer languageForLanguageCode(String code) {
        int language = CODES.indexOf(code);
        return language < 0 ? null : language;
    }
}
