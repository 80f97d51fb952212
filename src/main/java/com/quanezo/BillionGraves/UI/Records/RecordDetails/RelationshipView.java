/*
 * A row view for one relationship of a record. setRelationship fills in the name, relation type,
 * life span and picture, and tapping the row opens that relative's record details. The view fields
 * are bound in onFinishInflate, so the view has to be inflated from its layout, as getView does,
 * before setRelationship is called. OtherRelationship entries are shown in gray with no arrow; all
 * others are shown in blue with the arrow.
 */
package com.quanezo.BillionGraves.UI.Records.RecordDetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.OtherRelationship;
import com.quanezo.BillionGraves.models.Relationship;
import com.quanezo.BillionGraves.services.ImageService;

public class RelationshipView extends RelativeLayout implements View.OnClickListener {
    public static RelationshipView getView(LayoutInflater inflater, ViewGroup parent, boolean addToParent){
        return (RelationshipView) inflater.inflate(R.layout.relationship_view, parent, addToParent);
    }

    public RelationshipView(Context context) {
        super(context);
    }

    public RelationshipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelationshipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    ImageView image;
    TextView name;
    TextView relation;
    TextView lifeSpan;
    View underline;
    View arrow;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this, this);
        // The listener is set on the whole row, so a tap anywhere on it reaches onClick.
        setOnClickListener(this);
    }

    /**
     * Kept for onClick. It stays null until setRelationship runs.
     */
    private Relationship relationship;

    public void setRelationship(Relationship relationship){
        this.relationship = relationship;
        name.setText(relationship.getFullname());
        relation.setText(relationship.getType());
        lifeSpan.setText(relationship.getLifeSpan());

        // Both branches set the picture, so a second call never leaves the previous relationship's
        // image. A null thumbnail falls back to the generic person icon.
        if(relationship.getThumbnail() != null){
            ImageService.loadImageIntoImageView(relationship.getThumbnail(), image);
        }
        else{
            image.setImageResource(R.drawable.ic_person);
        }

        // Each branch sets both the text colour and the arrow visibility, so calling
        // setRelationship again fully overwrites the earlier styling.
        if(relationship instanceof OtherRelationship){
            name.setTextColor(getContext().getResources().getColor(R.color.darkGray));
            arrow.setVisibility(GONE);
        }
        else{
            name.setTextColor(getContext().getResources().getColor(R.color.appBlue));
            arrow.setVisibility(VISIBLE);
        }
    }

    public void hideUnderline(){
        // INVISIBLE rather than GONE keeps the underline's space, so the row's height stays the
        // same.
        underline.setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = RecordDetailsActivity.getIntent(relationship.getRecordId(), getContext());
        getContext().startActivity(intent);
        // The slide transition is applied only when the context is an Activity. Otherwise the new
        // screen opens with the default animation.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
        }
    }
}
