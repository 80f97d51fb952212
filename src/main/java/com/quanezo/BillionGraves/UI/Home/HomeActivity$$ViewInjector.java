/*
 * Binds HomeActivity's view fields to views found by id in a given source, and attaches click
 * listeners that forward taps to the activity's handler methods; reset clears the same fields
 * again. inject must run once the layout holding these ids is in place, because every lookup is
 * required. Seven views get click listeners, and five of them are also stored in fields, while
 * settings and requests only get a listener.
 */
package com.quanezo.BillionGraves.UI.Home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.quanezo.BillionGraves.R;

public class HomeActivity$$ViewInjector {
    /**
     * Each findRequiredView call gets a description naming the field or method it serves, and that
     * description is used in the error a required lookup raises when the id is missing from the
     * source. Because that is an exception, one failed lookup stops the rest of the binding.
     */
    public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Home.HomeActivity target, Object source) {
        target.wrapper = (RelativeLayout) finder.findRequiredView(source, R.id.wrapper, "field 'wrapper'");
        View view;
        // The shared local holds the looked-up view just long enough to store it in the field and
        // attach its listener, then is reused for the next clickable view.
        view = finder.findRequiredView(source, R.id.takePictures, "field 'takePictures' and method 'takePictures'");
        target.takePictures = view;
        // The anonymous listener captures the final target, so each tap calls the handler on the
        // activity this binding was made for rather than on the view.
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    public void onClick(android.view.View clickedView) {
                        target.takePictures();
                    }
                }
        );
        // logo and the three rows are only stored, cast where needed, and get no click listener.
        target.logo = finder.findRequiredView(source, R.id.logo, "field 'logo'");
        target.row2 = (LinearLayout) finder.findRequiredView(source, R.id.row2, "field 'row2'");
        target.row3 = (LinearLayout) finder.findRequiredView(source, R.id.row3, "field 'row3'");
        target.row4 = (LinearLayout) finder.findRequiredView(source, R.id.row4, "field 'row4'");
        view = finder.findRequiredView(source, R.id.records, "field 'records' and method 'openRecordsPage'");
        target.records = view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    public void onClick(android.view.View clickedView) {
                        target.openRecordsPage();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.cemeteries, "field 'cemeteries' and method 'openCemeteriesPage'");
        target.cemeteries = view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    public void onClick(android.view.View clickedView) {
                        target.openCemeteriesPage();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.dashboard, "field 'dashboard' and method 'openMenu'");
        target.dashboard = view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    public void onClick(android.view.View clickedView) {
                        target.openMenu();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.photos, "field 'photos' and method 'openPhotos'");
        target.photos = view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    public void onClick(android.view.View clickedView) {
                        target.openPhotos();
                    }
                }
        );
        target.navigationDrawer = (NavigationView) finder.findRequiredView(source, R.id.navigationDrawer, "field 'navigationDrawer'");
        target.drawerWrapper = (DrawerLayout) finder.findRequiredView(source, R.id.drawerWrapper, "field 'drawerWrapper'");
        target.unUploadedCount = (TextView) finder.findRequiredView(source, R.id.unUploadedCount, "field 'unUploadedCount'");
        // settings and requests have listeners but no field, so reset has nothing to clear for
        // them and the activity reaches them only through these callbacks.
        finder.findRequiredView(source, R.id.settings, "method 'openSettings'").setOnClickListener(
                new android.view.View.OnClickListener() {
                    public void onClick(android.view.View clickedView) {
                        target.openSettings();
                    }
                }
        );
        finder.findRequiredView(source, R.id.requests, "method 'openRequests'").setOnClickListener(
                new android.view.View.OnClickListener() {
                    public void onClick(android.view.View clickedView) {
                        target.openRequests();
                    }
                }
        );
    }

    /**
     * Nulls every field that inject stored; listeners already set on the views stay attached, so
     * those views still call back into target if they outlive it.
     */
    public static void reset(com.quanezo.BillionGraves.UI.Home.HomeActivity target) {
        target.wrapper = null;
        target.takePictures = null;
        target.logo = null;
        target.row2 = null;
        target.row3 = null;
        target.row4 = null;
        target.records = null;
        target.cemeteries = null;
        target.dashboard = null;
        target.photos = null;
        target.navigationDrawer = null;
        target.drawerWrapper = null;
        target.unUploadedCount = null;
    }
}
