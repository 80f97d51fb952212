/*
 * Shows one alternate name of a transcription as a row with its text and a delete icon. After
 * inflation the injector fills the name and delete fields and wires the icon to removeName.
 * removeName hands the bound OtherName to the delegate given through setDelegate, so setDelegate
 * must run before a tap. bind stores the item and shows its name, and unbind blanks the text.
 */
package com.quanezo.BillionGraves.UI.Transcribe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.database.Transcription;
import com.quanezo.BillionGraves.util.CustomViewInterface;

public class OtherNamesItemView extends RelativeLayout implements CustomViewInterface<Transcription.OtherName>  {

    /**
     * The list view implements this callback, so a row's delete icon can ask its owner to drop
     * that entry.
     */
    public interface OtherNamesViewDelegate {
        void removeName(Transcription.OtherName name);
    }

    public OtherNamesItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OtherNamesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherNamesItemView(Context context) {
        super(context);
    }

    /**
     * These fields are package-private so the generated injector can assign them.
     */
    TextView name;
    ImageView delete;

    private TranscribeAdapter.TranscriptionAdapterDelegate delegate;
    private Transcription.OtherName otherName;
    private OtherNamesViewDelegate otherNamesViewDelegate;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection must come first, or delete would still be null when its icon is set below.
        ButterKnife.inject(this);

        // Draws a 25dp delete icon in the app's dark gray.
        delete.setImageDrawable(new IconicsDrawable(getContext())
                .icon(GoogleMaterial.Icon.gmd_delete).color(getContext().getResources().getColor(R.color.darkGray)).sizeDp(25));
    }

    public void removeName() {
       // Passes back the very object given to bind, so the owner can tell whether it is the entry
       // being edited by comparing references.
       otherNamesViewDelegate.removeName(otherName);
    }


    @Override
    public void bind(Transcription.OtherName otherName) {
        this.otherName = otherName;
        this.name.setText(otherName.getName());
    }

    @Override
    public void unbind() {
        this.name.setText("");
    }

    public void setDelegate(TranscribeAdapter.TranscriptionAdapterDelegate delegate, OtherNamesViewDelegate otherNamesViewDelegate) {
        this.delegate = delegate;
        this.otherNamesViewDelegate = otherNamesViewDelegate;
    }

}
