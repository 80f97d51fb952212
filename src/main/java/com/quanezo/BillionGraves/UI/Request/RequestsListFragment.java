/*
 * Lists photo requests in one of two modes, chosen by whether a cemetery argument was supplied.
 * With a cemetery, one adapter shows that cemetery's requests and the add view is shown, and
 * onResume refreshes the cemetery through CemeteryService. Without one, a header adapter groups
 * three sections. These are requests inside the map bounds, flattened from
 * RequestsInMapBoundsCollection into items while the fragment listens between onResume and
 * onPause, plus the user's own and accepted requests from MyRequestsCollection. A row tap opens
 * RequestActivity for the row's request.
 */
package com.quanezo.BillionGraves.UI.Request;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.LoadingActivity;
import com.quanezo.BillionGraves.UI.Request.AddRequest.AddRequestActivity;
import com.quanezo.BillionGraves.collections.MyRequestsCollection;
import com.quanezo.BillionGraves.collections.ObservableCollection;
import com.quanezo.BillionGraves.collections.RequestsInMapBoundsCollection;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.RecordRequest;
import com.quanezo.BillionGraves.services.CemeteryService;
import com.quanezo.BillionGraves.util.CustomViewAdapter;
import com.quanezo.BillionGraves.util.CustomViewAdapterDelegate;
import com.quanezo.BillionGraves.util.CustomViewHeaderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestsListFragment extends Fragment implements ObservableCollection
        .ObservableCollectionListener {
    ListView list;
    View addRequest;
    /**
     * Built only in the mode without a cemetery; null otherwise, which collectionChanged checks
     * before notifying.
     */
    private CustomViewHeaderAdapter<RequestHeader, String> adapter;
    private View mainView;
    /**
     * Maps each localized section title to the adapter for that section.
     */
    private Map<String, BaseAdapter> adapterMap;
    /**
     * Non-null selects the single-cemetery mode; read from the arguments in onCreate and replaced
     * in onResume when the fetch returns a result.
     */
    private Cemetery cemetery;

    private CustomViewAdapter<RequestCemeteryResultView, Pair<RecordRequest, Cemetery>>
            mapRequestsAdapter;

    private CustomViewAdapter<RequestCemeteryResultView, Pair<RecordRequest, Cemetery>>
            cemeteryRequestsAdapter;

    private CustomViewAdapter<RequestResultView, RecordRequest> myRequestsAdapter;
    private CustomViewAdapter<RequestResultView, RecordRequest> acceptedRequestsAdapter;
    /**
     * Flattened (request, cemetery) pairs for the map-bounds section; rebuilt by collectionChanged
     * and read by RequestsInMapBoundsAdapter.
     */
    private List<Pair<RecordRequest, Cemetery>> items;

    public static RequestsListFragment getInstance (Cemetery cemetery) {
        RequestsListFragment frag = new RequestsListFragment();

        Bundle args = new Bundle();
        // Stored under the key "cemetery", which onCreate reads back.
        args.putSerializable("cemetery", cemetery);
        frag.setArguments(args);

        return frag;
    }
    /**
     * Without arguments, getArguments returns null, so cemetery stays null and the grouped mode is
     * used.
     */
    public static RequestsListFragment getInstance () {
        RequestsListFragment frag = new RequestsListFragment();
        return frag;
    }
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
            cemetery = (Cemetery) getArguments().getSerializable("cemetery");

        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called on this
        // fragment.
        setHasOptionsMenu(true);
    }
    public void onResume () {
        super.onResume();

        RequestsInMapBoundsCollection.collection().addListener(this);
        // Pulls the current contents at once instead of waiting for the next change; this runs in
        // both modes.
        collectionChanged(RequestsInMapBoundsCollection.collection());

        if (cemetery != null) {
            CemeteryService.cemeteryForId(cemetery.getCemeteryId(),new FutureCallback<Cemetery>(){
                @Override
                public void onCompleted (Exception e, Cemetery result) {
                    // Loading is hidden when the call completes, whether or not a cemetery came
                    // back.
                    if (getActivity() instanceof LoadingActivity)
                        ((LoadingActivity) getActivity()).hideLoading();

                    // On a null result the argument cemetery is kept; cemeteryRequestsAdapter
                    // already exists because onCreateView runs before onResume.
                    if (result != null) {
                        cemetery = result;
                        cemeteryRequestsAdapter.notifyDataSetChanged();
                    }
                }
            }, getActivity(), this);
        }


    }
    public void onPause () {
        super.onPause();

        // Pairs with the registration in onResume so the singleton stops calling back while
        // paused.
        RequestsInMapBoundsCollection.collection().removeListener(this);
    }

    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        mainView = inflater.inflate(R.layout.requests_list_fragment, container, false);
        ButterKnife.inject(this, mainView);

        // onCreate has already run, so cemetery reflects the arguments when the mode is chosen
        // here.
        if (cemetery != null) {
            cemeteryRequestsAdapter = new CustomViewAdapter<>(R.layout.request_cemetery_result_view, new RequestsInCemeteryAdapter(), RequestCemeteryResultView
                    .class, getActivity());

            list.setAdapter(cemeteryRequestsAdapter);
            addRequest.setVisibility(View.VISIBLE);
        }  else {
            mapRequestsAdapter = new CustomViewAdapter<>(R.layout.request_cemetery_result_view, new RequestsInMapBoundsAdapter(), RequestCemeteryResultView
                    .class, getActivity());

            myRequestsAdapter = new CustomViewAdapter<>(R.layout.request_result_view, new MyRequestsAdapter(), RequestResultView.class, getActivity());
            acceptedRequestsAdapter = new CustomViewAdapter<>(R.layout.request_result_view, new
                    AcceptedRequestsAdapter(), RequestResultView.class, getActivity());

            adapterMap = new HashMap<>();
            adapterMap.put(getString(R.string.nearby_requests), mapRequestsAdapter);
            adapterMap.put(getString(R.string.my_photo_requests), myRequestsAdapter);
            adapterMap.put(getString(R.string.accepted_requests), acceptedRequestsAdapter);

            adapter = new CustomViewHeaderAdapter<>(adapterMap, R.layout.request_header,
                    RequestHeader.class, getActivity());

            list.setAdapter(adapter);
        }

        return mainView;
    }

    public void selectRequest (int position) {
        if (cemetery != null) {
            // In this mode positions map directly onto the cemetery's request list.
            Pair<RecordRequest, Cemetery> pair = cemeteryRequestsAdapter.getItem(position);
            startActivity(RequestActivity.getIntent(pair.first, pair.second, getContext()));
            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim
                    .slide_out_from_right);

        } else {

            // Any item that is neither a Pair nor a RecordRequest falls through both checks, and
            // the tap does nothing.
            Object currentObject = adapter.getItem(position);

            // Pairs come from the map-bounds section; RecordRequest items come from the own and
            // accepted sections and open without a cemetery.
            if (currentObject instanceof Pair) {
                Pair<RecordRequest, Cemetery> pair = (Pair<RecordRequest, Cemetery>)
                        currentObject;
                startActivity(RequestActivity.getIntent(pair.first, pair.second, getContext()));
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim
                        .slide_out_from_right);
            } else if (currentObject instanceof RecordRequest) {
                RecordRequest req = (RecordRequest) currentObject;
                startActivity(RequestActivity.getIntent(req, getContext()));
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim
                        .slide_out_from_right);
            }
        }
    }

    public void addRequest () {
        // Passes the current cemetery field as it stands, which is null in the grouped mode.
        startActivity(AddRequestActivity.getIntent(cemetery, getActivity()));
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim
                .slide_out_from_right);
    }


    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        // In cemetery mode this clears the existing items in reverse index order and inflates this
        // fragment's menu, which holds the add item; in the other mode the menu is left untouched.
        if (cemetery != null && menu != null) {
            for (int i = menu.size() - 1; i >= 0; i--) {
                menu.removeItem(menu.getItem(i).getItemId());
            }
        }

        if (cemetery != null)
            inflater.inflate(R.menu.requests_list_fragment, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }
    public boolean onOptionsItemSelected (MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add:
                addRequest();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void collectionChanged (ObservableCollection collect) {
        // Reads the singleton directly rather than the collect argument.
        List<Cemetery> cems = RequestsInMapBoundsCollection.collection().getRequests();
        // Replaced before the null check, so a null result leaves an empty list and the section
        // reports 0 rows.
        items = new ArrayList<>();

        if (cems == null)
            return;

        // For example, two cemeteries with 3 and 1 requests give 4 pairs, each holding its own
        // cemetery.
        for (Cemetery cem : cems) {
            for (RecordRequest req : cem.getRequests()) {
                items.add(new Pair<RecordRequest, Cemetery>(req, cem));
            }
        }

        // The adapter is null in cemetery mode and before onCreateView, so only the list is
        // rebuilt then.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private class RequestsInMapBoundsAdapter implements CustomViewAdapterDelegate<Pair<RecordRequest, Cemetery>> {
        public int getCount () {
            if (RequestsListFragment.this.items == null)
                return 0;

            return RequestsListFragment.this.items.size();
        }

        public Pair<RecordRequest, Cemetery> getItem (int index) {
            return RequestsListFragment.this.items.get(index);
        }
    }

    private class RequestsInCemeteryAdapter implements CustomViewAdapterDelegate<Pair<RecordRequest, Cemetery>> {
        public int getCount () {
            if (RequestsListFragment.this.cemetery == null)
                return 0;

            // The count comes from getRequestCount, while getItem indexes getRequests on the same
            // cemetery.
            int count = RequestsListFragment.this.cemetery.getRequestCount();
            return count;
        }

        public Pair<RecordRequest, Cemetery> getItem (int index) {
            // Builds a new pair on every call instead of caching one.
            return new Pair<RecordRequest, Cemetery>(RequestsListFragment.this.cemetery.getRequests().get(index), RequestsListFragment.this.cemetery);
        }
    }

    private class MyRequestsAdapter implements CustomViewAdapterDelegate<RecordRequest> {
        public int getCount () {
            // A null list counts as zero rows, so the section appears empty instead of failing.
            if (MyRequestsCollection.getInstance().getRequests() == null)
                return 0;

            return MyRequestsCollection.getInstance().getRequests().size();
        }

        public RecordRequest getItem (int index) {
            return MyRequestsCollection.getInstance().getRequests().get(index);
        }
    }

    private class AcceptedRequestsAdapter implements CustomViewAdapterDelegate<RecordRequest> {
        public int getCount () {
            // Same null handling as MyRequestsAdapter, applied to the accepted list.
            if (MyRequestsCollection.getInstance().getAcceptedRequests() == null)
                return 0;

            return MyRequestsCollection.getInstance().getAcceptedRequests().size();
        }

        public RecordRequest getItem (int index) {
            return MyRequestsCollection.getInstance().getAcceptedRequests().get(index);
        }
    }
}
