/*
 * Binds the views of a PhotosByCemeteryFragment layout to the fragment's package-private fields
 * and connects click handlers to its methods. Each view is looked up by id in the source through
 * ButterKnife's Finder. inject has to run once the layout exists and before the fragment reads any
 * of these fields. reset sets the fields back to null so the fragment no longer refers to the
 * views.
 */
package com.quanezo.BillionGraves.UI.Photos;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.views.SideloadInfoBar;

public class PhotosByCemeteryFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PhotosByCemeteryFragment target, Object source) {
        // The description string names both the field and the method, and ButterKnife uses it in
        // the error it raises when the id is absent. The item listener passes the tapped row's
        // position straight through, so a tap on row 3 calls showPhotosInCemetery(3).
        View view = finder.findRequiredView(source, R.id.list, "field \'list\' and method \'showPhotosInCemetery\'");
        target.list = ((ListView)(view));
        ((AdapterView<?>)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.showPhotosInCemetery(position);
            }
        });

        view = finder.findRequiredView(source, R.id.unUploadedCount, "field \'unUploadedCount\'");
        target.unUploadedCount = ((TextView)(view));

        view = finder.findRequiredView(source, R.id.unUploadedWrapper, "field \'unUploadedWrapper\'");
        target.unUploadedWrapper = view;

        view = finder.findRequiredView(source, R.id.selectedInfo, "field \'selectedInfo\'");
        target.selectedInfo = ((SideloadInfoBar)(view));

        view = finder.findRequiredView(source, R.id.uploadInfo, "field \'uploadInfo\'");
        target.uploadInfo = ((SideloadInfoBar)(view));

        view = finder.findRequiredView(source, R.id.usbInfo, "field \'usbInfo\'");
        target.usbInfo = ((SideloadInfoBar)(view));

        view = finder.findRequiredView(source, R.id.sideloadInfo, "field \'sideloadInfo\'");
        target.sideloadInfo = ((SideloadInfoBar)(view));

        // The upload view is both stored and made clickable, and every click starts
        // uploadAllUnUploadedImages on the fragment.
        view = finder.findRequiredView(source, R.id.upload, "field \'upload\' and method \'uploadAllUnUploadedImages\'");
        target.upload = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                target.uploadAllUnUploadedImages();
            }
        });

        view = finder.findRequiredView(source, R.id.spinner, "field \'spinner\'");
        target.spinner = ((ProgressBar)(view));

        view = finder.findRequiredView(source, R.id.noPhotos, "field \'noPhotos\'");
        target.noPhotos = view;

        view = finder.findRequiredView(source, R.id.uploadInformationSheet, "field \'uploadInformationSheet\'");
        target.uploadInformationSheet = view;

        view = finder.findRequiredView(source, R.id.selectedInfoWrapper, "field \'selectedInfoWrapper\'");
        target.selectedInfoWrapper = view;

        // openUploadOptions and closeUploadOptions only receive click listeners. No field holds
        // them, so reset has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.openUploadOptions, "method \'openStatusView\'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                target.openStatusView();
            }
        });

        view = finder.findRequiredView(source, R.id.closeUploadOptions, "method \'closeStatusView\'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                target.closeStatusView();
            }
        });
    }

    /**
     * Clears the twelve fields that inject assigned. The listeners set in inject stay on the views
     * themselves.
     */
    public static void reset(PhotosByCemeteryFragment target) {
        target.list = null;
        target.unUploadedCount = null;
        target.unUploadedWrapper = null;
        target.selectedInfo = null;
        target.uploadInfo = null;
        target.usbInfo = null;
        target.sideloadInfo = null;
        target.upload = null;
        target.spinner = null;
        target.noPhotos = null;
        target.uploadInformationSheet = null;
        target.selectedInfoWrapper = null;
    }
}
