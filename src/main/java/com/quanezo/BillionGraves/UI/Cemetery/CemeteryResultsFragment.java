/*
 * Shows a set of cemetery search results in a list and opens a details screen for a tapped row.
 * getInstance stores the result set in the fragment arguments, and onCreate reads it back and
 * registers this fragment as its change listener. onCreateView builds a per-row adapter that asks
 * this fragment for count and items, then wraps it in a LoadMoreAdapter tied to the same result
 * set. When the result set reports a change, the outer adapter is notified so the list redraws.
 */
package com.quanezo.BillionGraves.UI.Cemetery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Cemetery.CemeteryDetails.CemeteryDetailsFragment;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.CemeterySearchResult;
import com.quanezo.BillionGraves.util.CustomViewAdapter;
import com.quanezo.BillionGraves.util.CustomViewAdapterDelegate;
import com.quanezo.BillionGraves.util.LoadMoreAdapter;

public class CemeteryResultsFragment extends Fragment implements CustomViewAdapterDelegate<Cemetery>,CemeterySearchResult.CemeterySearchResultListener{

    /**
     * Package-visible so the view injector can assign it; it is null until onCreateView has
     * injected the views.
     */
    ListView list;
    private View mainView;
    private LoadMoreAdapter adapter;

    private CemeterySearchResult cemeteries;
    private CustomViewAdapter<CemeteryResult,Cemetery> cemeteriesAdapter;

    /**
     * The empty constructor lets the system recreate the fragment; the data comes from the
     * arguments, not from fields.
     */
    public CemeteryResultsFragment(){

    }

    /**
     * Putting the results in a Bundle keeps them with the fragment when the system recreates it,
     * which constructor fields would not survive.
     */
    public static CemeteryResultsFragment getInstance(CemeterySearchResult cemeteries){
        CemeteryResultsFragment f = new CemeteryResultsFragment();
        Bundle b = new Bundle();
        b.putSerializable("cemeteries", cemeteries);
        f.setArguments(b);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Precondition: the fragment was created through getInstance. Without arguments,
        // getArguments returns null and this line fails.
        cemeteries = (CemeterySearchResult) getArguments().getSerializable("cemeteries");
        cemeteries.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.cemetery_results_fragment, container, false);
        ButterKnife.inject(this, mainView);


        // The row adapter inflates cemetery_result rows using CemeteryResult as the row type, and
        // takes its count and items from this fragment as delegate.
        cemeteriesAdapter = new CustomViewAdapter(R.layout.cemetery_result,this,CemeteryResult.class,getActivity());
        // LoadMoreAdapter wraps the row adapter and also gets the result set. The list is bound to
        // this outer adapter, so it is the one notified on change.
        adapter = new LoadMoreAdapter(cemeteriesAdapter,getActivity(),cemeteries);


        list.setAdapter(adapter);

        return mainView;
    }

    public void showCemetery(int position){
        // The list row index maps straight onto the result set index.
        Cemetery cemetery = cemeteries.get(position);

        FragmentTransaction fragmentManager = this.getActivity().getSupportFragmentManager().beginTransaction();

        // The four animations cover enter, exit, pop-enter and pop-exit, so the details screen
        // slides in and then reverses on back.
        fragmentManager.setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_from_right,R.anim.slide_in_from_left,R.anim.slide_out_from_left);

        // The back stack entry is named after the cemetery.
        fragmentManager.addToBackStack(cemetery.getCemeteryName());
        fragmentManager.replace(R.id.fragmentLayout, CemeteryDetailsFragment.getInstance(cemetery),"Cemetery");
        fragmentManager.commit();
    }

    @Override
    public int getCount() {
        // The count is read live from the result set, so it follows each page the result set
        // gains.
        return cemeteries.size();
    }

    @Override
    public Cemetery getItem(int position) {
        return cemeteries.get(position);
    }

    @Override
    public void cemeterySearchResultsChanged() {
        // Notifying the outer adapter is enough, because the row adapter reads count and items
        // live from the result set through this delegate.
        adapter.notifyDataSetChanged();
    }
}
