package com.quanezo.BillionGraves.UI.Cemetery.CemeteryDetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.Cemetery;

/**
 * One row of the nearby cemeteries list on the details screen.
 */
public class NearbyCemetery extends RelativeLayout {

    TextView name;
    TextView location;

    public static NearbyCemetery inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return (NearbyCemetery) inflater.inflate(R.layout.nearby_cemetery, parent, attachToParent);
    }

    public NearbyCemetery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        name = (TextView) findViewById(R.id.name);
        location = (TextView) findViewById(R.id.location);
    }

    public void setCemetery(Cemetery cemetery) {
        name.setText(cemetery.getCemeteryName());
        location.setText(cemetery.getCemeteryCity() + ", " + cemetery.getCemeteryState());
    }
}
