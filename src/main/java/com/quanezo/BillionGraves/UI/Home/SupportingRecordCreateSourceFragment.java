/*
 * Collects a new supporting-record source for a cemetery and returns it to the calling activity.
 * SupportingRecordTypeAdapter fills the form's type spinner; addImage launches the camera and
 * onActivityResult shows the returned image. closeAndStart builds a Source, saves it locally,
 * tries the server when online, then finishes the activity with the source as its result. The save
 * button is enabled only while a name is entered and a spinner position above 0 is selected.
 */
package com.quanezo.BillionGraves.UI.Home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Camera.CameraActivity;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.database.Source;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.util.DeviceMethods;
import com.quanezo.BillionGraves.views.LoadingOverlay;

import fr.ganfra.materialspinner.MaterialSpinner;

public class SupportingRecordCreateSourceFragment extends Fragment {
    private static final String TAG = "CreateSourceFragment";
    private Cemetery cemetery;
    private View mainView;
    LoadingOverlay loading;
    MaterialSpinner type;
    EditText name;
    EditText description;
    ImageView image;
    Button save;
    private Image sourceImage;
    private SupportingRecordTypeAdapter typeAdapter;
    /**
     * This request code ties the camera activity's result back to onActivityResult.
     */
    private static final int CAMERA_ACTIVITY = 101;

    /**
     * The cemetery travels in the arguments bundle so onCreate can read it back; creating the
     * fragment any other way leaves getArguments null and onCreate fails.
     */
    public static SupportingRecordCreateSourceFragment getInstance(Cemetery c){
        SupportingRecordCreateSourceFragment fragment = new SupportingRecordCreateSourceFragment();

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
        mainView = inflater.inflate(R.layout.supporting_record_create_source_fragment, container, false);

        ButterKnife.inject(this, mainView);

        typeAdapter = new SupportingRecordTypeAdapter(getContext(),this);
        type.setAdapter(typeAdapter);

        return mainView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == CAMERA_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                // -1 is the fallback when the extra is absent, and it is passed on to Image
                // unchanged.
                long imageID = data.getLongExtra("image_taken", -1);

                sourceImage = new Image(imageID, getContext());

                // The preview path is the image's file location plus a .jpg suffix, which Glide
                // loads as a file URI.
                String imagePath = "file://" + sourceImage.getFileLocation() + ".jpg";
                Log.d(TAG, imagePath);
                Glide.with(getContext()).load(Uri.parse(imagePath )).into(image);
                image.setVisibility(View.VISIBLE);
            }
        }
    }

    public void addImage(){
        Intent intent = CameraActivity.getStartIntentForSourceMedia(getActivity());
        intent.putExtra("get_picture",true);
        startActivityForResult(intent, CAMERA_ACTIVITY);
    }

    public void closeAndStart(){
        // Spinner position 0 is not a type, so position n maps to adapter item n - 1; for example,
        // position 1 yields the first Source.Type. The image id is -1 when no picture was taken.
        final Source source = new Source(typeAdapter.getItem(type.getSelectedItemPosition() - 1).toString(), name.getText().toString(), description.getText().toString(), cemetery.getCemeteryId(), (sourceImage != null) ? sourceImage.getId() : -1, App.app().getUserId_2());

        source.save(getContext(), new Source.SourceSaveCallback() {
            @Override
            public void cb(long sourceId) {
                // The local save completes first, so the source exists on the device whether or
                // not the server upload runs.
                if(DeviceMethods.haveInternet(getContext())) {
                    source.saveToServer(new FutureCallback<Source>() {
                        @Override
                        public void onCompleted(Exception e, Source result) {
                            // The activity finishes with the locally saved source whatever the
                            // server call reports; the extras match those sent by the
                            // choose-source screen.
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("camera_type", 6);
                            returnIntent.putExtra("source", source);
                            returnIntent.putExtra("cemetery", cemetery);

                            getActivity().setResult(Activity.RESULT_OK, returnIntent);
                            getActivity().finish();
                        }
                    }, getContext(), SupportingRecordCreateSourceFragment.this);

                }else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("camera_type", 6);
                    returnIntent.putExtra("source", source);
                    returnIntent.putExtra("cemetery", cemetery);

                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
            }
        });
    }

    public void onNameChanged(Editable e){
        updateSaveDisabled();
    }

    public void updateSaveDisabled(){
        // This requires a non-empty name and a spinner position above 0, the same offset that
        // closeAndStart subtracts.
        save.setEnabled(name.getText().length() > 0  && type.getSelectedItemPosition() > 0);
    }
}
