/*
 * List row for one Source. bind fills the name, pretty type label, description and icon from the
 * Source. unbind blanks them and hides the checkbox, and showEditMode toggles that checkbox. Views
 * are found when inflation finishes, so bind must come after it.
 */
package com.quanezo.BillionGraves.UI.Home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.database.Source;
import com.quanezo.BillionGraves.util.CustomViewInterface;

public class SourceResult extends RelativeLayout implements CustomViewInterface<Source>{
    private Source source;
    TextView type;
    ImageView image;
    TextView name;
    TextView description;
    CheckBox selectBox;

    public SourceResult(Context context) {
        super(context);
    }

    public SourceResult(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SourceResult(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this, this);
    }

    /**
     * Keeps the Source for this row. A null source throws on the first getter.
     */
    public void setSource(Source source) {
        this.source = source;
        name.setText(source.getName());
        type.setText(source.getType().toPrettyString());
        description.setText(source.getDescription());
        image.setImageResource(source.getSourceImageResourceId());
    }

    public void showEditMode(boolean showHidden) {
        // INVISIBLE rather than GONE keeps the checkbox's space, so the other views do not shift
        // when edit mode toggles.
        selectBox.setVisibility(showHidden ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void bind(Source obj) {
        setSource(obj);
    }

    @Override
    public void unbind() {
        name.setText(null);
        type.setText(null);
        description.setText(null);
        image.setImageBitmap(null);
        // A reused row starts outside edit mode until showEditMode(true) is called again.
        selectBox.setVisibility(View.INVISIBLE);
    }
}
