/*
 * Fragment that offers three photo choices. The headstone and cemetery gate choices hand a
 * camera_type code back to the launching activity and finish it. The supporting-record choice
 * stays inside the activity and swaps in the location picker. Clicks arrive through the view
 * injector, which is wired in onCreateView.
 */
package com.quanezo.BillionGraves.UI.Home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class SelectPhotoTypeFragment extends Fragment {
    private View mainView;

    public SelectPhotoTypeFragment() { }

    public static SelectPhotoTypeFragment getInstance() {
        return new SelectPhotoTypeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.select_photo_type_fragment, container, false);
        // Binding has to follow inflation, since the click targets are looked up inside mainView.
        ButterKnife.inject(this, mainView);

        return mainView;
    }

    // Return camera type 0 to the calling activity and close
    public void startCamera() {
        Intent data = new Intent();
        data.putExtra("camera_type", 0); // headstone
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * Replaces whatever is in R.id.fragmentLayout with the location chooser and records the step
     * on the back stack, so Back brings this screen again. The hosting activity must contain that
     * container.
     */
    public void showSupportingRecordFlow() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // The four animations are enter and exit for the push, then enter and exit used when the
        // back stack pops.
        ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_from_right, R.anim.slide_in_from_left, R.anim.slide_out_from_left);
        ft.addToBackStack(getString(R.string.account)).replace(R.id.fragmentLayout, SupportingRecordChooseLocationFragment.getInstance(), getString(R.string.account)).commit();
    }

    // Return camera type 4 to the calling activity and close
    public void startCameraForCemeteryGate() {
        Intent data = new Intent();
        data.putExtra("camera_type", 4); // cemetery gate
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
