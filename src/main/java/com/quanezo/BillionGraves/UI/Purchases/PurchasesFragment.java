/*
 * Shows the new and recent purchases of one portal cemetery and opens the record screen for a
 * tapped purchase. The cemetery id travels in the arguments bundle built by instance. onCreate
 * resolves the id to a PortalCemetery through the shared PortalCollection, and onCreateView binds
 * the views and installs a PurchasesAdapter over that cemetery. While resumed, the fragment
 * listens to PortalCollection and asks it to reload. Each change re-resolves the cemetery by id,
 * hands it to the adapter and redraws the list.
 */
package com.quanezo.BillionGraves.UI.Purchases;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Records.RecordsActivity;
import com.quanezo.BillionGraves.collections.ObservableCollection;
import com.quanezo.BillionGraves.collections.PortalCollection;
import com.quanezo.BillionGraves.models.PortalCemetery;
import com.quanezo.BillionGraves.models.PortalPurchase;
import com.quanezo.BillionGraves.util.CustomViewAdapterDelegate;

public class PurchasesFragment extends Fragment implements CustomViewAdapterDelegate<PortalPurchase>, ObservableCollection.ObservableCollectionListener {

    private PurchasesAdapter adapter;
    private PortalCemetery portalCemetery;
    private String cemeteryId;
    private View mainView;
    // Injected by PurchasesFragment$$ViewInjector
    TextView cemeteryName;
    ListView list;

    /**
     * Unlike constructor parameters, arguments are kept when the system re-creates the fragment,
     * so onCreate can read the id back afterwards.
     */
    public static PurchasesFragment instance(String cemeteryId) {
        PurchasesFragment fragment = new PurchasesFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("cemeteryId", cemeteryId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cemeteryId = (String)getArguments().getSerializable("cemeteryId");
        // The cemetery is looked up by id in the shared collection rather than passed in;
        // collectionChanged repeats this lookup after every reload.
        portalCemetery = PortalCollection.collection().portalForCemeteryId(cemeteryId);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.purchases_fragment, container, false);
        // Views are bound against mainView, the freshly inflated layout, because the fragment's
        // own view is set only after onCreateView returns.
        ButterKnife.inject(this, mainView);

        cemeteryName.setText(portalCemetery.getCemeteryName());

        adapter = new PurchasesAdapter(portalCemetery, getActivity());
        list.setAdapter(adapter);

        return mainView;
    }

    @Override public void onResume() {
        super.onResume();
        // The listener is registered before reload so a change reported by the reload can reach
        // collectionChanged; onPause removes it, so a paused fragment no longer reacts.
        PortalCollection.collection().addListener(this);
        PortalCollection.collection().reload();
    }

    @Override public void onPause() {
        super.onPause();
        PortalCollection.collection().removeListener(this);
    }

    public void selectPurchase(int position) {
        // The position uses the adapter's header-inclusive numbering, so header rows return a
        // String and fail the instanceof check without any action.
        Object obj = adapter.getItem(position);

        if (obj instanceof PortalPurchase) {
            startActivity(RecordsActivity.getStartIntent(portalCemetery, (PortalPurchase) obj, getActivity()));
            // Called right after startActivity so the record screen opens with these slide
            // animations instead of the default transition.
            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_right);
        }
    }

    /**
     * These delegate methods mirror the adapter's new-purchases delegate and read the current
     * portalCemetery on each call.
     */
    @Override public int getCount() {
        return portalCemetery.getNewPurchases().size();
    }

    @Override public PortalPurchase getItem(int position) {
        return (PortalPurchase) portalCemetery.getNewPurchases().get(position);
    }

    @Override public void collectionChanged(ObservableCollection collection) {
        portalCemetery = PortalCollection.collection().portalForCemeteryId(cemeteryId);
        // The adapter holds its own reference, so it must get the new cemetery before
        // notifyDataSetChanged, or the list would redraw from the old object.
        adapter.portalCemetery = portalCemetery;
        adapter.notifyDataSetChanged();
    }
}
