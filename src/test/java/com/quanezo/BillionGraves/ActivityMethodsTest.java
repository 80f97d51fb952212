/*
 * Checks ActivityMethods' static helpers under Robolectric: converting calendars to and from UTC
 * and device-local date strings, moving a calendar to GMT, and storing preference values that fall
 * back to defaults. The local-time test swaps the JVM's default time zone and restores it in
 * finally, so later tests still see the original zone.
 */
package com.quanezo.BillionGraves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityMethodsTest {

    // 2024-05-01 13:45 UTC
    private static final long INSTANT = 1714571100000L;

    @Test
    public void utcDatesRoundTrip() {
        Calendar cal = ActivityMethods.stringToCalendar("2024-05-01 13:45");
        assertEquals(INSTANT, cal.getTimeInMillis());
        assertEquals("2024-05-01 13:45", ActivityMethods.calendarToString(cal));
        // Trailing seconds are accepted but dropped: the extra ten seconds still give exactly
        // INSTANT.
        assertEquals(INSTANT, ActivityMethods.stringToCalendar("2024-05-01 13:45:10").getTimeInMillis());
        // Unparseable or null input yields null rather than an exception.
        assertNull(ActivityMethods.stringToCalendar("not a date"));
        assertNull(ActivityMethods.stringToCalendar(null));
        assertNull(ActivityMethods.calendarToString(null));
    }

    @Test
    public void localDatesUseTheDeviceZone() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Denver"));
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(INSTANT + 10000);
            // Local strings keep seconds: INSTANT plus 10 s reads six hours earlier in the Denver
            // zone, 07:45:10, and parses back to the same millisecond value.
            assertEquals("2024-05-01 07:45:10", ActivityMethods.calendarToLocalString(cal));
            assertEquals(INSTANT + 10000, ActivityMethods.localStringToCalendar("2024-05-01 07:45:10").getTimeInMillis());
            assertNull(ActivityMethods.localStringToCalendar(null));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void convertToGMTKeepsTheInstant() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        cal.setTimeInMillis(INSTANT);
        Calendar gmt = ActivityMethods.convertToGMT(cal);
        assertEquals(INSTANT, gmt.getTimeInMillis());
        // Only the zone changes: Tokyo's nine-hour offset drops to zero while the millisecond
        // value stays INSTANT.
        assertEquals(0, gmt.getTimeZone().getRawOffset());
    }

    @Test
    public void valuesDefaultUntilSet() {
        Context c = RuntimeEnvironment.getApplication();
        // Nothing is stored yet, so each typed getValue returns the default it was given.
        assertEquals("none", ActivityMethods.getValue("user_name", "none", c));
        assertEquals(-1, ActivityMethods.getValue("user_id", -1, c));
        assertTrue(ActivityMethods.getValue("transcribeOwnImages", true, c));

        // After these writes the same keys read back the stored values, and the defaults no longer
        // apply.
        ActivityMethods.setValue("user_name", "Ann", c);
        ActivityMethods.setValue("user_id", 42, c);
        ActivityMethods.setValue("transcribeOwnImages", false, c);
        assertEquals("Ann", ActivityMethods.getValue("user_name", "none", c));
        assertEquals(42, ActivityMethods.getValue("user_id", -1, c));
        assertFalse(ActivityMethods.getValue("transcribeOwnImages", true, c));
    }
}
