// Stand-in for com.google.mlkit.vision.text.TextRecognizer (ML Kit, Android-only native code): the app keeps it, passes it on and closes it.
package com.google.mlkit.vision.text;

import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

public class TextRecognizer {
    private final TextRecognizerOptions options;

    TextRecognizer(TextRecognizerOptions options) {
        this.options = options;
    }

    // Releases the recognizer; this stand-in holds no native model to free.
    public void close() {
    }
}
