/*
 * Looks up the label and SeekBar inside a SettingsSeekView; its onFinishInflate runs this before
 * registering itself on the SeekBar, and reset clears both.
 */
package com.quanezo.BillionGraves.UI.Settings;

import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class SettingsSeekView$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, SettingsSeekView target, Object source)
    {
        target.name = (TextView) finder.findRequiredView(source, R.id.name, "field 'name'");
        target.seek = (SeekBar) finder.findRequiredView(source, R.id.seek, "field 'seek'");
    }

    public static void reset(SettingsSeekView target)
    {
        target.name = null;
        target.seek = null;
    }
}
