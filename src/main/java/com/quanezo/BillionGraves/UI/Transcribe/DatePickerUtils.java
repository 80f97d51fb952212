/*
 * Builds and shows the date pickers used for transcribing: Gregorian day, month and year, and
 * Hebrew day and month. Each show method wraps one picker view in an AlertDialog whose OK button
 * passes the picker's value to a DatePickerCallback and whose None button runs the caller's
 * listener. The picker builders share one look (dark gray background, white size 20 text,
 * transparent separator, no focusability), and each dialog window gets the same background
 * resource. The Hebrew label lists are filled once in the static block and serve both the pickers
 * and the getHebrewDay and getHebrewMonth lookups.
 */
package com.quanezo.BillionGraves.UI.Transcribe;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import com.quanezo.BillionGraves.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class DatePickerUtils {
    private static List<String> hebrewMonths = new ArrayList<>();
    /**
     * Thirty day labels; the entry at index n belongs to day n + 1.
     */
    private static List<String> hebrewNumbers = new ArrayList<>();

    static {
        Collections.addAll(hebrewMonths, new String[]{"Tishrei (תשרי) ",
                "Cheshvan (חשון) ",
                "Kislev (כסלו) ",
                "Tevet (טבת) ",
                "Shvat (שבט) ",
                "Adar (אדר) ",
                "Nissan (ניסן) ",
                "Iyar (אייר) ",
                "Sivan (סיון) ",
                "Tammuz (תמוז) ",
                "Av (אב) ",
                "Elul (אלול) ",
                "Adar I (אדר א') ",
                "Adar II (אדר ב') "});

        Collections.addAll(hebrewNumbers, new String[]{"('א)",
                "('ב)",
                "('ג)",
                "('ד)",
                "('ה)",
                "('ו)",
                "('ז)",
                "('ח)",
                "('ט)",
                "('י)",
                "(י\"א)",
                "(י\"ב)",
                "(י\"ג)",
                "(י\"ד)",
                "(ט\"ו)",
                "(ט\"ז)",
                "(י\"ז)",
                "(י\"ח)",
                "(י\"ט)",
                "('כ)",
                "(כ\"א)",
                "(כ\"ב)",
                "(כ\"ג)",
                "(כ\"ד)",
                "(כ\"ה)",
                "(כ\"ו)",
                "(כ\"ז)",
                "(כ\"ח)",
                "(כ\"ט)",
                "('ל)"});
    }

    /**
     * Clamps day into 1..30 before indexing, so 0 or a negative gives the first label and 40 gives
     * the last; it never goes out of range.
     */
    public static String getHebrewDay(int day) {
        if (day < 1) {
            day = 1;
        }

        if (day > hebrewNumbers.size()) {
            day = hebrewNumbers.size();
        }

        return hebrewNumbers.get(day - 1);
    }

    /**
     * Same clamp for months, into 1..14: month 15 returns the Adar II label.
     */
    public static String getHebrewMonth(int month) {
        if (month < 1) {
            month = 1;
        }

        if (month > hebrewMonths.size()) {
            month = hebrewMonths.size();
        }

        return hebrewMonths.get(month - 1);
    }

    /**
     * OK hands the 1-based picker value to the callback, 1 for Tishrei through 14 for Adar II, the
     * numbering getHebrewMonth takes.
     */
    public static void showHebrewMonthPicker(Context context, DatePickerCallback callback, DialogInterface.OnClickListener negativeCallback) {
        final MaterialNumberPicker picker = getHebrewMonthPickerView(context);
        // getWindow is reached through the dialog that show returns, so the background is applied
        // after the dialog is shown.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.select_a_month))
                .setView(picker)

                .setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // picker is final so the anonymous listener can read its value when OK is
                        // pressed.
                        callback.cb(picker.getValue());
                    }
                })
                .setNegativeButton(context.getString(R.string.none), negativeCallback)
                .show()
                .getWindow()
                .setBackgroundDrawableResource(getPickerBackgroundColorResource(context));
    }

    /**
     * Values run 1 to 30, the same numbering getHebrewDay expects.
     */
    public static void showHebrewDayPicker(Context context, DatePickerCallback callback, DialogInterface.OnClickListener negativeCallback) {
        final MaterialNumberPicker picker = getHebrewDayPickerView(context);
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.select_a_day))
                .setView(picker)

                .setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cb(picker.getValue());
                    }
                })
                .setNegativeButton(context.getString(R.string.none), negativeCallback)
                .show()
                .getWindow()
                .setBackgroundDrawableResource(getPickerBackgroundColorResource(context));
    }

    /**
     * Offers 1 to 31 and passes the chosen number on unchanged.
     */
    public static void showDayPicker(Context context, DatePickerCallback callback, DialogInterface.OnClickListener negativeCallback) {
        final MaterialNumberPicker picker = getDayPickerView(context);
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.select_a_day))
                .setView(picker)

                .setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cb(picker.getValue());
                    }
                })
                .setNegativeButton(context.getString(R.string.none), negativeCallback)
                .show()
                .getWindow()
                .setBackgroundDrawableResource(getPickerBackgroundColorResource(context));
    }

    /**
     * The callback receives 0 to 11 like Calendar.MONTH, with January as 0.
     */
    public static void showMonthPicker(Context context, DatePickerCallback callback, DialogInterface.OnClickListener negativeCallback) {
        final MaterialNumberPicker picker = getMonthPickerView(context);
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.select_a_month))
                .setView(picker)

                .setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picker values are 1 to 12, so subtracting one yields the 0-based month;
                        // picking March (3) delivers 2.
                        callback.cb(picker.getValue() - 1);
                    }
                })
                .setNegativeButton(context.getString(R.string.none), negativeCallback)
                .show()
                .getWindow()
                .setBackgroundDrawableResource(getPickerBackgroundColorResource(context));
    }

    /**
     * The callback gets the four digit wheels combined into one int, e.g. wheels 1, 8, 9, 5 give
     * 1895.
     */
    public static void showYearPicker(Context context, DatePickerCallback callback, DialogInterface.OnClickListener negativeCallback) {
        final YearSelector picker = getYearSelectorView(context);
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.select_a_year))
                .setView(picker)

                .setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cb(picker.getYear());
                    }
                })
                .setNegativeButton(context.getString(R.string.none), negativeCallback)
                .show()
                .getWindow()
                .setBackgroundDrawableResource(getPickerBackgroundColorResource(context));
    }

    /**
     * Starts the four wheels on the current year's digits.
     */
    private static YearSelector getYearSelectorView(Context context) {
        Calendar now = Calendar.getInstance();
        final int value = now.get(Calendar.YEAR);

        // Splits the year into digits by repeated division; for 2024 this gives thousand 2,
        // remainder 24, hundred 0, remainder 24, tens 2 and a final remainder 4, which seeds the
        // ones wheel.
        int thousand = (int) ((float) value / 1000.0f);
        int remainder = value - thousand * 1000;

        int hundred = (int) ((float) remainder / 100.0f);
        remainder = remainder - hundred * 100;

        int tens = (int) ((float) remainder / 10.0f);
        remainder = remainder - tens * 10;

        final MaterialNumberPicker thousandsSelector = getYearDigitView(thousand, context);
        final MaterialNumberPicker hundredsSelector = getYearDigitView(hundred, context);
        final MaterialNumberPicker tensSelector = getYearDigitView(tens, context);
        final MaterialNumberPicker onesSelector = getYearDigitView(remainder, context);

        // getYear is overridden here because it needs the four local wheels; it reads their
        // current values, not the starting digits.
        YearSelector container = new YearSelector(context) {
            @Override
            int getYear() {
                return (thousandsSelector.getValue() * 1000) + (hundredsSelector.getValue() * 100) + (tensSelector.getValue() * 10) + onesSelector.getValue();
            }
        };
        // The container fills its parent, and horizontal orientation puts the wheels side by side
        // from thousands to ones.
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setBackgroundColor(Color.BLACK);
        container.setOrientation(LinearLayout.HORIZONTAL);

        container.addView(thousandsSelector);
        container.addView(hundredsSelector);
        container.addView(tensSelector);
        container.addView(onesSelector);

        return container;
    }

    /**
     * One digit wheel from 0 to 9 that wraps, so scrolling past 9 reaches 0.
     */
    private static MaterialNumberPicker getYearDigitView(int defaultValue, Context context) {
        MaterialNumberPicker picker = new MaterialNumberPicker.Builder(context)
                .minValue(0)
                .maxValue(9)
                .defaultValue(defaultValue)
                .backgroundColor(getPickerBackgroundColor(context))
                .separatorColor(Color.TRANSPARENT)
                .textColor(getPickerTextColor(context))
                .textSize(20)
                .enableFocusability(false)
                .wrapSelectorWheel(true)
                .build();

        // Width 0 with weight 1 makes the four wheels share the row equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        picker.setLayoutParams(params);

        return picker;
    }

    /**
     * Values 1..14 map to labels through the formatter, so the wheel shows names while getValue
     * still returns the number.
     */
    private static MaterialNumberPicker getHebrewMonthPickerView(Context context) {
        return new MaterialNumberPicker.Builder(context)
                .minValue(1)
                .maxValue(hebrewMonths.size())
                .defaultValue(1)
                .backgroundColor(getPickerBackgroundColor(context))
                .separatorColor(Color.TRANSPARENT)
                .textColor(getPickerTextColor(context))
                .textSize(20)
                .enableFocusability(false)
                .wrapSelectorWheel(true)
                .formatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        // value - 1 turns the 1-based wheel value into the list index.
                        return hebrewMonths.get(value - 1);
                    }
                })
                .build();
    }

    /**
     * Month wheel 1..12 labelled with full month names in the device's default locale; it opens on
     * 12.
     */
    private static MaterialNumberPicker getMonthPickerView(Context context) {
        return new MaterialNumberPicker.Builder(context)
                .minValue(1)
                .maxValue(12)
                .defaultValue(12)
                .backgroundColor(getPickerBackgroundColor(context))
                .separatorColor(Color.TRANSPARENT)
                .textColor(getPickerTextColor(context))
                .textSize(20)
                .enableFocusability(false)
                .wrapSelectorWheel(true)
                .formatter((value) -> {
                    Calendar cal = Calendar.getInstance();
                    // Day 1 is set first so setting the month cannot roll over; on the 31st,
                    // setting April would otherwise give a May date and the wrong label.
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    SimpleDateFormat monthDate = new SimpleDateFormat("MMMM");
                    // picker values are 1-based, Calendar months are 0-based
                    cal.set(Calendar.MONTH, value - 1);
                    return monthDate.format(cal.getTime());
                })
                .build();
    }

    /**
     * Day wheel 1..30 showing the Hebrew labels, with value - 1 indexing hebrewNumbers.
     */
    private static MaterialNumberPicker getHebrewDayPickerView(Context context) {
        return new MaterialNumberPicker.Builder(context)
                .minValue(1)
                .maxValue(hebrewNumbers.size())
                .defaultValue(1)
                .backgroundColor(getPickerBackgroundColor(context))
                .separatorColor(Color.TRANSPARENT)
                .textColor(getPickerTextColor(context))
                .textSize(20)
                .enableFocusability(false)
                .wrapSelectorWheel(true)
                .formatter((value) -> hebrewNumbers.get(value - 1))
                .build();
    }

    /**
     * Plain number wheel 1..31; unlike the others it does not wrap, so it stops at 1 and 31.
     */
    private static MaterialNumberPicker getDayPickerView(Context context) {
        return new MaterialNumberPicker.Builder(context)
                .minValue(1)
                .maxValue(31)
                .defaultValue(1)
                .backgroundColor(getPickerBackgroundColor(context))
                .separatorColor(Color.TRANSPARENT)
                .textColor(getPickerTextColor(context))
                .textSize(20)
                .enableFocusability(false)
                .wrapSelectorWheel(false)
                .build();
    }

    /**
     * Resolves the shared color resource to a color int for the picker builders.
     */
    private static int getPickerBackgroundColor(Context context) {
        return context.getResources().getColor(getPickerBackgroundColorResource(context));
    }

    /**
     * Both the wheel backgrounds and the dialog windows use this resource.
     */
    private static int getPickerBackgroundColorResource(Context context) {
        return R.color.darkGray;
    }

    /**
     * Wheel text is always white.
     */
    private static int getPickerTextColor(Context context) {
        return Color.WHITE;
    }

    /**
     * Receives the chosen value; its numbering depends on which show method opened the dialog.
     */
    public interface DatePickerCallback {
        void cb(int date);
    }

    /**
     * A horizontal row of digit wheels whose subclass decides how getYear combines them; only
     * getYearSelectorView creates one.
     */
    private abstract static class YearSelector extends LinearLayout{

        public YearSelector(Context context) {
            super(context);
        }

        public YearSelector(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public YearSelector(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        abstract int getYear();
    }
}
