/*
 * Lists a record's relationships as rows beneath two fixed children from the layout. getView
 * stores the inflater that setRecord needs to create RelationshipView rows. Each setRecord call
 * rebuilds every row: it removes all children after the first two, adds one row for each
 * relationship and then one for each other relationship, and hides the underline on the final row.
 */
package com.quanezo.BillionGraves.UI.Records.RecordDetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.models.Relationship;

import java.util.ArrayList;
import java.util.List;

public class RecordFamilyView extends LinearLayout {

    public static RecordFamilyView getView(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        // The inflater is set only here, so an instance made any other way has none for building
        // rows.
        RecordFamilyView view = (RecordFamilyView) inflater.inflate(R.layout.record_family_view, parent, attachToRoot);
        view.inflater = inflater;
        return view;
    }

    private LayoutInflater inflater;

    public RecordFamilyView(Context context) {
        super(context);
    }

    public RecordFamilyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordFamilyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this, this);
    }

    /**
     * Tracks the rows currently shown; setRecord replaces it on each call.
     */
    private List<RelationshipView> relationshipViewList = new ArrayList<>();

    public void setRecord(AbsRecord record) {
        relationshipViewList = new ArrayList<>();

        // Keeps the first two children and drops the rest, so a view with 5 children loses the 3
        // at indexes 2 to 4.
        removeViews(2, getChildCount() - 2);

        // Carries across both loops so only the very last row, whichever list it came from, loses
        // its underline; when both lists are null or empty, nothing is hidden.
        RelationshipView last = null;
        if (record.getRelationships() != null) {
            for (Relationship relationship : record.getRelationships()) {
                RelationshipView relationshipView = RelationshipView.getView(inflater, this, false);
                relationshipView.setRelationship(relationship);
                relationshipViewList.add(relationshipView);
                addView(relationshipView);
                last = relationshipView;
            }
        }
        if (record.getOtherRelationships() != null) {

            // Other relationships come after the main ones, in the order the record returns them.
            for (Relationship relationship : record.getOtherRelationships()) {
                RelationshipView relationshipView = RelationshipView.getView(inflater, this, false);
                relationshipView.setRelationship(relationship);
                relationshipViewList.add(relationshipView);
                addView(relationshipView);
                last = relationshipView;
            }
        }

        if (last != null) {
            last.hideUnderline();
        }
    }
}
