/*
 * Binds the transcription form's child views into a TranscribeView and attaches its click
 * handlers. inject looks up each child by resource id through the finder, casts it to Button,
 * EditText or ImageView where the field needs one, and stores it on the target. For each clickable
 * child it adds a listener that calls the matching method on the target. The listeners capture the
 * final target, so a click always reaches the view that was injected. reset only nulls the stored
 * fields; the listeners stay on the views.
 */
package com.quanezo.BillionGraves.UI.Transcribe;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

public class TranscribeView$$ViewInjector {
  /**
   * Every lookup uses findRequiredView, so each id must exist under source or the whole injection
   * fails. The description string names the field or method that needed the id, which makes a
   * missing view easy to trace.
   */
  public static void inject(ButterKnife.Finder finder, final TranscribeView target, Object source) {
    // Scratch reference reused for each clickable child: one lookup both fills the typed field and
    // receives the click listener.
    View view;
    // Children kept as plain View, such as this wrapper, the spacer and the date rows, are not
    // cast because the target only toggles their visibility.
    target.advancedTranscribeWrapper = finder.findRequiredView(source, R.id.advancedTranscribeWrapper, "field 'advancedTranscribeWrapper'");
    // The id is image while the field is imageView; the description string records the field name.
    target.imageView = (ImageView) finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.prefixSpacer = finder.findRequiredView(source, R.id.prefixSpacer, "field 'prefixSpacer'");
    target.prefix = (EditText) finder.findRequiredView(source, R.id.prefix, "field 'prefix'");
    target.givenNames = (EditText) finder.findRequiredView(source, R.id.givenNames, "field 'givenNames'");
    target.familyNames = (EditText) finder.findRequiredView(source, R.id.familyNames, "field 'familyNames'");
    target.maidenName = (EditText) finder.findRequiredView(source, R.id.maidenName, "field 'maidenName'");
    target.suffix = (EditText) finder.findRequiredView(source, R.id.suffix, "field 'suffix'");
    target.birthDate = finder.findRequiredView(source, R.id.birthDate, "field 'birthDate'");
    // Each date-part button is both stored and clickable. The target's picker callbacks later
    // write the chosen value back onto this same button's text, so the field and the listener must
    // refer to the same view.
    view = finder.findRequiredView(source, R.id.birthDay, "field 'birthDay' and method 'showBirthDaySelector'");
    target.birthDay = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view) {
          target.showBirthDaySelector();
        }
      });
    view = finder.findRequiredView(source, R.id.birthMonth, "field 'birthMonth' and method 'showBirthMonthSelector'");
    target.birthMonth = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view) {
          target.showBirthMonthSelector();
        }
      });
    view = finder.findRequiredView(source, R.id.birthYear, "field 'birthYear' and method 'showBirthYearSelector'");
    target.birthYear = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view) {
          target.showBirthYearSelector();
        }
      });
    target.deathDate = finder.findRequiredView(source, R.id.deathDate, "field 'deathDate'");
    view = finder.findRequiredView(source, R.id.deathDay, "field 'deathDay' and method 'showDeathDaySelector'");
    target.deathDay = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view) {
          target.showDeathDaySelector();
        }
      });
    view = finder.findRequiredView(source, R.id.deathMonth, "field 'deathMonth' and method 'showDeathMonthSelector'");
    target.deathMonth = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view) {
          target.showDeathMonthSelector();
        }
      });
    view = finder.findRequiredView(source, R.id.deathYear, "field 'deathYear' and method 'showDeathYearSelector'");
    target.deathYear = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view) {
          target.showDeathYearSelector();
        }
      });
    target.birthDateAdvanced = finder.findRequiredView(source, R.id.birthDateAdvanced, "field 'birthDateAdvanced'");
    // The three advanced buttons open no picker here; the target only tells its delegate which
    // date type (birth, marriage or death) to edit.
    view = finder.findRequiredView(source, R.id.birthDateAdvancedButton, "field 'birthDateAdvancedButton' and method 'showAdvancedDatePickerBirth'");
    target.birthDateAdvancedButton = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view) {
          target.showAdvancedDatePickerBirth();
        }
      });
    target.marriageDateAdvanced = finder.findRequiredView(source, R.id.marriageDateAdvanced, "field 'marriageDateAdvanced'");
    view = finder.findRequiredView(source, R.id.marriageDateAdvancedButton, "field 'marriageDateAdvancedButton' and method 'showAdvancedDatePickerMarriage'");
    target.marriageDateAdvancedButton = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view) {
          target.showAdvancedDatePickerMarriage();
        }
      });
    target.deathDateAdvanced = finder.findRequiredView(source, R.id.deathDateAdvanced, "field 'deathDateAdvanced'");
    view = finder.findRequiredView(source, R.id.deathDateAdvancedButton, "field 'deathDateAdvancedButton' and method 'showAdvancedDatePickerDeath'");
    target.deathDateAdvancedButton = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view) {
          target.showAdvancedDatePickerDeath();
        }
      });
    // The names button opens the other-names screen through the target's delegate.
    view = finder.findRequiredView(source, R.id.names, "field 'names' and method 'showOtherNames'");
    target.names = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view) {
          target.showOtherNames();
        }
      });
    // The save button is stored as well as clicked because the target relabels it as add or update
    // for each record.
    view = finder.findRequiredView(source, R.id.save, "field 'save' and method 'saveRecord'");
    target.save = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view) {
          target.saveRecord();
        }
      });
    // Discard, epitaph, notes and magic are bound only for their clicks. No field holds them,
    // which is why reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.discard, "method 'discardRecord'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view) {
          target.discardRecord();
        }
      });
    view = finder.findRequiredView(source, R.id.addEpitaph, "method 'showEpitaph'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view) {
          target.showEpitaph();
        }
      });
    view = finder.findRequiredView(source, R.id.addNotes, "method 'showNotes'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view) {
          target.showNotes();
        }
      });
    view = finder.findRequiredView(source, R.id.magic, "method 'showMagic'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view) {
          target.showMagic();
        }
      });
  }

  /**
   * After reset, any TranscribeView method that touches these fields, such as
   * setTranscriptionAndImage or a picker callback, throws NullPointerException until inject runs
   * again.
   */
  public static void reset(TranscribeView target) {
    target.advancedTranscribeWrapper = null;
    target.imageView = null;
    target.prefixSpacer = null;
    target.prefix = null;
    target.givenNames = null;
    target.familyNames = null;
    target.maidenName = null;
    target.suffix = null;
    target.birthDate = null;
    target.birthDay = null;
    target.birthMonth = null;
    target.birthYear = null;
    target.deathDate = null;
    target.deathDay = null;
    target.deathMonth = null;
    target.deathYear = null;
    target.birthDateAdvanced = null;
    target.birthDateAdvancedButton = null;
    target.marriageDateAdvanced = null;
    target.marriageDateAdvancedButton = null;
    target.deathDateAdvanced = null;
    target.deathDateAdvancedButton = null;
    target.names = null;
    target.save = null;
  }
}
