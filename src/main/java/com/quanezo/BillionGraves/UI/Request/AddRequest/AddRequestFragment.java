/*
 * Shows the form for requesting records at one cemetery. The fragment receives the cemetery
 * through its arguments, inflates the form and hands the view to an inner controller, which
 * collects names into a list, redraws one row per name under the names container, and on submit
 * sends a RecordRequest through RequestService. A successful send finishes the hosting activity; a
 * failure shows a toast and allows another attempt.
 */
package com.quanezo.BillionGraves.UI.Request.AddRequest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.models.RecordRequest;
import com.quanezo.BillionGraves.models.RecordRequestName;
import com.quanezo.BillionGraves.services.RequestService;

import java.util.ArrayList;
import java.util.List;

public class AddRequestFragment extends Fragment
{

    private LayoutInflater inflater;
    private Cemetery cemetery;
    private View mainView;
    private AddRequestController controller;

    /**
     * Arguments are kept by the fragment manager across recreation, so the cemetery survives where
     * a constructor parameter would not.
     */
    public static AddRequestFragment getInstance(Cemetery cemetery) {
		AddRequestFragment instance = new AddRequestFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("cemetery", cemetery);
		instance.setArguments(bundle);
		return instance;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cemetery = (Cemetery)getArguments().getSerializable("cemetery");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mainView = inflater.inflate(R.layout.add_request_fragment, container, false);
		// Kept so the controller can inflate name rows later, outside onCreateView.
		this.inflater = inflater;
		controller = new AddRequestController(mainView, this);
		return mainView;
    }

    /**
     * Being an inner class, its getActivity and cemetery uses resolve to the enclosing fragment.
     */
    public class AddRequestController implements AddRequestNameView.DeleteNameListener {
		private final View mainView;
        private final AddRequestFragment fragment;
        EditText givenNames;
        EditText familyNames;
        EditText birthYear;
        EditText deathYear;
        EditText notes;
		ViewGroup names;
		private List<RecordRequestName> addedNames = new ArrayList<>();
		private List<Object> nameViews;
		private boolean sending;

        public AddRequestController(View mainView, AddRequestFragment fragment) {
			this.mainView = mainView;
            this.fragment = fragment;
			ButterKnife.inject(this, mainView);
		}

		/**
		 * Takes the inputs as typed, with no check, so a name may be all empty strings; the new
		 * entry is appended, every row is rebuilt, and the notes field is left untouched.
		 */
		public void addName() {
			String givenNames = this.givenNames.getText().toString();
			String familyNames = this.familyNames.getText().toString();
			String birthYear = this.birthYear.getText().toString();
			String deathYear = this.deathYear.getText().toString();
			RecordRequestName name = new RecordRequestName();
			name.setGivenNames(givenNames);
			name.setFamilyNames(familyNames);
			name.setBirthYear(birthYear);
			name.setDeathYear(deathYear);
			addedNames.add(name);
			setNames(addedNames);
			this.givenNames.setText("");
			this.familyNames.setText("");
			this.birthYear.setText("");
			this.deathYear.setText("");
		}

        @Override
		public void deleteName(RecordRequestName name) {
			addedNames.remove(name);
			setNames(addedNames);
		}

		private void setNames(List<RecordRequestName> addedNames) {
			if(nameViews==null) {
				nameViews = new ArrayList<>();
			} else {
				// the first child stays, only the name rows are replaced
				names.removeViews(1, names.getChildCount() - 1);
				nameViews = new ArrayList<>();
			}
			if(names==null){
				return;
			}
			// Rows are rebuilt from the whole list, each pointing back at this controller for
			// deletion; with three names, three fresh rows follow the kept first child.
			for(RecordRequestName name : addedNames) {
				AddRequestNameView view = AddRequestNameView.inflate(inflater, names, false);
				view.setName(name);
				view.setDeleteListener(this);
				names.addView(view);
			}
		}

		public void addRequest() {
			// sending is only reset on failure, so after a successful send further taps are
			// ignored until the activity closes.
			if(sending) {
				return;
			}
			sending = true;
			// Text left in either name field counts as a last name to include; years alone are not
			// added.
			if(givenNames.getText().length()!=0 || familyNames.getText().length()!=0) {
				addName();
			}
			RecordRequest request = new RecordRequest();
			request.setNames(addedNames);
			request.setComments(notes.getText().toString());
			request.setCemeteryId(cemetery.getCemeteryId());
			// The activity is finished only when e is not set, and only while the fragment is
			// still attached.
			RequestService.addRequest(request, new FutureCallback<RecordRequest>() {
				@Override
				public void onCompleted(Exception e, RecordRequest requests) {
					if(e != null) {
						sending = false;
						if(getActivity()!=null) {
							Toast.makeText(getActivity(), "The request could not be sent.", Toast.LENGTH_LONG).show();
						}
						return;
					}
					if(getActivity()!=null) {
						getActivity().finish();
					}
				}
			}, getActivity(), this);
		}

    }
}
