/*
 * Edits the transcription of one grave image, given its id in the launching intent. onCreate loads
 * the Image off the main thread, then fetches or creates its Transcription, appends a blank
 * TranscriptionRecord as the selected record and attaches a TranscribeAdapter that reads and edits
 * through this activity's delegate methods. The adapter opens full-screen panels (date editor,
 * other names, long text) through getAdvancedDates, showOtherNamesView and getFullScreenText; each
 * hides the save and advanced menu items and shows done, and done() closes the panels and restores
 * the menu. transcription, record and adapter stay null until loading finishes, and menu stays
 * null until onCreateOptionsMenu. Saving deletes or saves the transcription, then finishes.
 */
package com.quanezo.BillionGraves.UI.Transcribe;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.ToolbarActivity;
import com.quanezo.BillionGraves.collections.TranscriptionCollection;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.database.Transcription;
import com.quanezo.BillionGraves.database.TranscriptionRecord;
import com.quanezo.BillionGraves.util.DeviceMethods;
import com.quanezo.BillionGraves.workers.ImageUploadScheduler;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TranscribeActivity extends ToolbarActivity implements TranscribeAdapter.TranscriptionAdapterDelegate {
    /**
     * Package-private so the generated injector can assign the bound views directly.
     */
    RecyclerView list;
    View advancedDate;
    Button gregorianDay;
    Button gregorianMonth;
    Button gregorianYear;
    Button hebrewDay;
    Button hebrewMonth;
    Button hebrewYear;
    SwitchCompat afterSunset;
    OtherNamesView otherNamesView;
    EditText fullscreenText;

    private Menu menu;
    /**
     * Starts true, but onCreateOptionsMenu toggles it once, so the screen first shows in basic
     * mode: true becomes false, and the menu item reads R.string.advanced.
     */
    private boolean advanced = true;

    private long image_id;
    private Image image;
    private Transcription transcription;
    private TranscriptionRecord record;
    private TranscribeAdapter adapter;
    /**
     * Set only by getAdvancedDates; it decides whether the picker and switch callbacks write the
     * birth, death or marriage fields of the selected record.
     */
    private TranscribeAdapter.DateType advancedDateType;
    /**
     * Null until getFullScreenText runs; the text watcher ignores edits while it is null.
     */
    private TranscribeAdapter.FullScreenTextType fullScreenTextType;

    /**
     * Only the id is passed; the activity reloads the Image itself in onCreate.
     */
    public static Intent getStartIntent(Image image, Activity context) {
        Intent intent = new Intent(context, TranscribeActivity.class);
        intent.putExtra("image_id", image.getId());
        return intent;
    }

    public static Intent getStartIntent(long image_id, Activity context) {
        Intent intent = new Intent(context, TranscribeActivity.class);
        intent.putExtra("image_id", image_id);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 marks a missing extra, which leads to finish() below.
        this.image_id = getIntent().getLongExtra("image_id", -1);
        if (this.image_id != -1) {
            // Constructing the Image runs on a background thread. onPostExecute runs on the main
            // thread after onCreate has returned, so list and otherNamesView are already bound
            // when the callback uses them.
            new AsyncTask<Void, Void, Image>() {
                @Override
                protected Image doInBackground(Void... voids) {
                    return new Image(image_id, TranscribeActivity.this);
                }

                @Override
                protected void onPostExecute(Image image) {
                    super.onPostExecute(image);
                    TranscribeActivity.this.image = image;

                    // The lookup hands back null when the image has no transcription yet; a new
                    // one is then created and tied to image_id.
                    Transcription.getTranscriptionByImageId(image_id, transcription -> {
                        if (transcription == null) {
                            transcription = new Transcription();
                            transcription.setImage_id(image_id);
                        }
                        // A blank record is always appended and selected as the last index. For
                        // example, an existing transcription with 2 records grows to a count of 3,
                        // and index 2 is the new, empty record.
                        transcription.addTranscriptionRecord(new TranscriptionRecord());

                        TranscribeActivity.this.transcription = transcription;

                        adapter = new TranscribeAdapter(TranscribeActivity.this, TranscribeActivity.this);
                        record = transcription.getTranscriptionRecord(transcription.transcriptionRecordCount() - 1);
                        // The adapter is attached only here, once transcription and record exist,
                        // because it reads them through the delegate getters.
                        list.setAdapter(adapter);
                        otherNamesView.setDelegate(TranscribeActivity.this);
                    });
                }
            }.execute();
        } else {
            // finish() does not end onCreate; the view binding and listener setup below still run.
            finish();
        }

        // Views must be bound before the listeners below are attached to them.
        ButterKnife.inject(this);

        list.setLayoutManager(new LinearLayoutManager(this));

       // Writes the after-sunset flag for the date type currently shown. getAdvancedDates calls
       // setChecked, which fires this listener whenever the state changes, writing back the value
       // just read.
       afterSunset.setOnCheckedChangeListener((compoundButton, b) -> {
            switch (advancedDateType) {
                case Birth:
                    record.setBirth_after_sunset(b);
                    break;
                case Death:
                    record.setDeath_after_sunset(b);
                    break;
                case Marriage:
                    record.setMarriage_after_sunset(b);
                    break;
            }
        });

        fullscreenText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only Epitaph and Notes are stored as the user types. Magic text is not stored
                // here; it is parsed in done().
                if (fullScreenTextType == null) return;
                switch (fullScreenTextType) {
                    case Epitaph:
                        // An empty field is stored as null rather than "", so clearing the epitaph
                        // removes it.
                        transcription.setGrave_epitaph(s.toString().length() == 0 ? null : s.toString());
                        break;
                    case Notes:
                        transcription.setGrave_description(s.toString().length() == 0 ? null : s.toString());
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        list.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning false lets touches reach the list's rows.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Refreshes the shared TranscriptionCollection each time the activity stops, including
        // after a save or delete has finished the activity.
        TranscriptionCollection.getInstance().reload();
    }

    /**
     * All six date handlers follow the same pattern. The picker's first callback stores the chosen
     * value in the field for advancedDateType and shows it on the button. The second callback, a
     * dialog button listener, stores null and restores the placeholder label. Both then refresh
     * the adapter so the list shows the edit.
     */
    public void onGregorianDayClicked() {
        DatePickerUtils.showDayPicker(this, day -> {
            switch (advancedDateType) {
                case Birth:
                    record.setBirth_day(day);
                    break;
                case Death:
                    record.setDeath_day(day);
                    break;
                case Marriage:
                    record.setMarriage_day(day);
                    break;
            }
            // Concatenating with "" turns the int into the button's text.
            gregorianDay.setText("" + day);
            adapter.notifyDataSetChanged();
        }, (dialogInterface, i) -> {
            switch (advancedDateType) {
                case Birth:
                    record.setBirth_day(null);
                    break;
                case Death:
                    record.setDeath_day(null);
                    break;
                case Marriage:
                    record.setMarriage_day(null);
                    break;
            }
            gregorianDay.setText(R.string.day);
            adapter.notifyDataSetChanged();
        });
    }

    public void onHebrewDayClicked() {
        DatePickerUtils.showHebrewDayPicker(this, new DatePickerUtils.DatePickerCallback() {
            @Override
            public void cb(int day) {
                switch (advancedDateType) {
                    case Birth:
                        record.setBirth_day_jewish(day);
                        break;
                    case Death:
                        record.setDeath_day_jewish(day);
                        break;
                    case Marriage:
                        record.setMarriage_day_jewish(day);
                        break;
                }
                // The day is stored as a number, but the button shows DatePickerUtils' Hebrew
                // rendering of it.
                hebrewDay.setText(DatePickerUtils.getHebrewDay(day));
                adapter.notifyDataSetChanged();
            }
        }, (dialogInterface, i) -> {
            switch (advancedDateType) {
                case Birth:
                    record.setBirth_day_jewish(null);
                    break;
                case Death:
                    record.setDeath_day_jewish(null);
                    break;
                case Marriage:
                    record.setMarriage_day_jewish(null);
                    break;
            }
            hebrewDay.setText(R.string.day);
            adapter.notifyDataSetChanged();
        });
    }

    public void onGregorianMonthClicked() {
        DatePickerUtils.showMonthPicker(this, new DatePickerUtils.DatePickerCallback() {
            @Override
            public void cb(int month) {
                switch (advancedDateType) {
                    case Birth:
                        // The picker gives a 0-based month, as Calendar.MONTH does, while the
                        // record stores it 1-based. For example, picking the first month (0)
                        // stores 1, and getAdvancedDates subtracts 1 again for display.
                        record.setBirth_month(month + 1);
                        break;
                    case Death:
                        record.setDeath_month(month + 1);
                        break;
                    case Marriage:
                        record.setMarriage_month(month + 1);
                        break;
                }

                Calendar calendar = Calendar.getInstance();
                // The day is pinned to 1 before the month changes. On the 31st, setting February
                // would otherwise let the lenient Calendar roll over into March and show the wrong
                // name.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // "MMM" gives the abbreviated month name in the device's default locale.
                SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");

                calendar.set(Calendar.MONTH, month);
                gregorianMonth.setText(monthFormat.format(calendar.getTime()));
                adapter.notifyDataSetChanged();
            }
        }, (dialogInterface, i) -> {
            switch (advancedDateType) {
                case Birth:
                    record.setBirth_month(null);
                    break;
                case Death:
                    record.setDeath_month(null);
                    break;
                case Marriage:
                    record.setMarriage_month(null);
                    break;
            }
            gregorianMonth.setText(R.string.month);
            adapter.notifyDataSetChanged();
        });
    }

    public void onHebrewMonthClicked() {
        DatePickerUtils.showHebrewMonthPicker(this, new DatePickerUtils.DatePickerCallback() {
            @Override
            public void cb(int month) {
                switch (advancedDateType) {
                    case Birth:
                        // Unlike the Gregorian month, the Hebrew month is stored exactly as the
                        // picker returns it, with no +1 offset.
                        record.setBirth_month_jewish(month);
                        break;
                    case Death:
                        record.setDeath_month_jewish(month);
                        break;
                    case Marriage:
                        record.setMarriage_month_jewish(month);
                        break;
                }
                hebrewMonth.setText(DatePickerUtils.getHebrewMonth(month));
                adapter.notifyDataSetChanged();
            }
        }, (dialogInterface, i) -> {
            switch (advancedDateType) {
                case Birth:
                    record.setBirth_month_jewish(null);
                    break;
                case Death:
                    record.setDeath_month_jewish(null);
                    break;
                case Marriage:
                    record.setMarriage_month_jewish(null);
                    break;
            }
            hebrewMonth.setText(R.string.month);
            adapter.notifyDataSetChanged();
        });
    }

    public void onGregorianYearClicked() {
        DatePickerUtils.showYearPicker(this, year -> {
            switch (advancedDateType) {
                case Birth:
                    record.setBirth_year(year);
                    break;
                case Death:
                    record.setDeath_year(year);
                    break;
                case Marriage:
                    record.setMarriage_year(year);
                    break;
            }

            gregorianYear.setText("" + year);
            adapter.notifyDataSetChanged();
        }, (dialogInterface, i) -> {
            switch (advancedDateType) {
                case Birth:
                    record.setBirth_year(null);
                    break;
                case Death:
                    record.setDeath_year(null);
                    break;
                case Marriage:
                    record.setMarriage_year(null);
                    break;
            }

            gregorianYear.setText(R.string.year);
            adapter.notifyDataSetChanged();
        });
    }

    public void onHebrewYearClicked() {
        // The Hebrew year uses the same year picker as the Gregorian year; only the record fields
        // it writes differ.
        DatePickerUtils.showYearPicker(this, year -> {
            switch (advancedDateType) {
                case Birth:
                    record.setBirth_year_jewish(year);
                    break;
                case Death:
                    record.setDeath_year_jewish(year);
                    break;
                case Marriage:
                    record.setMarriage_year_jewish(year);
                    break;
            }

            hebrewYear.setText("" + year);
            adapter.notifyDataSetChanged();
        }, (dialogInterface, i) -> {
            switch (advancedDateType) {
                case Birth:
                    record.setBirth_year_jewish(null);
                    break;
                case Death:
                    record.setDeath_year_jewish(null);
                    break;
                case Marriage:
                    record.setMarriage_year_jewish(null);
                    break;
            }

            hebrewYear.setText(R.string.year);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.transcribe_activity, menu);
        // Flips advanced once when the menu is first built, which sets the initial title. adapter
        // may still be null here, which toggleAdvanced allows for.
        toggleAdvanced(menu.findItem(R.id.advanced));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:
                saveTranscription();
                return true;
            case R.id.advanced:
                toggleAdvanced(item);
                return true;
            case R.id.done:
                done();
                return true;
            // Up navigation first pops the fragment back stack if it has entries, and finishes
            // only when it is empty. It then falls through to super instead of returning true.
            case android.R.id.home:
                FragmentManager fm = getSupportFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else {
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Two independent jobs start with no ordering between them. One reloads the Image in the
     * background and schedules the transcription save only when its media id is positive. The
     * other deletes the transcription if shouldBeRemoved says so, otherwise saves it, and finishes
     * the activity in either callback.
     */
    private void saveTranscription() {
        // Nothing to save until the transcription has finished loading.
        if (transcription == null) return;
        new AsyncTask<Void, Void, Image>() {
            @Override
            protected Image doInBackground(Void... voids) {
                return new Image(image_id, TranscribeActivity.this);
            }

            @Override
            protected void onPostExecute(Image image) {
                super.onPostExecute(image);
                if (image != null && image.getMediaId() > 0) {
                    ImageUploadScheduler.scheduleSaveTranscription(image);
                }
            }
        }.execute();

        if (transcription.shouldBeRemoved()) {
            transcription.delete(this, updatedTranscription -> finish());
        } else {
            transcription.save(this, updatedTranscription -> finish());
        }
    }

    private void toggleAdvanced(MenuItem item) {
        // In advanced mode the item offers the way back, so its title is R.string.basic; in basic
        // mode it reads R.string.advanced. The adapter is refreshed because it reads the mode
        // through isAdvanced().
        advanced = !advanced;
        if (advanced) {
            item.setTitle(R.string.basic);
        } else {
            item.setTitle(R.string.advanced);
        }

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public Transcription getTranscription() {
        return transcription;
    }

    @Override
    public Image getImage() {
        return image;
    }

    @Override
    public TranscriptionRecord getSelectedRecord() {
        return record;
    }

    @Override
    public void setSelectedRecord(TranscriptionRecord record) {
        this.record = record;
    }

    @Override
    public void saveSelectedRecord() {
        // Persists the current record, then appends a new blank one and selects it, so the
        // transcription always ends with one record being edited.
        this.record.save(this);

        this.record = new TranscriptionRecord();
        transcription.addTranscriptionRecord(this.record);

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void discardSelectedRecord() {
        // Removes the record both from storage and from the transcription's list, then selects a
        // fresh blank record just as saving does.
        this.record.delete(this);
        transcription.removeTranscriptionRecord(this.record);

        this.record = new TranscriptionRecord();
        transcription.addTranscriptionRecord(this.record);

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isAdvanced() {
        return advanced;
    }

    /**
     * Closes whichever panel is visible, then puts back the save and advanced items, up navigation
     * and the default title. It needs menu to be set, so it is only valid after
     * onCreateOptionsMenu.
     */
    public void done() {
        if (advancedDate.getVisibility() == View.VISIBLE) {
            advancedDate.setVisibility(View.GONE);
        }
        if (otherNamesView.getVisibility() == View.VISIBLE) {
            otherNamesView.setVisibility(View.GONE);
        }
        if (fullscreenText.getVisibility() == View.VISIBLE) {
            fullscreenText.setVisibility(View.GONE);
            DeviceMethods.dismissKeyboard(fullscreenText, TranscribeActivity.this);

            // Magic text is used only here. It is parsed into the selected record and the
            // transcription, and the list refreshes when parsing reports done.
            if (fullScreenTextType == TranscribeAdapter.FullScreenTextType.Magic) {
                MagicTranscribeUtils.parseMagicText(fullscreenText.getText().toString(), record, transcription, TranscribeActivity.this, new MagicTranscribeUtils.MagicTranscribeCallback() {
                    @Override
                    public void done() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        menu.findItem(R.id.save).setVisible(true);
        menu.findItem(R.id.advanced).setVisible(true);
        menu.findItem(R.id.done).setVisible(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        setTitle(getString(R.string.transcribe));
    }

    @Override
    public void getAdvancedDates(TranscribeAdapter.DateType type) {
        advancedDateType = type;
        advancedDate.setVisibility(View.VISIBLE);

        menu.findItem(R.id.save).setVisible(false);
        menu.findItem(R.id.advanced).setVisible(false);
        menu.findItem(R.id.done).setVisible(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        switch (advancedDateType) {
            case Birth:
                gregorianDay.setText(record.getBirth_day() == null ? getString(R.string.day) : record.getBirth_day() + "");
                if (record.getBirth_month() == null) {
                    gregorianMonth.setText(R.string.month);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");

                    // Stored months are 1-based, so 1 is subtracted for Calendar. For example, 3
                    // becomes MONTH 2, which formats as "Mar" in an English locale.
                    calendar.set(Calendar.MONTH, record.getBirth_month() - 1);
                    gregorianMonth.setText(monthFormat.format(calendar.getTime()));
                }

                gregorianYear.setText(record.getBirth_year() == null ? getString(R.string.year) : record.getBirth_year() + "");
                hebrewDay.setText(record.getBirth_day_jewish() == null ? getString(R.string.day) : DatePickerUtils.getHebrewDay(record.getBirth_day_jewish()) + "");
                hebrewMonth.setText(record.getBirth_month_jewish() == null ? getString(R.string.month) : DatePickerUtils.getHebrewMonth(record.getBirth_month_jewish()) + "");
                hebrewYear.setText(record.getBirth_year_jewish() == null ? getString(R.string.year) : record.getBirth_year_jewish() + "");

                // setChecked may fire the switch listener, which then writes the same value back
                // into the record for advancedDateType. That field was set at the top of this
                // method.
                afterSunset.setChecked(record.getBirth_after_sunset());

                setTitle(getString(R.string.birth_date));
                break;
            case Death:
                gregorianDay.setText(record.getDeath_day() == null ? getString(R.string.day) : record.getDeath_day() + "");
                if (record.getDeath_month() == null) {
                    gregorianMonth.setText(R.string.month);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");

                    calendar.set(Calendar.MONTH, record.getDeath_month() - 1);
                    gregorianMonth.setText(monthFormat.format(calendar.getTime()));
                }
                gregorianYear.setText(record.getDeath_year() == null ? getString(R.string.year) : record.getDeath_year() + "");
                hebrewDay.setText(record.getDeath_day_jewish() == null ? getString(R.string.day) : DatePickerUtils.getHebrewDay(record.getDeath_day_jewish()) + "");
                hebrewMonth.setText(record.getDeath_month_jewish() == null ? getString(R.string.month) : DatePickerUtils.getHebrewMonth(record.getDeath_month_jewish()) + "");
                hebrewYear.setText(record.getDeath_year_jewish() == null ? getString(R.string.year) : record.getDeath_year_jewish() + "");

                afterSunset.setChecked(record.getDeath_after_sunset());

                setTitle(getString(R.string.death_date));
                break;
            case Marriage:
                gregorianDay.setText(record.getMarriage_day() == null ? getString(R.string.day) : record.getMarriage_day() + "");
                if (record.getMarriage_month() == null) {
                    gregorianMonth.setText(R.string.month);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");

                    calendar.set(Calendar.MONTH, record.getMarriage_month() - 1);
                    gregorianMonth.setText(monthFormat.format(calendar.getTime()));
                }
                gregorianYear.setText(record.getMarriage_year() == null ? getString(R.string.year) : record.getMarriage_year() + "");
                hebrewDay.setText(record.getMarriage_day_jewish() == null ? getString(R.string.day) : DatePickerUtils.getHebrewDay(record.getMarriage_day_jewish()) + "");
                hebrewMonth.setText(record.getMarriage_month_jewish() == null ? getString(R.string.month) : DatePickerUtils.getHebrewMonth(record.getMarriage_month_jewish()) + "");
                hebrewYear.setText(record.getMarriage_year_jewish() == null ? getString(R.string.year) : record.getMarriage_year_jewish() + "");

                afterSunset.setChecked(record.getMarriage_after_sunset());

                setTitle(getString(R.string.marriage_date));
                break;
        }
    }

    @Override
    public void showOtherNamesView() {
        otherNamesView.setVisibility(View.VISIBLE);

        menu.findItem(R.id.save).setVisible(false);
        menu.findItem(R.id.advanced).setVisible(false);
        menu.findItem(R.id.done).setVisible(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        setTitle(getString(R.string.other_names));
    }

    @Override
    public void getFullScreenText(TranscribeAdapter.FullScreenTextType type) {
        fullScreenTextType = type;
        fullscreenText.setVisibility(View.VISIBLE);

        switch (fullScreenTextType) {
            case Epitaph:
                fullscreenText.setText(transcription.getGrave_epitaph());
                setTitle(getString(R.string.epitaph));
                break;
            case Notes:
                fullscreenText.setText(transcription.getGrave_description());
                setTitle(getString(R.string.notes));
                break;
            case Magic:
                fullscreenText.setText("");
                fullscreenText.setHint(getText(R.string.transcription_format));
                break;
        }

        menu.findItem(R.id.save).setVisible(false);
        menu.findItem(R.id.advanced).setVisible(false);
        menu.findItem(R.id.done).setVisible(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        // Focus is requested first so the keyboard opens for this field.
        fullscreenText.requestFocus();
        DeviceMethods.showKeyboard(fullscreenText, this);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.transcribe_activity;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.slide_out_bottom);
    }
}
