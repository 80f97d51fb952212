/*
 * Shows a record's name, dates, cemetery address, and an optional description and epitaph, and
 * opens the cemetery's details when tapped. An instance is made through getView from the
 * record_details_view layout, and onFinishInflate binds its child views, so setRecord works only
 * on an instance inflated from that layout. The record last passed to setRecord is the one
 * showCemetery opens.
 */
package com.quanezo.BillionGraves.UI.Records.RecordDetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Cemetery.CemeteryDetails.CemeteryDetailsActivity;
import com.quanezo.BillionGraves.models.AbsRecord;

public class RecordDetailsView extends LinearLayout {

    private AbsRecord record;
    TextView fullName;

    TextView born;

    TextView married;

    TextView died;

    TextView cemeteryName;

    TextView cemeteryStreetAddress;

    TextView cemeteryMunicipality;

    TextView cemeteryCountry;

    View epitaphWrapper;

    TextView epitaph;

    View descriptionWrapper;

    TextView description;


    /**
     * The cast needs the root of record_details_view to be this class.
     */
    public static RecordDetailsView getView(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        return (RecordDetailsView) inflater.inflate(R.layout.record_details_view, parent, attachToRoot);
    }

    public RecordDetailsView(Context context) {
        super(context);
    }

    public RecordDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits until the children exist; in the constructors they are not inflated yet.
        ButterKnife.inject(this, this);
    }

    /**
     * Does nothing until a record has been set.
     */
    public void showCemetery() {
        if (record == null) {
            return;
        }

        Intent intent = CemeteryDetailsActivity.getIntent(record.getCemeteryId(), getContext());
        getContext().startActivity(intent);

        // The slide transition can be applied only when the context is an Activity.
        if (getContext() instanceof Activity) {
            ((Activity)getContext()).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
        }
    }

    public void setRecord(AbsRecord record) {
        // A null record leaves the previous contents and the previous showCemetery target in
        // place.
        if (record == null) {
            return;
        }

        this.record = record;
        fullName.setText(record.getFullname());
        // Each date line is the localized label, a colon and the value, as in the "born" string
        // followed by ": " and the birth date.
        born.setText(getContext().getString(R.string.born) + ": " + record.getBirthDate());
        married.setText(getContext().getString(R.string.married) + ": " + record.getMarriageDate());
        died.setText(getContext().getString(R.string.died) + ": " + record.getDeathDate());

        cemeteryName.setText(record.getCemeteryName());
        cemeteryStreetAddress.setText(record.getCemeteryAddress());
        cemeteryMunicipality.setText(record.getCemeteryMunicipality());
        cemeteryCountry.setText(record.getCemeteryCountry());

        // The wrapper is hidden with its text when there is no grave or no description; an empty
        // but non-null description still shows it.
        if (record.getGrave() != null && record.getGrave().getGraveDescription() != null) {
            description.setText(record.getGrave().getGraveDescription());
            descriptionWrapper.setVisibility(VISIBLE);
        } else {
            descriptionWrapper.setVisibility(GONE);
        }

        if (record.getGrave() != null && record.getGrave().getGraveEpitaph() != null) {
            epitaph.setText(record.getGrave().getGraveEpitaph());
            epitaphWrapper.setVisibility(VISIBLE);
        } else {
            epitaphWrapper.setVisibility(GONE);
        }
    }
}
