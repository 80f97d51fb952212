/*
 * A TextView subclass for relationship section headers that adds no behaviour of its own. Its
 * three constructors pass straight through to TextView so it can be built from code or from XML.
 */
package com.quanezo.BillionGraves.UI.RecordsPage.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RelationshipsHeader extends TextView{
    public RelationshipsHeader(Context context) {
        super(context);
    }

    public RelationshipsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelationshipsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
