/*
 * A list row view that shows one PortalPurchase. Once inflation finishes, it binds its child
 * views. Then bind, called through CustomViewInterface, forwards to setPurchase, which writes the
 * product title, a "name (lifespan)" line and a thumbnail loaded through ImageService. Passing
 * null blanks all three views instead.
 */
package com.quanezo.BillionGraves.UI.Purchases;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.models.PortalPurchase;
import com.quanezo.BillionGraves.services.ImageService;
import com.quanezo.BillionGraves.util.CustomViewInterface;

public class PurchaseCell extends RelativeLayout implements CustomViewInterface<PortalPurchase> {

    private PortalPurchase purchase;
    // Injected by PurchaseCell$$ViewInjector
    TextView purchaseName;
    TextView personName;
    ImageView purchaseImage;

    public PurchaseCell(Context context) {
        super(context);
    }

    public PurchaseCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PurchaseCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Binding happens here rather than in a constructor because the child views exist only once
     * inflation has finished; calling setPurchase before this point would hit null fields.
     */
    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this, this);
    }

    public void setPurchase(PortalPurchase purchase) {
        if (purchase != null) {
            this.purchase = purchase;

            purchaseName.setText(purchase.getProductTitle());
            // Example: a record name "X" and a lifespan "Y" give the text "X (Y)".
            personName.setText(String.format("%s (%s)", purchase.getRecordName(), purchase.getRecordLifespan()));
            ImageService.loadImageIntoImageView(purchase.getThumbnailPath(), purchaseImage, getContext());
        } else {
            // The null branch clears every view, so a reused cell shows nothing left over from the
            // purchase it displayed before.
            this.purchase = null;
            purchaseName.setText("");
            personName.setText("");
            purchaseImage.setImageBitmap(null);
        }
    }

    @Override public void bind(PortalPurchase object) {
        setPurchase(object);
    }

    @Override public void unbind() {

    }
}
