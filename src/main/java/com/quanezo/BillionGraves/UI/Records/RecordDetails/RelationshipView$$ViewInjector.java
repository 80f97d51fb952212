/*
 * Binds RelationshipView's six view fields to the child views with matching ids. image is cast to
 * ImageView; name, relation and lifeSpan to TextView; underline and arrow stay plain Views.
 * findRequiredView fails when an id is missing, so inject stops at that field.
 */
package com.quanezo.BillionGraves.UI.Records.RecordDetails;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

// Generated code from Butter Knife. Do not modify!
public class RelationshipView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, RelationshipView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.relation, "field 'relation'");
    target.relation = (TextView) view;
    view = finder.findRequiredView(source, R.id.lifeSpan, "field 'lifeSpan'");
    target.lifeSpan = (TextView) view;
    view = finder.findRequiredView(source, R.id.underline, "field 'underline'");
    target.underline = view;
    view = finder.findRequiredView(source, R.id.arrow, "field 'arrow'");
    target.arrow = view;
  }

  /**
   * Nulls all six fields, dropping the view references. The RelationshipView methods that touch
   * these fields must not be used until inject runs again.
   */
  public static void reset(RelationshipView target) {
    target.image = null;
    target.name = null;
    target.relation = null;
    target.lifeSpan = null;
    target.underline = null;
    target.arrow = null;
  }
}
