/*
 * Looks up the name and value TextViews inside a SettingsLinkView itself; the view's
 * onFinishInflate passes itself as both target and source, and reset clears both.
 */
package com.quanezo.BillionGraves.UI.Settings;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class SettingsLinkView$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, SettingsLinkView target, Object source)
    {
        target.name = (TextView) finder.findRequiredView(source, R.id.name, "field 'name'");
        target.value = (TextView) finder.findRequiredView(source, R.id.value, "field 'value'");
    }

    public static void reset(SettingsLinkView target)
    {
        target.name = null;
        target.value = null;
    }
}
