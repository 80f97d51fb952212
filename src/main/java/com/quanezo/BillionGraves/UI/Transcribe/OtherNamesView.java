/*
 * Edits the list of alternate names on the delegate's transcription. The field name holds a draft,
 * and two text watchers write into it on every keystroke. Tapping a row makes that stored entry
 * the draft. The add button then saves it if the list already holds it, or appends it if not, and
 * resets the form. setDelegate must run after inflation and before the list is shown, because it
 * creates the adapter. That adapter calls back here for the count, the items and each row's setup.
 */
package com.quanezo.BillionGraves.UI.Transcribe;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.database.Transcription;
import com.quanezo.BillionGraves.models.RelationshipType;
import com.quanezo.BillionGraves.util.CustomViewAdapter;
import com.quanezo.BillionGraves.util.CustomViewAdapterDelegate;
import com.quanezo.BillionGraves.util.CustomViewAdapterDelegateHook;

public class OtherNamesView extends LinearLayout implements CustomViewAdapterDelegate<Transcription.OtherName>,
                                                            CustomViewAdapterDelegateHook<Transcription.OtherName, OtherNamesItemView>,
                                                            OtherNamesItemView.OtherNamesViewDelegate {

    public OtherNamesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OtherNamesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherNamesView(Context context) {
        super(context);
    }

    ListView list;
    EditText givenNames;
    EditText familyNames;
    Button relationship;
    Button add;

    private CustomViewAdapter<OtherNamesItemView, Transcription.OtherName> adapter;
    /**
     * A fresh draft, so typing before any row is chosen builds a new entry.
     */
    private Transcription.OtherName name = new Transcription.OtherName();
    private RelationshipType relationshipType;
    private TranscribeAdapter.TranscriptionAdapterDelegate delegate;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this, this);

        givenNames.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field is stored as null, not as an empty string. Calling setText also
                // lands here, so clearing the field clears the draft's given names.
                name.setGivenNames(s.toString().length() == 0 ? null : s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });

        familyNames.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Works the same way as the given-names watcher, for the family names.
                name.setFamilyNames(s.toString().length() == 0 ? null : s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });
    }

    public void selectOtherName(int position) {
        // The stored list element itself becomes the draft, so later typing changes the saved
        // entry directly.
        name = (Transcription.OtherName) delegate.getTranscription().getOther_names().get(position);

        // These setText calls fire the watchers, which write the same values back into the draft.
        givenNames.setText(name.getGiven_names());
        familyNames.setText(name.getFamily_names());

        // The relationship is stored as an enum constant name. valueOf throws if the stored text
        // matches no RelationshipType constant.
        setRelationshipType(name.getRelationship() == null ? null : RelationshipType.valueOf(name.getRelationship()));
        // The button now reads Save, showing that an existing entry is being edited.
        add.setText(R.string.save);
    }

    public void addOtherName() {
        // A null list falls through to addOtherName. A draft the list already holds is saved in
        // place.
        if (delegate.getTranscription().getOther_names() != null &&
                delegate.getTranscription().getOther_names().contains(name)){
            delegate.getTranscription().saveOtherName(name);
        }
        else {
            delegate.getTranscription().addOtherName(name);
        }
        // The draft is replaced before the fields are cleared. Otherwise the watchers would set
        // the just-saved entry's names to null.
        name = new Transcription.OtherName();
        givenNames.setText("");
        familyNames.setText("");
        setRelationshipType(null);
        adapter.notifyDataSetChanged();
        add.setText(R.string.add);
    }

    /**
     * Keeps the button label and the draft's stored value in step. name() gives the form that
     * selectOtherName reads back with valueOf.
     */
    private void setRelationshipType(RelationshipType type) {
        this.relationshipType = type;
        if (type == null) {
            relationship.setText(R.string.relationship);
            name.setRelationship(null);
        }
        else {
            relationship.setText(type.stringResourceValue());
            name.setRelationship(type.name());
        }
    }

    public void showRelationshipDialog() {
        final MaterialNumberPicker relationshipPicker = getRelationshipPickerView(getContext());

        new AlertDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.relationship))
                .setView(relationshipPicker)
                .setPositiveButton(getContext().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picker runs from 0 to the enum's length minus 1, so its value is
                        // always an index into values().
                        int relationshipIndex = relationshipPicker.getValue();
                        setRelationshipType(RelationshipType.values()[relationshipIndex]);
                    }
                })
                .setNegativeButton(getContext().getString(R.string.none), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The None button clears the relationship from both the draft and the
                        // button.
                        setRelationshipType(null);
                    }
                })
                .show();
    }

    private MaterialNumberPicker getRelationshipPickerView(Context context) {

        // The formatter shows each index as its localized relationship label, not as a number. The
        // wheel opens on index 1 and wraps around at both ends.
        final MaterialNumberPicker.Builder builder = new MaterialNumberPicker.Builder(context)
                .minValue(0)
                .maxValue(RelationshipType.values().length-1)
                .defaultValue(1)
                .backgroundColor(Color.WHITE)
                .separatorColor(Color.TRANSPARENT)
                .textColor(Color.BLACK)
                .textSize(20)
                .enableFocusability(false)
                .wrapSelectorWheel(true)
                .formatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return getContext().getString(RelationshipType.values()[value].stringResourceValue());
                    }
                });

        return builder.build();
    }

    public void setDelegate(TranscribeAdapter.TranscriptionAdapterDelegate delegate) {
        this.delegate = delegate;

        // The adapter is built here, not after inflation, because its count and items are read
        // through the delegate.
        adapter = new CustomViewAdapter<OtherNamesItemView, Transcription.OtherName>(R.layout.other_names_item_view, this, getContext());
        list.setAdapter(adapter);
    }

    @Override
    public int getCount() {
        // Returns 0 while the delegate, the transcription or its list is null, so the list can
        // draw empty before any data arrives.
        return (delegate != null && delegate.getTranscription() != null && delegate.getTranscription().getOther_names() != null)
                    ? delegate.getTranscription().getOther_names().size()
                    : 0;
    }

    @Override
    public Transcription.OtherName getItem(int position) {
        // Only called for positions below getCount, so the delegate and list are non-null here.
        return (Transcription.OtherName) delegate.getTranscription().getOther_names().get(position);
    }

    @Override
    public void populateView(Transcription.OtherName item, OtherNamesItemView view) {
        // Each row receives the adapter delegate and this view, so its delete icon calls back into
        // removeName below.
        view.setDelegate(delegate, this);
    }

    @Override
    public void removeName(Transcription.OtherName name) {
        // Compares by reference. If the removed entry is the one being edited, the form resets so
        // that later typing cannot change a detached object.
        if (name == this.name) {
            this.name = new Transcription.OtherName();
            givenNames.setText("");
            familyNames.setText("");
            setRelationshipType(null);
            adapter.notifyDataSetChanged();
            add.setText(R.string.add);
        }
        delegate.getTranscription().removeOtherName(name);
        adapter.notifyDataSetChanged();
    }
}
