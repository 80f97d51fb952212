/*
 * Shows a list of relationships as stacked rows. After inflation, ButterKnife binds the wrapper
 * layout. setRelationships then inflates one RelationshipsCellItem per entry, fills it and appends
 * it to that wrapper.
 */
package com.quanezo.BillionGraves.UI.RecordsPage.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.Relationship;

import java.util.List;

public class RelationshipsCell extends RelativeLayout {
    LinearLayout wrapper;

    public RelationshipsCell(Context context) {
        super(context);
    }

    public RelationshipsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelationshipsCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding here needs the children to exist already, so setRelationships only works on a
        // cell whose inflation has finished.
        ButterKnife.inject(this, this);
    }

    public void setRelationships(List<Relationship> relationships) {
        // A null list leaves the cell exactly as it was.
        if (relationships == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are only appended and never cleared, so a second call adds its entries after the
        // first call's rows.
        for (Relationship relationship : relationships) {
            // Passing this as parent supplies layout params without attaching the row (false), and
            // the item layout's root must be a RelationshipsCellItem or the cast fails.
            RelationshipsCellItem item = (RelationshipsCellItem) inflater.inflate(R.layout.records_relationship_cell_item, this, false);
            item.setRelationship(relationship);
            wrapper.addView(item);
        }
    }
}
