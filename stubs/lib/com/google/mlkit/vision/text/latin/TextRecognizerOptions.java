// Stand-in for com.google.mlkit.vision.text.latin.TextRecognizerOptions (ML Kit, Android-only native code): Latin script.
package com.google.mlkit.vision.text.latin;

public class TextRecognizerOptions {
    public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions();
}
