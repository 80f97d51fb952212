/*
 * Shows a RecordSearchResult as a list with a load-more row and opens the detail screen for a
 * tapped record. The result arrives as a serializable fragment argument, and onCreate registers
 * this fragment as its listener; a change then refreshes the LoadMoreAdapter. Rows come from a
 * CustomViewAdapter that asks this fragment, as its delegate, for count and items, both read
 * through getRecords, so a subclass that overrides getRecords replaces the data source. The
 * adapter only exists after onCreateView, so change notifications depend on the view having been
 * created.
 */
package com.quanezo.BillionGraves.UI.Records;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Records.RecordDetails.RecordDetailsActivity;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.models.RecordSearchResult;
import com.quanezo.BillionGraves.util.CustomViewAdapter;
import com.quanezo.BillionGraves.util.CustomViewAdapterDelegate;
import com.quanezo.BillionGraves.util.LoadMoreAdapter;
import com.quanezo.BillionGraves.views.LoadingOverlay;

public class RecordResultsFragment extends Fragment implements CustomViewAdapterDelegate<AbsRecord>,
        RecordSearchResult.RecordSearchResultListener {

    private RecordSearchResult records;
    private CustomViewAdapter<RecordResultView, AbsRecord> recordsAdapter;
    private LoadMoreAdapter adapter;
    private View mainView;

    ListView list;
    LoadingOverlay loading;

    public static RecordResultsFragment getInstance(RecordSearchResult records) {
        RecordResultsFragment f = new RecordResultsFragment();
        Bundle b = new Bundle();
        // Keeping the result in the arguments lets the fragment get it back when the system
        // recreates it.
        b.putSerializable("records", records);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as with NearestRecordResultsFragment.getInstance, records stays null
        // and getRecords supplies it.
        if (getArguments() != null) records = (RecordSearchResult) getArguments().getSerializable("records");
        // From here on, notifications call recordSearchResultsChanged, which uses adapter, and
        // adapter is null until onCreateView.
        getRecords().setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.record_results_fragment, container, false);

        ButterKnife.inject(this, mainView);
        // Passing this as delegate makes the row adapter read getCount and getItem from this
        // fragment.
        recordsAdapter = new CustomViewAdapter<>(R.layout.record_result_view, this, RecordResultView.class, getActivity());
        // The outer adapter wraps the row adapter and is also given the result itself.
        adapter = new LoadMoreAdapter(recordsAdapter, getActivity(), getRecords());
        list.setAdapter(adapter);
        return mainView;
    }

    public void showRecord(int index) {
        // For example, with 20 records, tapping position 20 hits the extra row and opens nothing.
        if (index >= getRecords().size()) return; // load more was pushed

        AbsRecord selectedRecord = getItem(index);

        Intent intent = RecordDetailsActivity.getIntent(selectedRecord, getContext());
        startActivity(intent);
        // Setting the transition right after startActivity makes the new screen slide in from the
        // right.
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
    }

    @Override
    public int getCount() {
        return getRecords().size();
    }

    @Override
    public AbsRecord getItem(int position) {
        return getRecords().get(position);
    }

    @Override
    public void recordSearchResultsChanged() {
        adapter.notifyDataSetChanged();
    }

    public RecordSearchResult getRecords() {
        // Falls back to an empty default result so callers never get null.
        if (records == null) records = new RecordSearchResult();
        return records;
    }

}
