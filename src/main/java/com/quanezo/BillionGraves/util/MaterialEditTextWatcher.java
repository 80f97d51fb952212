package com.quanezo.BillionGraves.util;

import android.text.Editable;
import android.text.TextWatcher;

import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Validates the field after every change: shows the validator's message as the error and colours
 * the underline with errorColor, or clears the error and uses normalColor.
 */
public class MaterialEditTextWatcher implements TextWatcher {

    public interface MaterialEditTextWatcherInterface {
        /**
         * @return an error message, or null when the text is valid
         */
        String isValidText(String text);
    }

    private final MaterialEditText field;
    private final MaterialEditTextWatcherInterface validator;
    private final int errorColor;
    private final int normalColor;

    public MaterialEditTextWatcher(MaterialEditText field, MaterialEditTextWatcherInterface validator, int errorColor, int normalColor) {
        this.field = field;
        this.validator = validator;
        this.errorColor = errorColor;
        this.normalColor = normalColor;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String error = validator.isValidText(s.toString());
        field.setError(error);
        field.setUnderlineColor(error == null ? normalColor : errorColor);
    }
}
