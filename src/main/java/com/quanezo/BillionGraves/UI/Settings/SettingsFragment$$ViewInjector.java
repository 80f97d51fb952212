/*
 * Looks up each view that SettingsFragment needs in the inflated layout passed as source, casts it
 * and stores it in the matching fragment field. For the two link rows, the three text-style rows
 * and the two buttons that react to taps, it also installs click listeners that call the
 * fragment's handler methods. SettingsFragment.onCreateView reaches inject through
 * ButterKnife.inject(this, mainView), so source is the fragment's root view. reset undoes inject
 * by setting every one of those 25 fields back to null.
 */
package com.quanezo.BillionGraves.UI.Settings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

/**
 * Holds no state; both methods are static and act only on the fragment they are given.
 */
public class SettingsFragment$$ViewInjector
{
    /**
     * Each findRequiredView call fails if the id is not in the layout, and its last argument names
     * the field and method for that failure message. A cast fails if the layout holds a different
     * view type than the field declares. target is final so the anonymous listeners below can
     * capture it; each tap calls the handler on the fragment that was injected.
     */
    public static void inject(ButterKnife.Finder finder, final SettingsFragment target, Object source)
    {
        target.video = (SettingsToggleView) finder.findRequiredView(source, R.id.video, "field 'video'");
        target.preview = (SettingsToggleView) finder.findRequiredView(source, R.id.preview, "field 'preview'");
        target.sdCard = (SettingsToggleView) finder.findRequiredView(source, R.id.sdCard, "field 'sdCard'");
        target.autoUpload = (SettingsToggleView) finder.findRequiredView(source, R.id.autoUpload, "field 'autoUpload'");
        target.transcribeOwnImages = (SettingsToggleView) finder.findRequiredView(source, R.id.transcribeOwnImages, "field 'transcribeOwnImages'");
        target.deleteAfterUpload = (SettingsToggleView) finder.findRequiredView(source, R.id.deleteAfterUpload, "field 'deleteAfterUpload'");
        target.indoors = (SettingsToggleView) finder.findRequiredView(source, R.id.indoors, "field 'indoors'");
        target.autoFocus = (SettingsToggleView) finder.findRequiredView(source, R.id.autoFocus, "field 'autoFocus'");
        target.oldCamera = (SettingsToggleView) finder.findRequiredView(source, R.id.oldCamera, "field 'oldCamera'");
        target.samsungEdge = (SettingsToggleView) finder.findRequiredView(source, R.id.samsungEdge, "field 'samsungEdge'");
        target.lowPower = (SettingsToggleView) finder.findRequiredView(source, R.id.lowPower, "field 'lowPower'");
        target.volume = (SettingsSeekView) finder.findRequiredView(source, R.id.volume, "field 'volume'");
        target.version = (SettingsLinkView) finder.findRequiredView(source, R.id.version, "field 'version'");
        // Reused for each view that needs both a field and a click listener, so one lookup serves
        // both the assignment and setOnClickListener.
        View view;
        view = finder.findRequiredView(source, R.id.email, "field 'email' and method 'emailUs'");
        target.email = (SettingsLinkView) view;
        // Tapping the feedback row calls emailUs on the captured fragment; the View argument is
        // ignored.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.emailUs();
            }
        });
        view = finder.findRequiredView(source, R.id.userGuide, "field 'userGuide' and method 'showUserGuide'");
        target.userGuide = (SettingsLinkView) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.showUserGuide();
            }
        });
        // The distance row opens the metric/standard chooser through changeDistanceType, which
        // rewrites this row's value afterwards.
        view = finder.findRequiredView(source, R.id.distance, "field 'distance' and method 'changeDistanceType'");
        target.distance = (SettingsLinkView) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.changeDistanceType();
            }
        });
        view = finder.findRequiredView(source, R.id.cameraType, "field 'cameraType' and method 'changeCameraType'");
        target.cameraType = (SettingsLinkView) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.changeCameraType();
            }
        });
        // username and password are plain text fields with no listener; changeUsername and
        // changePassword read their text when the matching button is tapped.
        target.username = (TextView) finder.findRequiredView(source, R.id.username, "field 'username'");
        view = finder.findRequiredView(source, R.id.changeUsername, "field 'changeUsername' and method 'changeUsername'");
        target.changeUsername = (Button) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.changeUsername();
            }
        });
        target.password = (TextView) finder.findRequiredView(source, R.id.password, "field 'password'");
        view = finder.findRequiredView(source, R.id.changePassword, "field 'changePassword' and method 'changePassword'");
        target.changePassword = (Button) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.changePassword();
            }
        });
        // These three are kept as plain View with no cast, because the fragment only changes their
        // visibility.
        target.spinner = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
        target.changeUsernameWrapper = finder.findRequiredView(source, R.id.changeUsernameWrapper, "field 'changeUsernameWrapper'");
        target.changePasswordWrapper = finder.findRequiredView(source, R.id.changePasswordWrapper, "field 'changePasswordWrapper'");
        // Taps on this label flip password masking through toggleShowPassword, which also rewrites
        // the label's own text.
        view = finder.findRequiredView(source, R.id.showHidePassword, "field 'showHidePassword' and method 'toggleShowPassword'");
        target.showHidePassword = (TextView) view;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.toggleShowPassword();
            }
        });
    }

    /**
     * Clears the same 25 fields that inject sets, so the fragment no longer refers to the old view
     * tree; any listeners set by inject stay on those views.
     */
    public static void reset(SettingsFragment target)
    {
        target.video = null;
        target.preview = null;
        target.sdCard = null;
        target.autoUpload = null;
        target.transcribeOwnImages = null;
        target.deleteAfterUpload = null;
        target.indoors = null;
        target.autoFocus = null;
        target.oldCamera = null;
        target.samsungEdge = null;
        target.lowPower = null;
        target.volume = null;
        target.version = null;
        target.email = null;
        target.userGuide = null;
        target.distance = null;
        target.cameraType = null;
        target.username = null;
        target.changeUsername = null;
        target.password = null;
        target.changePassword = null;
        target.spinner = null;
        target.changeUsernameWrapper = null;
        target.changePasswordWrapper = null;
        target.showHidePassword = null;
    }
}
