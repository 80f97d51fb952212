/*
 * Base activity that sets the subclass's layout in onCreate and makes the first Toolbar in it the
 * support action bar. Subclasses supply the layout through getLayoutResource and can use
 * getSupportActionBar after super.onCreate. Without a Toolbar in the layout, setSubtitle does
 * nothing.
 */
package com.quanezo.BillionGraves.UI;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

/**
 * Shows the subclass's layout and uses the first Toolbar in it as the action bar.
 */
public abstract class ToolbarActivity extends BaseActivity {

    public abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        // Depth-first search from the content root: children are visited in order, and the first
        // Toolbar found wins, however deeply nested.
        Toolbar toolbar = findToolbar(findViewById(android.R.id.content));
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * Returns null when the tree holds no Toolbar.
     */
    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar toolbar = findToolbar(((ViewGroup) view).getChildAt(i));
                if (toolbar != null) {
                    return toolbar;
                }
            }
        }
        return null;
    }

    public void setSubtitle(String subtitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subtitle);
        }
    }
}
