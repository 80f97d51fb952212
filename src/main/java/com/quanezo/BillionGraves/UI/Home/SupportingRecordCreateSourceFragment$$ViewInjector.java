/*
 * Binds the create-source form's views to SupportingRecordCreateSourceFragment and connects their
 * events. inject stores the overlay, type spinner, name and description fields, preview image and
 * save button in the target. Edits to the name call onNameChanged so the save button's state is
 * recomputed. The save button and the image-picking view are wired to closeAndStart and addImage,
 * and reset nulls the six stored fields.
 */
package com.quanezo.BillionGraves.UI.Home;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.views.LoadingOverlay;

import fr.ganfra.materialspinner.MaterialSpinner;

public class SupportingRecordCreateSourceFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SupportingRecordCreateSourceFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = (LoadingOverlay) view;
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = (MaterialSpinner) view;
    view = finder.findRequiredView(source, R.id.name, "field 'name' and method 'onNameChanged'");
    target.name = (EditText) view;
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override
        public void afterTextChanged(Editable p0) {
        }
        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
          // This runs for each change to the name text, so the save button's enabled state follows
          // what is typed.
          target.onNameChanged(
            (Editable) p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (EditText) view;
    // Two ids are involved with images: selectedImage becomes the preview field, while the view
    // with id image only gets a click listener.
    view = finder.findRequiredView(source, R.id.selectedImage, "field 'image'");
    target.image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.save, "field 'save' and method 'closeAndStart'");
    target.save = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.closeAndStart();
        }
      });
    view = finder.findRequiredView(source, R.id.image, "method 'addImage'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.addImage();
        }
      });
  }

  public static void reset(SupportingRecordCreateSourceFragment target) {
    target.loading = null;
    target.type = null;
    target.name = null;
    target.description = null;
    target.image = null;
    target.save = null;
  }
}
