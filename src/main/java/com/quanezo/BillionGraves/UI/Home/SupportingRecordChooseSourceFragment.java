/*
 * Lets the user pick a source for a supporting record at one cemetery, search for one or create
 * one, and returns the choice to the calling activity. The list shows sections for the user's
 * sources and for other sources at the cemetery, read from the SourceCollection singleton, plus a
 * search-results section while a search has results. Typing goes through onSearchChanged into a
 * debouncer, which cancels any running search and starts SourceService.search. Collection changes
 * refresh the list and the loading overlay. Selecting a source finishes the activity with it, and
 * addSource swaps in the create-source form.
 */
package com.quanezo.BillionGraves.UI.Home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.collections.ObservableCollection;
import com.quanezo.BillionGraves.collections.SourceCollection;
import com.quanezo.BillionGraves.database.Source;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.services.SourceService;
import com.quanezo.BillionGraves.util.CustomViewAdapter;
import com.quanezo.BillionGraves.util.CustomViewAdapterDelegate;
import com.quanezo.BillionGraves.util.CustomViewAdapterDelegateHook;
import com.quanezo.BillionGraves.util.CustomViewHeaderAdapter;
import com.quanezo.BillionGraves.util.Debouncer;
import com.quanezo.BillionGraves.views.LoadingOverlay;

import java.nio.channels.CancelledKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * The fragment itself is the delegate for the my-sources section and the hook that applies edit
 * mode to each SourceResult row.
 */
public class SupportingRecordChooseSourceFragment extends Fragment implements ObservableCollection.ObservableCollectionListener, CustomViewAdapterDelegate<Source>, CustomViewAdapterDelegateHook<Source,SourceResult> {
    private Cemetery cemetery;
    ListView list;
    private View mainView;
    private Debouncer<String> debouncer;
    private String search;
    EditText searchText;
    LoadingOverlay loading;
    /**
     * The in-flight search, kept so a newer search can cancel it; it is reset to null when a
     * search completes.
     */
    private Future<Response<List<JsonObject>>> sourceRequest;
    private List<Source> sources;
    private boolean edit = false;
    private CustomViewHeaderAdapter<SourceHeader, String> adapter;
    private CustomViewAdapter<SourceResult, Source> mySourcesAdapter;
    private CustomViewAdapter<SourceResult, Source> otherSourcesAdapter;
    private CustomViewAdapter<SourceResult, Source> searchSourcesAdapter;
    private CustomViewHeaderAdapter<SourceHeader, String> headerAdapter;

    public static SupportingRecordChooseSourceFragment getInstance(Cemetery c){
        SupportingRecordChooseSourceFragment fragment = new SupportingRecordChooseSourceFragment();

        //Add data to the new instance
        Bundle args = new Bundle();
        args.putSerializable("cemetery", c);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cemetery = (Cemetery) getArguments().getSerializable("cemetery");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.supporting_record_choose_source_fragment, container, false);

        ButterKnife.inject(this, mainView);

        getActivity().setTitle(getActivity().getResources().getString(R.string.choose_a_source));

        //Listen for source changes and load this cemetery's sources from the server
        SourceCollection.getInstance().addListener(this);
        // The listener is registered before the load starts, so change notifications raised by
        // that load can reach this fragment; onDestroyView removes it.
        SourceCollection.getInstance().loadSourcesFromServer(cemetery.getCemeteryId());

        mySourcesAdapter = new CustomViewAdapter<>(R.layout.source_result, this, SourceResult.class, getActivity());
        // Count and items are read from the collection on each call rather than cached, so the
        // section follows the collection's current list; null from the collection counts as empty.
        otherSourcesAdapter = new CustomViewAdapter<>(R.layout.source_result, new CustomViewAdapterDelegate<Source>() {
            @Override
            public int getCount() {
                List<Source> otherSources = SourceCollection.getInstance().getOtherSources(cemetery.getCemeteryId());

                if(otherSources == null){
                    return 0;
                }

                return otherSources.size();
            }

            @Override
            public Source getItem(int position) {
                return SourceCollection.getInstance().getOtherSources(cemetery.getCemeteryId()).get(position);
            }
        }, SourceResult.class, getActivity());

        searchSourcesAdapter = new CustomViewAdapter<>(R.layout.source_result, new CustomViewAdapterDelegate<Source>() {
            @Override
            public int getCount() {
                if(sources == null){
                    return 0;
                }

                return sources.size();
            }

            @Override
            public Source getItem(int position) {
                return sources.get(position);
            }
        }, SourceResult.class, getActivity());

        // Section titles are map keys and must match the order list exactly, so the other-sources
        // title is built the same way in both places, with %s replaced by the cemetery name.
        Map sections = new HashMap<>();
        sections.put(getString(R.string.my_sources), mySourcesAdapter);
        sections.put(getString(R.string.other_sources_in_cemetery).replace("%s", cemetery.getCemeteryName()), otherSourcesAdapter);

        adapter = new CustomViewHeaderAdapter<>(sections, new ArrayList<>(Arrays.asList(getString(R.string.my_sources), getString(R.string.other_sources_in_cemetery).replace("%s", cemetery.getCemeteryName()))), R.layout.source_header, SourceHeader.class, getContext());

        list.setAdapter(adapter);

        // The overlay shows at once if a database load is already underway; collectionChanged
        // hides it later.
        if(SourceCollection.getInstance().isLoadingFromDatabase())
            loading.show();

        // 400 is the interval handed to Debouncer for grouping rapid keystrokes into one call.
        debouncer = new Debouncer<>(new Debouncer.Callback<String>() {
            @Override
            public void call(final String search) {
                // The callback can arrive after the fragment has left its activity, so it quits
                // when there is no activity to post to.
                if(adapter == null || getActivity() == null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty query removes the search-results section and starts no request,
                        // so clearing the box returns the list to the two base sections.
                        if (search == null || search.length() == 0) {
                            adapter.removeSection(getString(R.string.search_results));
                            adapter.notifyDataSetChanged();
                            return;
                        } else {
                            loading.show();
                        }

                        try{
                            // A previous search that is still running is cancelled, so only the
                            // latest query keeps a live request; finished or cancelled requests
                            // are left alone.
                            if(sourceRequest != null && !sourceRequest.isCancelled() && !sourceRequest.isDone()){
                                sourceRequest.cancel(true);
                                sourceRequest = null;
                            }
                        }catch(CancelledKeyException e){}

                        sourceRequest = SourceService.search(search, cemetery.getCemeteryId(), new FutureCallback<List<Source>>() {
                            @Override
                            public void onCompleted(Exception e, List<Source> result) {
                                sourceRequest = null;
                                loading.hide();

                                // On an error or a null result, the previous results and sections
                                // stay as they were and only the overlay is hidden.
                                if(e != null || result == null) {
                                    return;
                                }

                                sources = result;

                                // The search-results section is registered with 0 as its index
                                // argument each time a search succeeds.
                                adapter.addSection(getString(R.string.search_results), searchSourcesAdapter, 0);
                                adapter.notifyDataSetChanged();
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
        // This pairs with addListener in onCreateView, so the singleton stops calling
        // collectionChanged once this view is gone.
        SourceCollection.getInstance().removeListener(this);
        super.onDestroyView();
    }

    public void onSelectSource(int position){
        // Positions count over the whole sectioned list, so the item may not be a Source; anything
        // else is ignored.
        Object item = adapter.getItem(position);
        if(item instanceof Source) {
            Intent returnIntent = new Intent();
            // camera_type 6, the source and the cemetery form the result the calling activity
            // receives; the create-source screen returns the same extras.
            returnIntent.putExtra("camera_type", 6);
            returnIntent.putExtra("source", (Source) item);
            returnIntent.putExtra("cemetery", cemetery);

            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        }
    }

    public void onSearchChanged(Editable e){
        // Only text that differs from the last seen value reaches the debouncer. For example, a
        // repeat notification with the same text "a" is dropped, while a change from "a" to "ab"
        // triggers a search.
        if(!e.toString().equals(search)){
            debouncer.call(e.toString());
        }

        search = e.toString();
    }

    public void addSource(){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_right, R.anim.slide_in_from_left, R.anim.slide_out_from_left);
        // Adding the transaction to the back stack lets Back return to this list; the four
        // animations are enter, exit, pop-enter and pop-exit.
        transaction.addToBackStack(getString(R.string.account));
        transaction.replace(R.id.fragmentLayout, SupportingRecordCreateSourceFragment.getInstance(cemetery), getString(R.string.account));

        transaction.commit();
    }

    public void clearSearch(){
        // setText also fires onSearchChanged, whose empty query removes the section after the
        // debounce; removing it here too updates the list at once.
        searchText.setText("");
        adapter.removeSection(getString(R.string.search_results));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void collectionChanged(ObservableCollection collection) {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The overlay follows isLoadingFromDatabase on every change notification.
        if(SourceCollection.getInstance().isLoadingFromDatabase()) {
            loading.show();
        }else {
            loading.hide();
        }
    }

    @Override
    public int getCount() {
        // This supplies the items for the my-sources section; null from the collection counts as
        // an empty section.
        List<Source> mySources = SourceCollection.getInstance().getMySources(cemetery.getCemeteryId());

        if(mySources == null){
            return 0;
        }

        return mySources.size();
    }

    @Override
    public Source getItem(int position) {
        List<Source> mySources = SourceCollection.getInstance().getMySources(cemetery.getCemeteryId());

        // The list is read again here, and getItem assumes getCount saw a non-null list covering
        // this position.
        return mySources.get(position);
    }

    @Override
    public void populateView(Source source, SourceResult currentView) {
        currentView.showEditMode(edit);
    }
}
