/*
 * Hosts a map of photo requests and a list of them in two stacked containers and switches between
 * them with a 3D card-flip animation. onCreate adds the map fragment and a list fragment, binds
 * the containers and sets a large camera distance on both. The map and list menu items start a
 * flip, and mapShowing records which side is in front. onBackStackChanged keeps the title and
 * those two items in step with the fragment back stack. Home pops the back stack, or finishes with
 * a slide transition once the stack is empty.
 */
package com.quanezo.BillionGraves.UI.Request;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorInflater;
import com.nineoldandroids.animation.AnimatorSet;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.ToolbarActivity;

public class RequestsActivity extends ToolbarActivity implements FragmentManager.OnBackStackChangedListener {
    /**
     * Container of the map fragment; this and listFragmentLayout are set by the generated
     * injector, so both stay null until ButterKnife.inject runs in onCreate.
     */
    View fragmentLayout;
    View listFragmentLayout;

    private RequestMapFragment mapFragment;
    /**
     * True while the map side is in front; flipView inverts it, and the flip's end listener and
     * onBackStackChanged read it.
     */
    private boolean mapShowing = true;
    /**
     * Both toggle items are captured in onCreateOptionsMenu and are null before it runs, which is
     * why onBackStackChanged checks them.
     */
    private MenuItem mapMenuItem;
    private MenuItem listMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportFragmentManager().addOnBackStackChangedListener(this);

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        mapFragment = RequestMapFragment.getInstance();
        trans.add(R.id.fragmentLayout, mapFragment);
        trans.commit();

        // Called directly so the initial title is set, since no back stack change event fires at
        // startup; the menu items are still null here, so only the title changes.
        onBackStackChanged();

        FragmentTransaction trans2 = getSupportFragmentManager().beginTransaction();
        trans2.add(R.id.listFragmentLayout, RequestsListFragment.getInstance());
        trans2.commit();

        // Must come before the camera distance calls below, which would otherwise dereference null
        // fields.
        ButterKnife.inject(this);

        // Move the camera far back so the 3D card flip does not get clipped
        final float scale = getResources().getDisplayMetrics().density;
        // Scaled by screen density, for example a density of 2.0 gives 2,000,000.
        float cameraDistance = 1000000 * scale;
        fragmentLayout.setCameraDistance(cameraDistance);
        listFragmentLayout.setCameraDistance(cameraDistance);
    }

    @Override
    public int getLayoutResource () {
        return R.layout.requests_activity;
    }
    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        MenuInflater inflater = getMenuInflater();

        if (menu != null) {
            // Walks from the last index down so each removal leaves the indices still to be
            // visited unchanged, and the inflate below does not add duplicate items.
            for (int i = menu.size() - 1; i >= 0; i--) {
                menu.removeItem(menu.getItem(i) .getItemId());
            }
        }

        inflater.inflate(R.menu.requests_activity, menu);
        mapMenuItem = menu.findItem(R.id.map);
        listMenuItem = menu.findItem(R.id.list);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permission,
                                            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);

        // Request code 10 is the map's location permission request
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                requestCode == 10) {
            mapFragment.locationPermissionGranted();
        }
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {

        switch (item.getItemId()) {
            // Hides itself and shows the map toggle before flipping, so exactly one toggle stays
            // visible.
            case R.id.list: {
                listMenuItem.setVisible(false);
                mapMenuItem.setVisible(true);
                flipView();
                return true;
            }
            case R.id.map: {
                listMenuItem.setVisible(true);
                mapMenuItem.setVisible(false);
                flipView();
                return true;
            }
            // Unlike the toggles this case does not return true, so it also reaches
            // super.onOptionsItemSelected.
            case android.R.id.home:
                FragmentManager manager = getSupportFragmentManager();

                if (manager.getBackStackEntryCount() > 0) {
                    manager.popBackStack();
                } else {
                    finish();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void finish () {
        super.finish();

        // Overridden so every close, including home with an empty back stack, uses the
        // slide-from-left transition.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
    }

    public void onBackStackChanged () {
        FragmentManager fm = getSupportFragmentManager();
        int stackSize = fm.getBackStackEntryCount();

        // With entries, the title is the name of the top entry and both toggles are hidden; with
        // none, the default title returns and one toggle is shown according to mapShowing.
        if (stackSize > 0) {
            setTitle(getSupportFragmentManager().getBackStackEntryAt(stackSize - 1).getName());

            if (listMenuItem != null && mapMenuItem != null) {
                listMenuItem.setVisible(false);
                mapMenuItem.setVisible(false);
            }
        } else {
            setTitle(getString(R.string.photo_requests));

            if (listMenuItem != null && mapMenuItem != null) {
                listMenuItem.setVisible(!mapShowing);
                mapMenuItem.setVisible(mapShowing);
            }
        }

    }

    public void flipView () {
        AnimatorSet hideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.card_flip_left_out);
        // The outgoing side is whichever container is in front now; the start listener makes both
        // visible so the incoming side can be seen while it turns in.
        hideAnimator.setTarget(mapShowing ? fragmentLayout : listFragmentLayout);
        hideAnimator.addListener(new Animator.AnimatorListener() {

            public void onAnimationStart (Animator animator) {
                fragmentLayout.setVisibility(View.VISIBLE);
                listFragmentLayout.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd (Animator animator) {
                // By the time this runs, the toggle at the end of flipView has already happened,
                // so it reads the new side: flipping away from the map leaves mapShowing false,
                // fragmentLayout GONE and the list VISIBLE.
                fragmentLayout.setVisibility(mapShowing ? View.VISIBLE : View.GONE);
                listFragmentLayout.setVisibility(mapShowing ? View.GONE : View.VISIBLE);
            }

            public void onAnimationCancel (Animator animator) {

            }

            public void onAnimationRepeat (Animator animator) {

            }
        });
        hideAnimator.start();
        // Started right after the outgoing animation so both halves of the flip run together.
        AnimatorSet dropInAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.card_flip_left_in);
        dropInAnimator.setTarget(mapShowing ? listFragmentLayout : fragmentLayout);
        dropInAnimator.start();

        // Toggled synchronously after both animations start and before either one ends.
        if (mapShowing)
            mapShowing = false;
        else
            mapShowing = true;
    }

}
