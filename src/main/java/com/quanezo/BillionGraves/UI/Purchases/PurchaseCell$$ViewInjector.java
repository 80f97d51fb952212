/*
 * Binds the three child views of a PurchaseCell by looking each one up by id in the given source,
 * and reset clears them again; inject must run before setPurchase touches those views.
 */
package com.quanezo.BillionGraves.UI.Purchases;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class PurchaseCell$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final PurchaseCell target, Object source) {
    target.purchaseName = (TextView) finder.findRequiredView(source, R.id.purchaseName, "field 'purchaseName'");
    target.personName = (TextView) finder.findRequiredView(source, R.id.personName, "field 'personName'");
    target.purchaseImage = (ImageView) finder.findRequiredView(source, R.id.purchaseImage, "field 'purchaseImage'");
  }

  public static void reset(PurchaseCell target) {
    // Reset nulls the same three fields that inject filled, so the cell no longer holds its child
    // views.
    target.purchaseName = null;
    target.personName = null;
    target.purchaseImage = null;
  }
}
