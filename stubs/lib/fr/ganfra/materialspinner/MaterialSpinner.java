// Stand-in for fr.ganfra.materialspinner.MaterialSpinner (not served): a Spinner whose row 0 is the hint; listeners get the adapter's own positions (-1 for the hint).
package fr.ganfra.materialspinner;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class MaterialSpinner extends Spinner {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence hint, error;
    private int highlightColor = Color.BLACK;
    private final int baseColor = Color.GRAY, errorColor = Color.RED;

    public MaterialSpinner(Context context) {
        this(context, null);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Only ms_hint is read here, while the real widget also takes its colours, floating
            // label and other styling from its ms_ attributes.
            int res = attrs.getAttributeResourceValue(APP_NS, "ms_hint", 0);
            hint = res != 0 ? context.getText(res) : attrs.getAttributeValue(APP_NS, "ms_hint");
        }
        setWillNotDraw(false);
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        invalidate();
    }

    public void setError(CharSequence error) {
        this.error = error;
        invalidate();
    }

    public void setHighlightColor(int color) {
        highlightColor = color;
        invalidate();
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter == null ? null : new HintAdapter(adapter));
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener == null ? null : new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(parent, view, position - 1, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    /** The underline: the error colour with an error, the highlight colour while focused, else the base colour. */
    @Override
    protected void onDraw(Canvas canvas) {
        // Only the underline and the error text are drawn, while the real widget also draws a
        // floating label.
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(error != null ? errorColor : hasFocus() ? highlightColor : baseColor);
        canvas.drawRect(getPaddingLeft(), getHeight() - 2 * density, getWidth() - getPaddingRight(), getHeight() - density, paint);
        if (error != null) {
            paint.setTextSize(12 * density);
            canvas.drawText(error.toString(), getPaddingLeft(), getHeight() - 4 * density, paint);
        }
    }

    /** The caller's adapter behind a first row that shows the hint. */
    private class HintAdapter implements SpinnerAdapter {
        private final SpinnerAdapter adapter;

        HintAdapter(SpinnerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? hint : adapter.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : adapter.getItemId(position - 1);
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - 1);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent) : adapter.getView(position - 1, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent) : adapter.getDropDownView(position - 1, convertView, parent);
        }

        private View hintView(ViewGroup parent) {
            TextView text = new TextView(parent.getContext());
            text.setText(hint);
            text.setTextColor(baseColor);
            int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            return text;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
