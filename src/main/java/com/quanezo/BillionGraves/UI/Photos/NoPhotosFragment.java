/*
 * Placeholder screen that only inflates the no-photos layout; it keeps no state or arguments, so
 * instance() just returns a new fragment.
 */
package com.quanezo.BillionGraves.UI.Photos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quanezo.BillionGraves.R;

public class NoPhotosFragment extends Fragment {
    public static NoPhotosFragment instance(){
        return new NoPhotosFragment();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the fragment manager.
		return inflater.inflate(R.layout.no_photos_fragment, container, false);
	}

}
