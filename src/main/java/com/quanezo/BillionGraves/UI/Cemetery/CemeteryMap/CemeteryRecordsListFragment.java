/*
 * Lists grave records for one cemetery from one of two sources. The first is the cemetery's
 * CemeteryRecordsCollection when it holds a valid search; otherwise it is a default
 * RecordSearchResult fetched when the fragment is shown. getCount, getItem, loadMore and
 * hasLoadedAll each choose between them with the same hasValidSearch test, and collectionChanged
 * points the LoadMoreAdapter's listener at the matching source. Collection changes are observed
 * only between onResume and onPause. Tapping a row opens that record's details screen.
 */
package com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.BaseFragment;
import com.quanezo.BillionGraves.UI.Records.RecordDetails.RecordDetailsActivity;
import com.quanezo.BillionGraves.UI.Records.RecordResultView;
import com.quanezo.BillionGraves.UI.ToolbarSpinnerActivity;
import com.quanezo.BillionGraves.collections.CemeteryRecordsCollection;
import com.quanezo.BillionGraves.collections.ObservableCollection;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.RecordSearchResult;
import com.quanezo.BillionGraves.services.RecordsService;
import com.quanezo.BillionGraves.util.CustomViewAdapter;
import com.quanezo.BillionGraves.util.CustomViewAdapterDelegate;
import com.quanezo.BillionGraves.util.LoadMoreAdapter;

import java.util.concurrent.Future;

/**
 * One object serves as the row delegate, the collection observer, the load-more source and the
 * default result's listener.
 */
public class CemeteryRecordsListFragment extends BaseFragment implements CustomViewAdapterDelegate<AbsRecord>, ObservableCollection.ObservableCollectionListener, LoadMoreAdapter.LoadMoreInterface, RecordSearchResult.RecordSearchResultListener {
	private Cemetery cemetery;
	private View mainView;

	ListView list;
	private CustomViewAdapter<RecordResultView, AbsRecord> recordsAdapter;
	private Future request;
	private LoadMoreAdapter adapter;
	private RecordSearchResult records;

	public static CemeteryRecordsListFragment getInstance(Cemetery cemetery) {
		CemeteryRecordsListFragment instance = new CemeteryRecordsListFragment();
		Bundle args = new Bundle();
		args.putSerializable("cemetery", cemetery);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			cemetery = (Cemetery) getArguments().getSerializable("cemetery");
		}
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration here pairs with removal in onPause, so collection changes made while the
		// fragment is paused do not reach it.
		if (cemetery != null)
			CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).addListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (cemetery != null)
			CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).removeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.requests_list_fragment, container, false);
		ButterKnife.inject(this, mainView);

		// recordsAdapter builds RecordResultView rows from record_result_view and uses this
		// fragment as its delegate. The LoadMoreAdapter wraps it and is given this fragment as its
		// LoadMoreInterface.
		recordsAdapter = new CustomViewAdapter<RecordResultView, AbsRecord>(R.layout.record_result_view, this, RecordResultView.class, getActivity());
		adapter = new LoadMoreAdapter(recordsAdapter, getActivity(), this);
		list.setAdapter(adapter);

		return mainView;
	}

	public void showRecord(int position) {
		// The position is resolved through getItem, so the record comes from whichever source is
		// active at the moment of the tap.
		startActivity(RecordDetailsActivity.getIntent(getItem(position), getContext()));
		getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
	}

	@Override
	public int getCount() {
		// A valid search in the collection takes precedence over the default result; with neither,
		// the count is 0.
		if (cemetery != null && CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).hasValidSearch())
			return CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).size();
		if (records == null)
			return 0;
		return records.size();
	}

	@Override
	public AbsRecord getItem(int position) {
		if (cemetery != null && CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).hasValidSearch())
			return CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).getRecord(position);
		if (records != null)
			return records.get(position);
		return null;
	}

	@Override
	public void collectionChanged(ObservableCollection collection) {
		// Without a valid search, the adapter's listener becomes the default result, which is
		// still null until setIsShowing's request completes.
		if (CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).hasValidSearch())
			adapter.setListener(this);
		else
			adapter.setListener(records);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void loadMore() {
		if (CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).hasValidSearch())
			CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).loadMoreRecords();
		else
			records.loadMore();
	}

	@Override
	public boolean hasLoadedAll() {
		// Returns true for a missing cemetery, collection or default result. A valid search and the
		// default result each report their own state.
		if (cemetery == null)
			return true;
		if (CemeteryRecordsCollection.collection(cemetery.getCemeteryId()) == null)
			return true;
		if (CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).hasValidSearch())
			return CemeteryRecordsCollection.collection(cemetery.getCemeteryId()).hasLoadedAll();
		if (records == null)
			return true;
		return records.hasLoadedAll();
	}

	public void setIsShowing(boolean isShowing) {
		// The default result is fetched only while showing and when nothing is loaded yet, so
		// showing again after 50 records have arrived sends no request, while an empty result of
		// size 0 is requested again on every show.
		if (isShowing && (records == null || records.size() == 0)) {
			if (getActivity() instanceof ToolbarSpinnerActivity)
				((ToolbarSpinnerActivity) getActivity()).showSpinner();
			// Passes null for the four leading arguments, then the cemetery id, 0 and 50, then the
			// callback. cemetery must be set here, since its id is read without a check.
			request = RecordsService.searchInCemetery(null, null, null, null, cemetery.getCemeteryId(), 0, 50, new FutureCallback<RecordSearchResult>() {
				@Override
				public void onCompleted(Exception e, RecordSearchResult result) {
					// The callback can arrive after the fragment has left its activity; returning
					// at that point keeps the code below from using a missing activity.
					if (getActivity() == null)
						return;
					if (getActivity() instanceof ToolbarSpinnerActivity)
						((ToolbarSpinnerActivity) getActivity()).hideSpinner();
					// An error does not return early, so a non-null result is still stored and the
					// list refreshed alongside the toast. The message falls back to toString when
					// getLocalizedMessage is null.
					if (e != null)
						Toast.makeText(getActivity(), e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString(), Toast.LENGTH_SHORT).show();
					if (result != null) {
						records = result;
						// Registering as the result's listener makes its later changes call
						// recordSearchResultsChanged.
						records.setListener(CemeteryRecordsListFragment.this);
					}
					// adapter stays null until onCreateView runs, so a result that arrives before
					// the view exists is stored without a refresh.
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			}, getContext(), this);
		}
	}

	@Override
	public void recordSearchResultsChanged() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
}
