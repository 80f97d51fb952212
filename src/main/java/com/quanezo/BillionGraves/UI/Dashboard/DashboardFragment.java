/*
 * Dashboard screen that shows the user's stored profile values (email, name, verification,
 * referrer logo and avatar) and a stats list built by AcheivementsAdapter, and opens
 * AccountFragment. While resumed it listens to the PortalCollection singleton. onResume reloads
 * the collection, registers this listener and rebuilds the display; onPause unregisters.
 * collectionChanged passes the new aggregate cemetery to the existing adapter, which adds or drops
 * the Requests and Orders rows. The account screen stores its changes through ActivityMethods, so
 * returning here shows the new values.
 */
package com.quanezo.BillionGraves.UI.Dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.collections.ObservableCollection;
import com.quanezo.BillionGraves.collections.PortalCollection;
import com.quanezo.BillionGraves.models.PortalCemetery;
import com.quanezo.BillionGraves.services.ImageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DashboardFragment extends Fragment implements ObservableCollection.ObservableCollectionListener{
    private View mainView;
    ImageView user_avatar;
    ImageView referrer;
    TextView user_email;
    TextView user_name;
    TextView verified_status;
    ListView user_stats;
    private PortalCemetery portalCemetery;
    private AcheivementsAdapter adapter;

    public static DashboardFragment getInstance(){
        return new DashboardFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.dashboard_fragment,container,false);
        ButterKnife.inject(this,mainView);
        // This read only seeds the value; later changes arrive through collectionChanged.
        portalCemetery = PortalCollection.collection().getAggregatePortalCemetery();
        return mainView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloading before registering and redisplaying means each return to this screen asks for
        // fresh portal data, and the listener then receives the change.
        PortalCollection.collection().reload();
        PortalCollection.collection().addListener(this);
        displayUserData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering while paused stops collectionChanged from touching views that may no
        // longer be shown.
        PortalCollection.collection().removeListener(this);
    }
    /**
     * The replace is added to the back stack under the account name, so Back, or popBackStack in
     * AccountFragment, restores this fragment. The four animations are for enter, exit, pop-enter
     * and pop-exit.
     */
    public void showAccountActivity(){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right,R.anim.slide_out_from_right,R.anim.slide_in_from_left,R.anim.slide_out_from_left);
        fragmentTransaction.addToBackStack((getString(R.string.account)));
        fragmentTransaction.replace(R.id.fragmentLayout,AccountFragment.getInstance(), getString(R.string.account));
        fragmentTransaction.commit();
    }
    public void displayUserData(){
        user_email.setText(ActivityMethods.getValue("user_email", "", getActivity()));
        user_name.setText(ActivityMethods.getValue("user_name", "", getActivity()));
        verified_status.setText(ActivityMethods.getValue("verified", "", getActivity()));
        String referrerValue = ActivityMethods.getValue("referrer", "", getActivity());
        // A missing or empty referrer shows the default bird logo; an unrecognised value leaves
        // the image as it was.
        if(referrerValue.equals(null) == true || referrerValue.equals("") == true){
            referrer.setImageResource(R.drawable.bg_bird);
        }else{
            if(referrerValue.equals("myheritage")){
                referrer.setImageResource(R.drawable.myheritage);
            }
            if(referrerValue.equals("geni")){
                referrer.setImageResource(R.drawable.geni);
            }
            if(referrerValue.equals("bg-bird")){
                referrer.setImageResource(R.drawable.bg_bird);
            }
        }
        // Each stat map carries only "name" and "value", so the adapter receives no listener for
        // these rows.
        List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();
        Map<String, Object> datum = new HashMap<String, Object>();
        datum.put("name", getString(R.string.headstones_uploaded));
        datum.put("value", ActivityMethods.getValue("images_uploaded", 0, getActivity()));
        items.add(datum);
        Map<String, Object> datum2 = new HashMap<String, Object>();
        datum2.put("name", getString(R.string.headstones_transcribed));
        datum2.put("value", ActivityMethods.getValue("images_transcribed", 0, getActivity()));
        items.add(datum2);
        Map<String, Object> datum3 = new HashMap<String, Object>();
        datum3.put("name", getString(R.string.cemeteries_visited));
        datum3.put("value", ActivityMethods.getValue("cemeteries_visited", 0, getActivity()));
        items.add(datum3);
        // A new adapter is built on each display using the cemetery known at that moment.
        adapter = new AcheivementsAdapter(getActivity(),0,items,portalCemetery);

        user_stats.setAdapter(adapter);
        // The stored avatar value is handed to ImageService to load into user_avatar.
        ImageService.loadImageIntoImageView(ActivityMethods.getValue("users_avatar", "",getActivity()), user_avatar,getActivity());
    }

    @Override
    public void collectionChanged(ObservableCollection portalCollection) {
        portalCemetery = PortalCollection.collection().getAggregatePortalCemetery();
        adapter.portalCemetery = portalCemetery;
        adapter.notifyDataSetChanged();
    }
}
