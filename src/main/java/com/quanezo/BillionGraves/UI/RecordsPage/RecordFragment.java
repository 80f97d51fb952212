/*
 * Shows one record as a list. The instance factory stores the record and the purchase in the
 * fragment's arguments, and onCreate reads them back. onCreateView then inflates the layout,
 * injects the list and attaches a RecordsAdapter built from the record and the host activity.
 * onCreate reads getArguments directly, so the fragment has to be created through instance.
 */
package com.quanezo.BillionGraves.UI.RecordsPage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.models.PortalPurchase;

public class RecordFragment extends Fragment {

	private View mainView;

	private AbsRecord record;

	private PortalPurchase purchase;

	private RecordsAdapter adapter;

	ListView list;

	/**
	 * Values go into the arguments Bundle rather than fields, so they survive when the system
	 * recreates the fragment. Both objects must therefore be Serializable.
	 */
	public static RecordFragment instance(AbsRecord record, PortalPurchase purchase) {
		RecordFragment fragment = new RecordFragment();

		Bundle args = new Bundle();
		args.putSerializable("record", record);
		args.putSerializable("purchase", purchase);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.record = (AbsRecord) this.getArguments().getSerializable("record");
		this.purchase = (PortalPurchase) this.getArguments().getSerializable("purchase");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mainView = inflater.inflate(R.layout.record_fragment, container, false);

		// Injection must come before setAdapter, because list stays null until ButterKnife assigns
		// it.
		ButterKnife.inject(this, this.mainView);

		this.adapter = new RecordsAdapter(this.record, this.getActivity());
		this.list.setAdapter(this.adapter);

		return this.mainView;
	}
}
