/*
 * Location picker for a supporting record. A ListView shows either the nearest cemeteries from the
 * shared FastCemeteryCollection, with a private-residence entry first, or the results of a remote
 * cemetery search when the search box has text. Typing goes through onSearchChanged into a
 * Debouncer. The Debouncer's callback cancels any pending request and starts a new CemeteryService
 * search on the UI thread, and it stores the results for the adapter. The fragment registers as a
 * collection listener in onCreateView and unregisters in onDestroyView. Picking a row pushes the
 * source chooser for that cemetery.
 */
package com.quanezo.BillionGraves.UI.Home;

import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Cemetery.CemeteryResult;
import com.quanezo.BillionGraves.collections.FastCemeteryCollection;
import com.quanezo.BillionGraves.collections.ObservableCollection;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.CemeterySearchResult;
import com.quanezo.BillionGraves.services.CemeteryService;
import com.quanezo.BillionGraves.util.CustomViewAdapter;
import com.quanezo.BillionGraves.util.CustomViewAdapterDelegate;
import com.quanezo.BillionGraves.util.Debouncer;
import com.quanezo.BillionGraves.views.LoadingOverlay;

import java.nio.channels.CancelledKeyException;
import java.util.List;
import java.util.concurrent.Future;

public class SupportingRecordChooseLocationFragment extends Fragment implements CustomViewAdapterDelegate<Cemetery>, ObservableCollection.ObservableCollectionListener {
    private View mainView;
    private CustomViewAdapter<CemeteryResult, Cemetery>cemeteriesAdapter;
    /**
     * Holds the results of the last completed search. They are read only while the search box
     * holds text.
     */
    private List<Cemetery> cemeteries;
    private Debouncer<String> debouncer;
    /**
     * Last text seen, so onSearchChanged can ignore calls where the text did not change.
     */
    private String search = "";
    /**
     * Pending search request, or null when none is running; the completion callback clears it.
     */
    private Future<Response<CemeterySearchResult>> cemeteryRequest;
    private final static String TAG = "ChooseLocation";

    ListView list;
    EditText searchText;
    LoadingOverlay loading;

    public SupportingRecordChooseLocationFragment() { }

    public static SupportingRecordChooseLocationFragment getInstance() {
        return new SupportingRecordChooseLocationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.supporting_record_choose_location, container, false);
        ButterKnife.inject(this, mainView);

        getActivity().setTitle(getActivity().getResources().getString(R.string.choose_location));

        // The fragment is the adapter's delegate and supplies row counts and items through
        // getCount and getItem.
        cemeteriesAdapter = new CustomViewAdapter<>(R.layout.cemetery_result, this, CemeteryResult.class, getActivity());
        list.setAdapter(cemeteriesAdapter);
        FastCemeteryCollection.collection().addListener(this);

        // Shows the overlay if the collection is already loading when the view appears;
        // collectionChanged hides it once loading ends.
        if (FastCemeteryCollection.collection().isLoading()) {
            loading.show();
        }

        debouncer = new Debouncer<>(new Debouncer.Callback<String>() {
            @Override
            public void call(final String search) {
                // Guards a late debounced call against a missing adapter or a detached fragment.
                if (cemeteriesAdapter == null || getActivity() == null) return;

                // Moves to the UI thread because the overlay and the request state are touched
                // here.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.show();
                        try {
                            // Cancels an earlier search that is still running, so only the newest
                            // one stays pending.
                            if (cemeteryRequest != null && !cemeteryRequest.isCancelled() && !cemeteryRequest.isDone()) {
                                cemeteryRequest.cancel(true);
                                cemeteryRequest = null;
                            }
                        } catch (CancelledKeyException e) {}

                        cemeteryRequest = CemeteryService.search(search, null,null, null, 0, 10, new FutureCallback<CemeterySearchResult>() {
                            @Override
                            public void onCompleted(Exception e, CemeterySearchResult result) {
                                // Whether or not there was an error, the request slot is freed and
                                // the overlay hidden. On failure the previous results stay.
                                cemeteryRequest = null;
                                loading.hide();

                                if (e == null && result != null) {
                                    cemeteries = result.getCemeteries();
                                    cemeteriesAdapter.notifyDataSetChanged();
                                }
                            }
                        }, getContext(), this);
                    }
                });
            }
        }, 400);

        return mainView;
    }

    @Override
    public void onDestroyView() {
        // Balances the addListener in onCreateView, so the shared collection stops calling into
        // this fragment's destroyed views.
        FastCemeteryCollection.collection().removeListener(this);
        super.onDestroyView();
    }

    public void clearSearch() {
        // Setting empty text goes through the text watcher and queues an empty search. The refresh
        // right after already shows the nearest list, because getCount and getItem ignore search
        // results while the box is empty.
        searchText.setText("");
        cemeteriesAdapter.notifyDataSetChanged();
    }

    public void onSearchChanged(Editable search) {
        // For example, text "ab" arriving when search is already "ab" skips the debouncer, while
        // "abc" is handed to it.
        if (!search.toString().equals(this.search)) {
            debouncer.call(search.toString());
        }

        this.search = search.toString();
    }



    public void onSelectCemetery(int position) {
        // Outside a search, position 0 gives a NoCemetery, which is passed on like any other
        // cemetery.
        Cemetery selectedCemetery = getItem(position);

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_right, R.anim.slide_in_from_left, R.anim.slide_out_from_left);
        ft.addToBackStack(getString(R.string.account)).replace(R.id.fragmentLayout, SupportingRecordChooseSourceFragment.getInstance(selectedCemetery), getString(R.string.account)).commit();
    }

    @Override
    public int getCount() {
        // For example, an empty box and 3 nearest cemeteries give 4 rows: the private residence
        // plus the 3. A null nearest list gives just the 1 row.
        if (cemeteries != null && searchText.getText().toString().length() > 0) {
            return cemeteries.size();
        } else {
            // If there are no near cemeteries, will return 0, but we still want to give an option for a private residence
            List<Cemetery> nearest = FastCemeteryCollection.collection().getNearestCemeteries();
            return (nearest != null) ? nearest.size() + 1 : 1;
        }
    }

    @Override
    public Cemetery getItem(int position) {
        if (cemeteries != null && searchText.getText().toString().length() > 0) {
            return cemeteries.get(position);
        } else {
            // Row 0 is the placeholder, so the nearest cemeteries are shifted by one: position 2
            // returns nearest entry 1.
            if (position == 0) {
                return new NoCemetery();
            } {
                Log.d(TAG, FastCemeteryCollection.collection().getNearestCemeteries().get(position-1).toString());
                return FastCemeteryCollection.collection().getNearestCemeteries().get(position-1);
            }
        }
    }

    @Override
    public void collectionChanged(ObservableCollection collection) {
        // Refreshes the list whenever the shared collection changes, and hides the overlay once
        // the collection has finished loading.
        cemeteriesAdapter.notifyDataSetChanged();
        if (!FastCemeteryCollection.collection().isLoading()) {
            loading.hide();
        }
    }

    // Placeholder entry for a private residence whose location is not shared
    public static class NoCemetery extends Cemetery {
        /**
         * The labels come from the App resources, so they resolve without a fragment context. The
         * id and thumbnail are null and the image count is 0.
         */
        public String getCemeteryName() { return App.app().getString(R.string.private_residence); }
        public String getLocation() { return App.app().getString(R.string.location_not_shared); }
        public String getCemeteryId() { return null; }
        public int getNumImages() { return 0; }
        public String getThumbnail() { return null; }
    }
}
