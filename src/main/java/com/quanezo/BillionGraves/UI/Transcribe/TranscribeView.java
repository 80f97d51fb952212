/*
 * A LinearLayout form for transcribing one grave record against its image. After inflation it
 * binds its children through ButterKnife and adds text watchers, then waits for
 * setTranscriptionAndImage to supply the delegate that owns the selected record and the image.
 * From then on, name edits and day, month and year picks are written straight into
 * delegate.getSelectedRecord(). Save, discard, other names, advanced dates and full-screen text
 * actions are handed to the delegate. Every handler goes through the delegate, so
 * setTranscriptionAndImage must run before any text change or click reaches one.
 */
package com.quanezo.BillionGraves.UI.Transcribe;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TranscribeView extends LinearLayout {
	ImageView imageView;

	View prefixSpacer;

	EditText prefix;
	EditText givenNames;
	EditText familyNames;
	EditText maidenName;
	EditText suffix;

	/**
	 * Row holding the simple birth day, month and year buttons; it is shown only when advanced
	 * mode is off.
	 */
	View birthDate;
	Button birthDay;
	Button birthMonth;
	Button birthYear;

	View deathDate;
	Button deathDay;
	Button deathMonth;
	Button deathYear;

	/**
	 * Shown only in advanced mode, together with the three advanced date rows.
	 */
	View advancedTranscribeWrapper;

	View birthDateAdvanced;
	Button birthDateAdvancedButton;
	View marriageDateAdvanced;
	Button marriageDateAdvancedButton;
	View deathDateAdvanced;
	Button deathDateAdvancedButton;

	Button names;

	Button save;

	/**
	 * Set only by setTranscriptionAndImage. It supplies the record that every listener mutates and
	 * receives every action the buttons trigger.
	 */
	private TranscribeAdapter.TranscriptionAdapterDelegate delegate;

	public TranscribeView(Context context) {
		super(context);
	}

	public TranscribeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TranscribeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		// Must come before the watcher setup below, since the EditText fields stay null until
		// inject fills them.
		ButterKnife.inject(this, this);

		// focus to givennames
		givenNames.requestFocus();
		// Each watcher writes the whole current text on every change and stores an emptied field
		// as null, so a cleared name is recorded as absent. It fetches the record from the
		// delegate on each call, so it always writes to whichever record is currently selected.
		givenNames.addTextChangedListener(new TextListener() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				text = text.length() == 0 ? null : text;
				delegate.getSelectedRecord().setGiven_names(text);
			}
		});
		familyNames.addTextChangedListener(new TextListener() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				text = text.length() == 0 ? null : text;
				delegate.getSelectedRecord().setFamily_names(text);
			}
		});
		prefix.addTextChangedListener(new TextListener() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				text = text.length() == 0 ? null : text;
				delegate.getSelectedRecord().setPrefix(text);
			}
		});
		maidenName.addTextChangedListener(new TextListener() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				text = text.length() == 0 ? null : text;
				delegate.getSelectedRecord().setMaiden_names(text);
			}
		});
		suffix.addTextChangedListener(new TextListener() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				text = text.length() == 0 ? null : text;
				delegate.getSelectedRecord().setSuffix(text);
			}
		});
	}

	/**
	 * This view only names the date wanted; the delegate handles the advanced date editing itself.
	 */
	public void showAdvancedDatePickerBirth() {
		delegate.getAdvancedDates(TranscribeAdapter.DateType.Birth);
	}

	public void showAdvancedDatePickerMarriage() {
		delegate.getAdvancedDates(TranscribeAdapter.DateType.Marriage);
	}

	public void showAdvancedDatePickerDeath() {
		delegate.getAdvancedDates(TranscribeAdapter.DateType.Death);
	}

	public void saveRecord() {
		delegate.saveSelectedRecord();
	}

	public void discardRecord() {
		delegate.discardSelectedRecord();
	}

	/**
	 * showDayPicker takes two callbacks. cb stores the chosen day and shows it, reading the label
	 * back from the record. The dialog button listener resets the day to null and restores the
	 * placeholder day label.
	 */
	public void showBirthDaySelector() {
		DatePickerUtils.showDayPicker(getContext(), new DatePickerUtils.DatePickerCallback() {
			@Override public void cb(final int value) {
				delegate.getSelectedRecord().setBirth_day(value);
				birthDay.setText(delegate.getSelectedRecord().getBirth_day() + "");
			}
		}, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				delegate.getSelectedRecord().setBirth_day(null);
				birthDay.setText(R.string.day);
			}
		});
	}

	public void showDeathDaySelector() {
		DatePickerUtils.showDayPicker(getContext(), new DatePickerUtils.DatePickerCallback() {
			@Override public void cb(final int value) {
				delegate.getSelectedRecord().setDeath_day(value);
				deathDay.setText(delegate.getSelectedRecord().getDeath_day() + "");
			}
		}, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				delegate.getSelectedRecord().setDeath_day(null);
				deathDay.setText(R.string.day);
			}
		});
	}

	/**
	 * The picker reports a 0-based month. Picking March gives val 2, which is stored as 3 and
	 * shown as March's short name.
	 */
	public void showBirthMonthSelector() {
		DatePickerUtils.showMonthPicker(getContext(), new DatePickerUtils.DatePickerCallback() {
			@Override public void cb(final int val) {
				delegate.getSelectedRecord().setBirth_month(val + 1);  // this field databases as 1-12, not 0-11

				Calendar calendar = Calendar.getInstance();
				//noinspection MagicConstant
				calendar.set(Calendar.DATE, 1);
				// MMM formats with the default locale, so the label is the short month name in the
				// device language.
				SimpleDateFormat monthDisplayFormat = new SimpleDateFormat("MMM");
				//noinspection MagicConstant
				calendar.set(Calendar.MONTH, val);
				birthMonth.setText(monthDisplayFormat.format(calendar.getTime()));
			}
		}, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				delegate.getSelectedRecord().setBirth_month(null);
				birthMonth.setText(R.string.month);
			}
		});
	}

	/**
	 * Mirrors showBirthMonthSelector for the death month, with the same 0-based to 1-12 shift.
	 */
	public void showDeathMonthSelector() {
		DatePickerUtils.showMonthPicker(getContext(), new DatePickerUtils.DatePickerCallback() {
			@Override public void cb(final int val) {
				delegate.getSelectedRecord().setDeath_month(val + 1);  // this field databases as 1-12, not 0-11

				Calendar calendar = Calendar.getInstance();
				//noinspection MagicConstant
				calendar.set(Calendar.DATE, 1);
				SimpleDateFormat monthDisplayFormat = new SimpleDateFormat("MMM");
				//noinspection MagicConstant
				calendar.set(Calendar.MONTH, val);
				deathMonth.setText(monthDisplayFormat.format(calendar.getTime()));
			}
		}, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				delegate.getSelectedRecord().setDeath_month(null);
				deathMonth.setText(R.string.month);
			}
		});

	}

	/**
	 * Unlike the day selectors, the label here is built from value itself rather than read back
	 * from the record.
	 */
	public void showBirthYearSelector() {
		DatePickerUtils.showYearPicker(getContext(), new DatePickerUtils.DatePickerCallback() {
			@Override public void cb(final int value) {
				delegate.getSelectedRecord().setBirth_year(value);

				birthYear.setText(value + "");
			}
		}, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				delegate.getSelectedRecord().setBirth_year(null);
				birthYear.setText(R.string.year);
			}
		});
	}

	public void showDeathYearSelector() {
		DatePickerUtils.showYearPicker(getContext(), new DatePickerUtils.DatePickerCallback() {
			@Override public void cb(final int value) {
				delegate.getSelectedRecord().setDeath_year(value);
				deathYear.setText(value + "");
			}
		}, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				delegate.getSelectedRecord().setDeath_year(null);
				deathYear.setText(R.string.year);
			}
		});
	}

	public void showOtherNames() {
		// start other names view
		delegate.showOtherNamesView();
	}

	/**
	 * Epitaph, notes and magic all open the delegate's full-screen text editor and differ only in
	 * the type passed.
	 */
	public void showEpitaph() {
		delegate.getFullScreenText(TranscribeAdapter.FullScreenTextType.Epitaph);
	}

	public void showNotes() {
		delegate.getFullScreenText(TranscribeAdapter.FullScreenTextType.Notes);
	}

	public void showMagic() {
		delegate.getFullScreenText(TranscribeAdapter.FullScreenTextType.Magic);
	}

	public void setTranscriptionAndImage(TranscribeAdapter.TranscriptionAdapterDelegate delegate) {
		// Assigned first because the setText calls below fire the text watchers, which write back
		// through this delegate. A name held as an empty string comes back as null.
		this.delegate = delegate;
		imageView.setImageBitmap(delegate.getImage().getBitmap());
		givenNames.setText(delegate.getSelectedRecord().getGiven_names());
		familyNames.setText(delegate.getSelectedRecord().getFamily_names());
		maidenName.setText(delegate.getSelectedRecord().getMaiden_names());
		prefix.setText(delegate.getSelectedRecord().getPrefix());
		suffix.setText(delegate.getSelectedRecord().getSuffix());


		// One Calendar pinned to day 1 serves both month labels. The record's 1-12 month is
		// shifted down for Calendar, so a stored 12 becomes MONTH 11 and shows December's short
		// name.
		Calendar calendar = Calendar.getInstance();
		//noinspection MagicConstant
		calendar.set(Calendar.DATE, 1);
		SimpleDateFormat monthDisplayFormat = new SimpleDateFormat("MMM");

		// A null date part shows the same placeholder label that the pickers' clear buttons
		// restore.
		if (delegate.getSelectedRecord().getBirth_day() != null)
			birthDay.setText(delegate.getSelectedRecord().getBirth_day() + "");
		else
			birthDay.setText(R.string.day);


		if (delegate.getSelectedRecord().getBirth_month() != null) {
			//noinspection MagicConstant
			calendar.set(Calendar.MONTH, delegate.getSelectedRecord().getBirth_month() - 1);
			birthMonth.setText(monthDisplayFormat.format(calendar.getTime()));
		} else {
			birthMonth.setText(R.string.month);
		}

		if (delegate.getSelectedRecord().getBirth_year() != null)
			birthYear.setText(delegate.getSelectedRecord().getBirth_year() + "");
		else
			birthYear.setText(R.string.year);


		if (delegate.getSelectedRecord().getDeath_day() != null)
			deathDay.setText(delegate.getSelectedRecord().getDeath_day() + "");
		else
			deathDay.setText(R.string.day);

		if (delegate.getSelectedRecord().getDeath_month() != null) {
			//noinspection MagicConstant
			calendar.set(Calendar.MONTH, delegate.getSelectedRecord().getDeath_month() - 1);
			deathMonth.setText(monthDisplayFormat.format(calendar.getTime()));
		} else {
			deathMonth.setText(R.string.month);
		}

		if (delegate.getSelectedRecord().getDeath_year() != null)
			deathYear.setText(delegate.getSelectedRecord().getDeath_year() + "");
		else
			deathYear.setText(R.string.year);

		// A record already in the database gets an update label; a new one gets add.
		save.setText(delegate.getSelectedRecord().isInDatabase() ? R.string.update : R.string.add);

		// The mode is read from the delegate on every call, so loading a record also reapplies the
		// form layout.
		setAdvanced(delegate.isAdvanced());
	}

	/**
	 * The two branches are exact mirrors. Advanced shows the prefix, suffix, maiden name, spacer,
	 * three advanced date rows and wrapper, and hides the simple birth and death rows; basic does
	 * the reverse. GONE removes the hidden parts from the layout entirely.
	 */
	private void setAdvanced(boolean advanced) {
		if (advanced) {
			prefix.setVisibility(View.VISIBLE);
			suffix.setVisibility(View.VISIBLE);
			maidenName.setVisibility(View.VISIBLE);
			prefixSpacer.setVisibility(View.VISIBLE);
			birthDateAdvanced.setVisibility(View.VISIBLE);
			marriageDateAdvanced.setVisibility(View.VISIBLE);
			deathDateAdvanced.setVisibility(View.VISIBLE);
			advancedTranscribeWrapper.setVisibility(View.VISIBLE);
			birthDate.setVisibility(View.GONE);
			deathDate.setVisibility(View.GONE);
		} else {

			prefix.setVisibility(View.GONE);
			suffix.setVisibility(View.GONE);
			maidenName.setVisibility(View.GONE);
			prefixSpacer.setVisibility(View.GONE);
			birthDateAdvanced.setVisibility(View.GONE);
			marriageDateAdvanced.setVisibility(View.GONE);
			deathDateAdvanced.setVisibility(View.GONE);
			advancedTranscribeWrapper.setVisibility(View.GONE);
			birthDate.setVisibility(View.VISIBLE);
			deathDate.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stubs out the before and after callbacks of TextWatcher. Redeclaring onTextChanged as
	 * abstract forces each anonymous watcher to supply it.
	 */
	private static abstract class TextListener implements TextWatcher {
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override public abstract void onTextChanged(CharSequence s, int start, int before, int count);

		@Override public void afterTextChanged(Editable s) {
		}
	}
}
