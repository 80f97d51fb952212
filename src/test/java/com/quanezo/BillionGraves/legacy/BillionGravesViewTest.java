package com.quanezo.BillionGraves.legacy;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.AppTestRunner;
import com.quanezo.BillionGraves.BillionGravesView;
import com.quanezo.BillionGraves.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class BillionGravesViewTest {

    @Test
    public void oldMainScreenShowsItsDashboard() {
        ActivityMethods.setValue("first open", false, RuntimeEnvironment.getApplication());
        BillionGravesView activity = Robolectric.buildActivity(BillionGravesView.class).setup().get();
        assertEquals("Dashboard", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_content).getVisibility());
    }
}
