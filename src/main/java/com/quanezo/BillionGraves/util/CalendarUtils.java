/*
 * Formats Calendar values as relative phrases or fixed patterns, using localized words from string
 * resources. Each method reads the current time when it is called. Most measure from today's
 * midnight via dateAtStartOfDay and pick a phrase from the whole number of days or weeks in
 * between. The SimpleDateFormat patterns are created once in static fields and reused by every
 * call.
 */
package com.quanezo.BillionGraves.util;

import android.content.Context;

import com.quanezo.BillionGraves.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarUtils {
    private static SimpleDateFormat fullFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static SimpleDateFormat stdFormatter = new SimpleDateFormat("d, MMM yyyy");
    /**
     * Weekday and time, such as Fri @ 3:05 PM, used after the Last, This and Next prefixes.
     */
    private static SimpleDateFormat stdWithTimeWithoutMonthDayFormatter = new SimpleDateFormat("EEE '@' h:mm a");
    private static SimpleDateFormat oldFormatterWithTime = new SimpleDateFormat("MMMM d, yyyy '@' h:mm a");
    private static SimpleDateFormat monthDayYear = new SimpleDateFormat("MMMM d, yyyy");

    private static SimpleDateFormat humanTimeFormatter = new SimpleDateFormat("h:mm aa");

    private static SimpleDateFormat dayOfTheWeekFormatter = new SimpleDateFormat("EEEE");

    private static SimpleDateFormat newsFormatter = new SimpleDateFormat("MMM dd");

    /**
     * Tests the cases in a fixed order: yesterday, at least a full day in the past, today, then
     * the future. A null calendar gives an empty string.
     */
    public static String humanReadableString(Calendar calendar, boolean withTime, Context context) {

        if (calendar == null) {
            return "";
        }

        Calendar today = Calendar.getInstance();
        Calendar startOfDay = dateAtStartOfDay(today);

        // Integer division truncates toward zero, so numDays is negative only when the time is at
        // least 86400 seconds before now; a time 86399 seconds back gives 0.
        int diff = (int) ((calendar.getTimeInMillis() - today.getTimeInMillis()) / 1000);

        int diffStart = (int) ((calendar.getTimeInMillis() - startOfDay.getTimeInMillis()) / 1000);
        int numDays = diff / 86400;

        int numDaysStart = diffStart / 86400;

        // Tested first because a moment yesterday that is less than a day ago has numDays 0 and
        // would miss the past branch.
        if (isYesterday(calendar)) {
            return withTime ? String.format("%s @%s", context.getString(R.string.Yesterday), humanTimeStringFromDate(calendar)) : context.getString(R.string.Yesterday);
        } else if (numDays < 0) {
            // numDaysStart counts from today's midnight and is also truncated. Noon three days
            // back lies 2.5 days before midnight, which gives -2 and a Last weekday phrase. Values
            // of -6 or lower fall through to the full date.
            if ((numDaysStart <= -1) && (numDaysStart > -6)) {
                String past_prefix = context.getString(R.string.Last);

                if (withTime) {
                    return past_prefix + " " + stdWithTimeWithoutMonthDayFormatter.format(calendar.getTime());
                } else {
                    return past_prefix + " " + dayOfTheWeekFormatter.format(calendar.getTime());
                }
            }

            if (withTime) {
                return oldFormatterWithTime.format(calendar.getTime());
            } else {
                return stdFormatter.format(calendar.getTime());
            }
        } else if (isToday(calendar)) {
            return withTime ? String.format("%s @%s", context.getString(R.string.Today), humanTimeStringFromDate(calendar)) : context.getString(R.string.Today);
        }

        if (withTime) {
            String future_prefix = context.getString(R.string.This);

            // For 1 to 12 days ahead of midnight, the difference in calendar weeks picks "This" or
            // "Next". Sundays need a difference above one, other days above zero.
            if (numDaysStart >= 1 && numDaysStart < 13) {
                // weeksBetween compares week starts. Where weeks begin on Sunday, the coming
                // Sunday is 1 week away and stays This, while the Monday after it also gives 1 and
                // becomes Next.
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && weeksBetween(today, calendar) > 1) {
                    future_prefix = context.getString(R.string.Next);
                } else if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && weeksBetween(today, calendar) > 0) {
                    future_prefix = context.getString(R.string.Next);
                }

                if (withTime) {
                    return future_prefix + " " + stdWithTimeWithoutMonthDayFormatter.format(calendar.getTime());
                } else {
                    return future_prefix + " " + dayOfTheWeekFormatter.format(calendar.getTime());
                }
            }

            if (withTime) {
                return oldFormatterWithTime.format(calendar.getTime());
            } else {
                return stdFormatter.format(calendar.getTime());
            }
        }

        // Only future days reach this line when withTime is false; they get the day, month, year
        // pattern with no prefix.
        return stdFormatter.format(calendar.getTime());
    }

    /**
     * Measures from today's midnight rather than from now, and counts months as 30-day blocks.
     */
    public static String humanReadableFromNow(Calendar calendar, Context context) {
        if (calendar == null) {
            return "";
        }

        Calendar today = Calendar.getInstance();
        today = dateAtStartOfDay(today);

        int diff = (int) ((calendar.getTimeInMillis() - today.getTimeInMillis()) / 1000);

        // Integer division drops the fraction before Math.round runs, so both 45 days and 59 days
        // give 1.
        int numMonths = Math.round(diff / (60 * 60 * 24 * 30));

        if (numMonths >= 1) {
            if (numMonths == 1) {
                return context.getString(R.string.in_one_month);
            }

            return String.format(context.getString(R.string.in_n_months), numMonths);
        }

        int numDays = diff / 86400;

        if (Math.round(numDays) >= 1) {
            if (Math.round(numDays) == 1) {
                return context.getString(R.string.in_one_day);
            }

            return String.format(context.getString(R.string.in_n_days), Math.round(numDays));
        }

        if (diff > 0) {
            return context.getString(R.string.today);
        }

        // A time less than a day before today's midnight also has numDays 0, so it shows as 0 days
        // ago; 2.5 days back shows as 2.
        return String.format(context.getString(R.string.n_days_ago), -numDays);
    }

    /**
     * Uses the absolute difference from now, so past and future times look the same. Hours do not
     * wrap at 24: 90061 seconds shows as 25:01:01.
     */
    public static String timerFromNow(Calendar calendar, Context context) {
        if (calendar == null) {
            return "00:00:00";
        }

        Calendar now = Calendar.getInstance();

        int diff = (int) Math.abs(((calendar.getTimeInMillis() - now.getTimeInMillis()) / 1000));

        int hours = diff / 3600;
        diff = diff - (hours * 3600);

        int mins = diff / 60;
        diff = diff - (mins * 60);

        int sec = diff;

        return String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", sec);
    }

    public static String humanTimeStringFromDate(Calendar calendar) {
        return humanTimeFormatter.format(calendar.getTime());
    }

    /**
     * Copies the millis into a new Calendar and zeroes the time fields, so the argument is left
     * unchanged.
     */
    public static Calendar dateAtStartOfDay(Calendar calendar) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(calendar.getTimeInMillis());
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);

        return cal;
    }

    private static boolean isToday(Calendar cal) {
        return isEqualToDateIgnoringTime(cal, Calendar.getInstance());
    }

    private static int weeksBetween(Calendar from, Calendar to) {
        // Rounding absorbs the hour gained or lost when a daylight-saving change falls between the
        // two week starts.
        return (int) Math.round((startOfWeek(to).getTimeInMillis() - startOfWeek(from).getTimeInMillis()) / (7 * 86400000.0));
    }

    private static Calendar startOfWeek(Calendar calendar) {
        Calendar cal = dateAtStartOfDay(calendar);
        // Steps back to the locale's first day of the week: with Sunday first, a Wednesday goes
        // back (4 - 1 + 7) % 7 = 3 days.
        cal.add(Calendar.DAY_OF_YEAR, -((cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7));
        return cal;
    }

    private static boolean isYesterday(Calendar cal) {
        return isEqualToDateIgnoringTime(cal, yesterday());
    }

    private static boolean isTomorrow(Calendar cal) {
        return isEqualToDateIgnoringTime(cal, tomorrow());
    }

    /**
     * Compares only day, month and year, each read in its own Calendar's time zone.
     */
    private static boolean isEqualToDateIgnoringTime(Calendar cal1, Calendar cal2) {
        return ((cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH))
                && (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH))
                && (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)));
    }

    private static Calendar yesterday() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -1);
        return cal;
    }

    private static Calendar tomorrow() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        return cal;
    }
}
