/*
 * Binds the views of a request screen to a RequestFragment.RequestController and wires five
 * buttons to its actions. inject looks up thirteen views by id in the source, casts each to its
 * field type, and stores it on the target. reset clears the same thirteen fields. inject has to
 * run before the controller's setters touch these fields, and reset only drops the references.
 */
package com.quanezo.BillionGraves.UI.Request;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.views.BGMediaViewPager;

public class RequestFragment$RequestController$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RequestFragment.RequestController target, Object source) {
    // ButterKnife's findRequiredView throws if the id is absent from the source, and the text
    // passed here names the field in that error. A layout without any of these ids fails at inject
    // time, not later with a null field.
    target.images = (BGMediaViewPager) finder.findRequiredView(source, R.id.images, "field 'images'");
    View view;
    view = finder.findRequiredView(source, R.id.acceptButton, "field 'acceptButton' and method 'acceptRequest'");
    target.acceptButton = (Button) view;
    // Each listener captures the final target and forwards the click to one controller method. For
    // example, tapping acceptButton runs target.acceptRequest(), the same action the accept menu
    // item triggers.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.acceptRequest();
      }
    });
    view = finder.findRequiredView(source, R.id.takePhotoButton, "field 'takePhotoButton' and method 'takePhoto'");
    target.takePhotoButton = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.takePhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.uploadButton, "field 'uploadButton' and method 'uploadPhotos'");
    target.uploadButton = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.uploadPhotos();
      }
    });
    view = finder.findRequiredView(source, R.id.findCemeteryButton, "field 'findCemeteryButton' and method 'findCemetery'");
    target.findCemeteryButton = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.findCemetery();
      }
    });
    target.namesWrapper = (LinearLayout) finder.findRequiredView(source, R.id.names, "field 'namesWrapper'");
    target.notesWrapper = (LinearLayout) finder.findRequiredView(source, R.id.notesWrapper, "field 'notesWrapper'");
    target.notes = (TextView) finder.findRequiredView(source, R.id.notes, "field 'notes'");
    target.cemeteryInformationWrapper = (LinearLayout) finder.findRequiredView(source, R.id.cemeteryInformationWrapper, "field 'cemeteryInformationWrapper'");
    target.cemeteryInformation = (TextView) finder.findRequiredView(source, R.id.cemeteryInformation, "field 'cemeteryInformation'");
    target.cemeteryAddress = (TextView) finder.findRequiredView(source, R.id.cemeteryAddress, "field 'cemeteryAddress'");
    target.volunteersWrapper = (LinearLayout) finder.findRequiredView(source, R.id.volunteers, "field 'volunteersWrapper'");
    // chat is stored as a plain View, so any view type in the layout can carry this id and still
    // open the chat.
    view = finder.findRequiredView(source, R.id.chat, "field 'chat' and method 'showChat'");
    target.chat = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        View p0
      ) {
        target.showChat();
      }
    });
  }

  /**
   * reset only nulls the fields. The click listeners set in inject stay on the views, so a view
   * that outlives reset still calls back into the target.
   */
  public static void reset(RequestFragment.RequestController target) {
    target.images = null;
    target.acceptButton = null;
    target.takePhotoButton = null;
    target.uploadButton = null;
    target.findCemeteryButton = null;
    target.namesWrapper = null;
    target.notesWrapper = null;
    target.notes = null;
    target.cemeteryInformationWrapper = null;
    target.cemeteryInformation = null;
    target.cemeteryAddress = null;
    target.volunteersWrapper = null;
    target.chat = null;
  }
}
