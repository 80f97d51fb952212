// Stand-in for biz.kasual.materialnumberpicker.MaterialNumberPicker (not served): a NumberPicker set up through its Builder.
package biz.kasual.materialnumberpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.NumberPicker;

public class MaterialNumberPicker extends NumberPicker {

    public MaterialNumberPicker(Context context) {
        super(context);
    }

    public MaterialNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class Builder {
        private final Context context;
        private int minValue, maxValue, defaultValue, backgroundColor = Color.TRANSPARENT, separatorColor = Color.TRANSPARENT,
                textColor = Color.BLACK;
        private float textSize = 20;
        private boolean focusable = true, wrapSelectorWheel = true;
        private Formatter formatter;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder minValue(int minValue) {
            this.minValue = minValue;
            return this;
        }

        public Builder maxValue(int maxValue) {
            this.maxValue = maxValue;
            return this;
        }

        public Builder defaultValue(int defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder separatorColor(int color) {
            separatorColor = color;
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        /** In sp. */
        public Builder textSize(float size) {
            textSize = size;
            return this;
        }

        public Builder enableFocusability(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder wrapSelectorWheel(boolean wrap) {
            wrapSelectorWheel = wrap;
            return this;
        }

        public Builder formatter(Formatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public MaterialNumberPicker build() {
            MaterialNumberPicker picker = new MaterialNumberPicker(context);
            picker.setMinValue(minValue);
            picker.setMaxValue(maxValue);
            picker.setValue(defaultValue);
            picker.setBackgroundColor(backgroundColor);
            // Only a fully transparent separator colour has any effect here, and it removes the
            // divider; any other colour is ignored, whereas the library paints the divider in that
            // colour.
            if (Color.alpha(separatorColor) == 0) picker.setSelectionDividerHeight(0);
            picker.setTextColor(textColor);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()));
            picker.setDescendantFocusability(focusable ? ViewGroup.FOCUS_AFTER_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setFormatter(formatter);
            picker.setWrapSelectorWheel(wrapSelectorWheel);
            return picker;
        }
    }
}
