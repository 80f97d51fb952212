package com.quanezo.BillionGraves.UI.Settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.ActivityMethods;

class SettingsSeekView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener
{
    TextView name;
    SeekBar seek;

    private String nameValue;
    private String keyValue;
    private SettingsSeekListener listener;
    private int defaultValue = 20;

    public SettingsSeekView(Context context)
    {
        super(context);
    }

    public SettingsSeekView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SettingsSeekView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        ButterKnife.inject(this, this);

        seek.setOnSeekBarChangeListener(this);
    }

    public void setDefaultValue(int defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    /**
     * Set the name of the setting
     * @param name setting name.
     */
    public void setName(String name)
    {
        nameValue = name;
        this.name.setText(nameValue);
    }

    /**
     * Set the shared preference key for this setting
     * @param key key used to store setting in shared preferences.
     */
    public void setKey(String key)
    {
        this.keyValue = key;
        seek.setProgress(ActivityMethods.getValue(keyValue, defaultValue, getContext()));
    }

    public void setListener(SettingsSeekListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Nothing to do.
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        // Nothing to do.
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        ActivityMethods.setValue(keyValue, seekBar.getProgress(), getContext());
        if(listener != null)
        {
            listener.settingChanged(keyValue, seekBar.getProgress());
        }
    }

    public interface SettingsSeekListener
    {
        /**
         * Called when the value is changed for the setting.
         * @param key setting key.
         * @param value setting value.
         */
        void settingChanged(String key, float value);
    }
}
