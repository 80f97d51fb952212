package com.quanezo.BillionGraves.UI;

/**
 * A toolbar screen with a progress spinner that its fragments can show and hide.
 */
public abstract class ToolbarSpinnerActivity extends ToolbarActivity {

    public abstract void showSpinner();

    public abstract void hideSpinner();
}
