package com.quanezo.BillionGraves.UI.Settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SettingsLinkView extends RelativeLayout
{
    private String nameValue;
    private String valueValue;
    TextView name;
    TextView value;

    public SettingsLinkView(Context context)
    {
        super(context);
    }

    public SettingsLinkView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SettingsLinkView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        ButterKnife.inject(this, this);
    }

    /**
     * Set the display title for the link.
     * @param name title of the link.
     */
    public void setName(String name)
    {
        this.name.setText(name);
    }

    /**
     * Set the current value for the link.
     * @param value new value for the link.
     */
    public void setValue(String value)
    {
        this.value.setText(value);
    }
}
