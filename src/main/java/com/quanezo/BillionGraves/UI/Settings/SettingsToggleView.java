/*
 * A settings row that shows a label and a switch bound to a stored boolean. setKey loads the value
 * stored under the key, falling back to the default, into the switch. Every later switch change
 * writes back under that key and then tells the optional listener.
 */
package com.quanezo.BillionGraves.UI.Settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.ActivityMethods;

public class SettingsToggleView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener{
    TextView name;
    SwitchCompat toggle;

    private boolean defaultEnabled = false;
    private String keyValue;
    private String nameValue;
    private SettingsToggleListener listener;

    public SettingsToggleView(Context context) {
        super(context);
    }

    public SettingsToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Fills name and toggle through the generated injector; both stay null until this runs, so
        // setName and setKey must come after inflation.
        ButterKnife.inject(this, this);

        toggle.setOnCheckedChangeListener(this);
    }

    /**
     * Must be called before setKey, which reads this default when no value is stored.
     */
    public void setDefaultEnabled(boolean defaultValue){
        defaultEnabled = defaultValue;
    }

    public void setName(String name){
        nameValue = name;
        this.name.setText(name);
    }

    public void setKey(String key){
        keyValue = key;
        // setChecked calls onCheckedChanged when the state changes, so this can write the key back
        // and notify the listener.
        toggle.setChecked(ActivityMethods.getValue(keyValue, defaultEnabled, getContext()));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ActivityMethods.setValue(keyValue, isChecked, getContext());

        if(listener != null){
            listener.settingChanged(keyValue, isChecked);
        }
    }

    public void setListener(SettingsToggleListener listener) {
        this.listener = listener;
    }

    public interface SettingsToggleListener{
        void settingChanged(String key, boolean value);
    }
}
