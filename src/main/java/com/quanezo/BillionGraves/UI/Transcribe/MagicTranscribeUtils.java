/*
 * Turns a free-text sentence into fields of a TranscriptionRecord. Words before the first date
 * keyword (born, died, married or their localized forms) become the name, the last of several
 * being the family name. After each keyword the following words are read as day, month, year or
 * age for that event until the next keyword. Matching uses the app's string resources and the
 * default locale's month names, with a few per-language filler words dropped, and the callback
 * runs once parsing ends.
 */
package com.quanezo.BillionGraves.UI.Transcribe;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.database.Transcription;
import com.quanezo.BillionGraves.database.TranscriptionRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MagicTranscribeUtils {

    public static void parseMagicText(String text, TranscriptionRecord record, Transcription rememberedTranscription, Context context, MagicTranscribeCallback callback) {
        // Null or empty text returns at once and the callback is not called.
        if (text == null || text.length() == 0) {
            return;
        }

        String[] parts = text.split(" ");
        List<String> names = new ArrayList<>();
        boolean dateFound = false;

        // Only the language code is compared, so any English locale gets the to/for rewrites.
        String displayLang = Locale.getDefault().getLanguage();

        for (int x = 0; x < parts.length; x++) {
            TranscribeAdapter.DateType type;

            if ((type = dateType(parts[x], context)) != null) {
                Log.d("Found: %s", type == null ? "NULL" : type.name());
                // read until we hit another word, this is the date
                for (x++; x < parts.length; x++) {
                    String word = parts[x].toLowerCase();

                    if (displayLang.equals("en")) {
                        if (word.equals("to"))
                            word = "2";
                        // The age branch reads parts[x + 1] raw, so a capitalized To or For after
                        // the current word is rewritten in the array; "aged To" then parses as age
                        // 2.
                        if (x + 1 < parts.length && parts[x + 1].equals("To"))
                            parts[x + 1] = "2";
                        if (word.equals("for"))
                            word = "4";
                        if (x + 1 < parts.length && parts[x + 1].equals("For"))
                            parts[x + 1] = "4";
                    } else if (displayLang.equals("es")) {
                        // These connecting words are skipped entirely, so "15 de marzo de 1900"
                        // reads as 15, marzo, 1900.
                        if (word.equals("de") || word.equals("el") || word.equals("las"))
                            continue;
                    } else if (displayLang.equals("pt")) {
                        if (word.equals("de"))
                            continue;
                    }

                    if (dateType(word, context) != null) {
                        // back up 1 because we need to reevaluate this word in the outer loop
                        x--;
                        break;
                    }

                    // Tests run in order day, month, year, age: a word with digits worth 1..31
                    // such as "3rd" is a day, while "1900" fails the day range and reaches isYear.
                    if (isDayOfMonth(word)) {
                        switch (type) {
                            case Birth:
                                record.setBirth_day(Integer.parseInt(word.replaceAll("[\\D]", "")));
                                break;
                            case Marriage:
                                record.setMarriage_day(Integer.parseInt(word.replaceAll("[\\D]", "")));
                                break;
                            case Death:
                                record.setDeath_day(Integer.parseInt(word.replaceAll("[\\D]", "")));
                                break;
                        }
                    } else if (isMonth(word)) {
                        switch (type) {
                            case Birth:
                                record.setBirth_month(getMonth(word));
                                break;
                            case Marriage:
                                record.setMarriage_month(getMonth(word));
                                break;
                            case Death:
                                record.setDeath_month(getMonth(word));
                                break;
                        }
                    } else if (isYear(word)) {
                        switch (type) {
                            case Birth:
                                record.setBirth_year(Integer.parseInt(word));
                                break;
                            case Marriage:
                                record.setMarriage_year(Integer.parseInt(word));
                                break;
                            case Death:
                                record.setDeath_year(Integer.parseInt(word));
                                break;
                        }
                    } else if (isAge(word, context) && x + 1 < parts.length) {
                        int age;
                        // A null death year in the month case throws NullPointerException on
                        // unboxing, which the empty catch absorbs like a bad number.
                        try {
                            age = Integer.parseInt(parts[x + 1]);
                            x++;
                            // is age valid, it must be > 0
                            if (age > 0) {
                                // is the next word 'month'?
                                if (x + 1 < parts.length && parts[x + 1].toLowerCase().equals(context.getString(R.string.month))) {
                                    // this age is most likely a month
                                    if (record.getDeath_month() != null) {
                                        // Only a year is derived: with death month 3 and age 5
                                        // months, 3 - 5 is below 0, so the birth year is the death
                                        // year minus one.
                                        if ((record.getDeath_month() - age) < 0) {
                                            // need to go back a year for the birth month
                                            record.setBirth_year(record.getDeath_year() - 1);
                                        } else {
                                            record.setBirth_year(record.getDeath_year());
                                        }
                                    }
                                } else {
                                    // this age is most likely a year
                                    if (record.getDeath_year() != null) {
                                        // Age 80 with death year 1950 gives birth year 1870.
                                        record.setBirth_year(record.getDeath_year() - age);
                                    }
                                }
                            }
                        } catch (NumberFormatException | NullPointerException e) {
                        }
                    }
                }
                // Set after every keyword, so words after the first date are never added to the
                // name.
                dateFound = true;
            } else if (!dateFound) {
                names.add(parts[x]);
            }
        }

        // but for the name, if we have more, the last one is the lastname
        if (names.size() > 1) {
            // "John Henry Smith" gives family name Smith and given names John Henry; a single word
            // becomes the given name only.
            record.setFamily_names(names.get(names.size() - 1));
            names.remove(names.size() - 1);
        }
        if (names.size() > 0) {
            record.setGiven_names(TextUtils.join(" ", names));
        }

        if (callback != null) {
            callback.done();
        }
    }

    /**
     * Keeps only digits, so "21st" is 21 and passes, while "march" leaves an empty string whose
     * parse throws and returns false.
     */
    private static boolean isDayOfMonth(String word) {
        try {
            // remove any non-numbers
            Integer i = Integer.parseInt(word.replaceAll("[\\D]", ""));
            return i > 0 && i < 32;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Needs exactly four characters that parse to a year above 800 and no later than the current
     * year, so 1066 passes and a year after the current one fails.
     */
    private static boolean isYear(String word) {
        if (word == null || word.length() != 4) {
            return false;
        }

        Calendar cal = Calendar.getInstance();

        Integer year;
        try {
            year = Integer.parseInt(word);
        } catch (NumberFormatException e) {
            return false;
        }

        return year <= cal.get(Calendar.YEAR) && year > 800;
    }

    private static boolean isMonth(String word) {
        word = word.toLowerCase();
        return getMonthNames().contains(word);
    }

    /**
     * The month number is the 0-based position in getMonthNames plus one; "may" gives 5, and an
     * unknown word would give 0.
     */
    private static Integer getMonth(String month) {
        month = month.toLowerCase();
        return getMonthNames().indexOf(month) + 1;
    }

    /**
     * Builds lowercase full month names in the default locale, January first, on each call.
     */
    private static List<String> getMonthNames() {
        final int[] months = new int[]{
                Calendar.JANUARY,
                Calendar.FEBRUARY,
                Calendar.MARCH,
                Calendar.APRIL,
                Calendar.MAY,
                Calendar.JUNE,
                Calendar.JULY,
                Calendar.AUGUST,
                Calendar.SEPTEMBER,
                Calendar.OCTOBER,
                Calendar.NOVEMBER,
                Calendar.DECEMBER,
        };
        List<String> names = new ArrayList<>();
        for (int i = 0; i < months.length; ++i) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat monthDate = new SimpleDateFormat("MMMM");
            cal.set(Calendar.MONTH, months[i]);
            String month_name = monthDate.format(cal.getTime());
            names.add(month_name.toLowerCase());
        }
        return names;
    }

    /**
     * Compares case-insensitively with the age and aged resources in the current language.
     */
    private static boolean isAge(String word, Context context) {
        word = word.toLowerCase();
        return (word.equals(context.getString(R.string.age).toLowerCase())) || (word.equals(context.getString(R.string.aged).toLowerCase()));
    }

    /**
     * Maps a word to an event by the localized born/birth, died/death and married/marriage
     * resources; null means the word is not a keyword.
     */
    private static TranscribeAdapter.DateType dateType(String word, Context context) {
        word = word.toLowerCase();

        if (word.equals(context.getString(R.string.born).toLowerCase()) || word.equals(context.getString(R.string.birth).toLowerCase())) {
            return TranscribeAdapter.DateType.Birth;
        } else if (word.equals(context.getString(R.string.died).toLowerCase()) || word.equals(context.getString(R.string.death).toLowerCase())) {
            return TranscribeAdapter.DateType.Death;
        } else if (word.equals(context.getString(R.string.married).toLowerCase()) || word.equals(context.getString(R.string.marriage).toLowerCase())) {
            return TranscribeAdapter.DateType.Marriage;
        }

        return null;
    }

    /**
     * Signals that parseMagicText has finished updating the record.
     */
    public interface MagicTranscribeCallback{
        void done();
    }
}
