/*
 * One relationship row. After inflation, the two text views are bound. setRelationship then writes
 * the person's full name into one view and the relationship type into the other.
 */
package com.quanezo.BillionGraves.UI.RecordsPage.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.models.Relationship;

public class RelationshipsCellItem extends RelativeLayout{
    TextView name;
    TextView relation;

    public RelationshipsCellItem(Context context) {
        super(context);
    }

    public RelationshipsCellItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelationshipsCellItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding happens only here, so setRelationship works only on an instance inflated from a
        // layout.
        ButterKnife.inject(this, this);
    }

    /**
     * The relationship is read without a null check, so it must be non-null.
     */
    public void setRelationship(Relationship relationship){
        name.setText(relationship.getFullname());
        relation.setText(relationship.getType());
    }
}
