// Stand-in for com.google.mlkit.vision.text.TextRecognizer (ML Kit, Android-only native code): the app only keeps and passes it on.
package com.google.mlkit.vision.text;

import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

public class TextRecognizer {
    private final TextRecognizerOptions options;

    TextRecognizer(TextRecognizerOptions options) {
        this.options = options;
    }
}
