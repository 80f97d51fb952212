/*
 * Binds the transcription screen's views from a layout source into TranscribeActivity's
 * package-private fields, and attaches click listeners that send each of the six date buttons to
 * its handler on the activity. inject must run before the activity reads any of these fields;
 * reset nulls every field it sets.
 */
package com.quanezo.BillionGraves.UI.Transcribe;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class TranscribeActivity$$ViewInjector {
  /**
   * source is where views are looked up; for an activity it is the activity itself.
   * findRequiredView fails when an id is absent, and the description string names the field and
   * any method bound to that view.
   */
  public static void inject(ButterKnife.Finder finder, final com.quanezo.BillionGraves.UI.Transcribe.TranscribeActivity target, Object source) {
    target.list = (RecyclerView) finder.findRequiredView(source, R.id.list, "field 'list'");
    target.advancedDate = finder.findRequiredView(source, R.id.advancedDate, "field 'advancedDate'");
    // view is reused for each button that needs both a field and a listener, so the same lookup
    // serves the cast and the listener.
    View view;
    view = finder.findRequiredView(source, R.id.gregorianDay, "field 'gregorianDay' and method 'onGregorianDayClicked'");
    target.gregorianDay = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          // The clicked view p0 is ignored; each listener always calls the one handler paired with
          // its button.
          target.onGregorianDayClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.gregorianMonth, "field 'gregorianMonth' and method 'onGregorianMonthClicked'");
    target.gregorianMonth = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onGregorianMonthClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.gregorianYear, "field 'gregorianYear' and method 'onGregorianYearClicked'");
    target.gregorianYear = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onGregorianYearClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.hebrewDay, "field 'hebrewDay' and method 'onHebrewDayClicked'");
    target.hebrewDay = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onHebrewDayClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.hebrewMonth, "field 'hebrewMonth' and method 'onHebrewMonthClicked'");
    target.hebrewMonth = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onHebrewMonthClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.hebrewYear, "field 'hebrewYear' and method 'onHebrewYearClicked'");
    target.hebrewYear = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onHebrewYearClicked();
        }
      });
    target.afterSunset = (SwitchCompat) finder.findRequiredView(source, R.id.afterSunset, "field 'afterSunset'");
    target.otherNamesView = (OtherNamesView) finder.findRequiredView(source, R.id.otherNamesView, "field 'otherNamesView'");
    // The field name differs from its layout id: fullscreenText is bound to R.id.largeEditText.
    target.fullscreenText = (EditText) finder.findRequiredView(source, R.id.largeEditText, "field 'fullscreenText'");
  }

  /**
   * Clears the same eleven fields inject assigns so the activity stops holding the views; the
   * listeners set on the views are not removed.
   */
  public static void reset(com.quanezo.BillionGraves.UI.Transcribe.TranscribeActivity target) {
    target.list = null;
    target.advancedDate = null;
    target.gregorianDay = null;
    target.gregorianMonth = null;
    target.gregorianYear = null;
    target.hebrewDay = null;
    target.hebrewMonth = null;
    target.hebrewYear = null;
    target.afterSunset = null;
    target.otherNamesView = null;
    target.fullscreenText = null;
  }
}
