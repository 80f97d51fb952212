/*
 * Hosts a photo request screen: it obtains a request and its cemetery, then places a
 * RequestFragment in the fragment container. When opened by a VIEW deep link, it takes the request
 * id from the last URI path segment and loads the request, then its cemetery, while the spinner
 * shows. Otherwise both values come from intent extras. The toolbar title follows the top back
 * stack entry, and Up pops that stack before it finishes the activity.
 */
package com.quanezo.BillionGraves.UI.Request;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.ToolbarSpinnerActivity;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.RecordRequest;
import com.quanezo.BillionGraves.services.CemeteryService;
import com.quanezo.BillionGraves.services.RequestService;

import java.util.List;

public class RequestActivity extends ToolbarSpinnerActivity implements FragmentManager.OnBackStackChangedListener {


    ProgressBar spinner;
    View fragmentLayout;

    /**
     * Set either from the extras or from the first network callback, and null until the deep-link
     * load returns.
     */
    private RecordRequest request;
    /**
     * May be null when the activity is started through the overload that has no cemetery extra.
     */
    private Cemetery cemetery;



    /**
     * onCreate reads these two extras back with getSerializableExtra, so the keys here must match
     * the keys read there.
     */
    public static Intent getIntent(RecordRequest request, Cemetery cemetery, Context context) {
        Intent intent = new Intent(context, RequestActivity.class);
        intent.putExtra("request", request);
        intent.putExtra("cemetery", cemetery);
        return intent;
    }
    /**
     * Leaves out the cemetery extra, so onCreate reads a null cemetery and passes null on to
     * RequestFragment.
     */
    public static Intent getIntent(RecordRequest request, Context context) {
        Intent intent = new Intent(context, RequestActivity.class);
        intent.putExtra("request", request);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds spinner before the deep-link branch calls showSpinner.
        ButterKnife.inject(this);

        //Handle deep link
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            List<String> pathSegments = uri.getPathSegments();
            // Example: a path of /request/123 gives the segments [request, 123] and the requestId
            // "123".
            String requestId = pathSegments.get(pathSegments.size() - 1);
            showSpinner();
            RequestService.getRequest(requestId, new FutureCallback<RecordRequest>() {
                        @Override
                        public void onCompleted(Exception e, RecordRequest result) {
                            // On failure the user sees a message and the activity closes, and the
                            // cemetery is never requested.
                            if (e != null) {
                                Toast.makeText(RequestActivity.this, getString(R.string.failed_to_load_request), Toast.LENGTH_LONG).show();
                                finish();
                                return;
                            }

                            request = result;

                            // The cemetery lookup starts only after the request arrives, because
                            // it needs the request's cemetery id.
                            CemeteryService.cemeteryForId(result.getCemeteryId(), new FutureCallback<Cemetery>() {
                                @Override
                                public void onCompleted(Exception e, Cemetery result) {
                                    if (e != null) {
                                        Toast.makeText(RequestActivity.this, getString(R.string.failed_to_load_cemetery), Toast.LENGTH_LONG).show();
                                        finish();
                                        return;
                                    }

                                    cemetery = result;
                                    // Adds the fragment only when the container is still empty, so
                                    // a recreated activity that restored its fragment does not get
                                    // a second one.
                                    if (getSupportFragmentManager().findFragmentById(R.id.fragmentLayout) == null) {
                                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                        transaction.add(R.id.fragmentLayout, RequestFragment.getInstance(request, cemetery));
                                        // commitAllowingStateLoss lets the add go ahead even when
                                        // the reply arrives after the activity's state was saved,
                                        // a case in which commit would throw.
                                        transaction.commitAllowingStateLoss();
                                    }
                                    // The spinner is hidden only when both loads succeed; each
                                    // failure path finishes the activity instead.
                                    hideSpinner();
                                }
                            }, RequestActivity.this, this);

                        }
                    },
                    RequestActivity.this,
                    this);

        } else {

            // Non-deep-link path: both values come from the extras set by the getIntent overloads.
            request = (RecordRequest)getIntent().getSerializableExtra("request");
            cemetery = (Cemetery)getIntent().getSerializableExtra("cemetery");
            // Adds the fragment only on a fresh start, because after recreation the fragment
            // manager restores the earlier one and a second add would stack a duplicate.
            if (savedInstanceState == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fragmentLayout, RequestFragment.getInstance(request, cemetery));
                transaction.commit();
            }

        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // Called once directly so the title is set before any back stack change happens.
        onBackStackChanged();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.request_activity;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            FragmentManager fm = getSupportFragmentManager();
            // Up first pops a fragment pushed onto the back stack, and closes the activity only
            // when none is left.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                this.finish();
            }

        }
        // The superclass still receives the item after the pop or finish above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // The slide animation applies to every finish, including the ones after a failed load.
        this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
    }

    @Override
    public void onBackStackChanged() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // The top entry's name becomes the title, so fragments pushed with a back stack name
        // control the toolbar text. With an empty stack the default photo request title is shown.
        if (backStackEntryCount > 0){
            FragmentManager.BackStackEntry backStackEntryAt = getSupportFragmentManager().getBackStackEntryAt(backStackEntryCount - 1);
            setTitle(backStackEntryAt.getName());
        }else {
            setTitle(getString(R.string.photo_request));
        }
    }

    @Override
    public void showSpinner() {
        spinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSpinner() {
        // GONE rather than INVISIBLE, so the hidden spinner takes up no layout space.
        spinner.setVisibility(View.GONE);
    }
}
