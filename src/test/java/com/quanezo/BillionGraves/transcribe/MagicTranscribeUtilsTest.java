/*
 * Checks how MagicTranscribeUtils.parseMagicText turns one line of dictated text into a record's
 * names and lifespan. The parse helper gives each case a fresh TranscriptionRecord and
 * Transcription, with the test application as context and null as the last argument, and returns
 * only the record.
 */
package com.quanezo.BillionGraves.transcribe;

import static org.junit.Assert.assertEquals;

import com.quanezo.BillionGraves.AppTestRunner;
import com.quanezo.BillionGraves.UI.Transcribe.MagicTranscribeUtils;
import com.quanezo.BillionGraves.database.Transcription;
import com.quanezo.BillionGraves.database.TranscriptionRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class MagicTranscribeUtilsTest {

    private static TranscriptionRecord parse(String text) {
        TranscriptionRecord record = new TranscriptionRecord();
        MagicTranscribeUtils.parseMagicText(text, record, new Transcription(), RuntimeEnvironment.getApplication(), null);
        return record;
    }

    @Test
    public void namesBeforeTheFirstKeywordAndSpokenDays() {
        // Expected reading: the words before "born" split into given names and a last family name,
        // "21st" loses its suffix, the spoken "To" becomes day 2, and months are cut to three
        // letters.
        TranscriptionRecord record = parse("Mary Ann Jones born 21st May 1890 died To March 1960");
        assertEquals("Mary Ann", record.getGiven_names());
        assertEquals("Jones", record.getFamily_names());
        assertEquals("21 May 1890 - 2 Mar 1960", record.getLifespan());
    }

    @Test
    public void ageAfterTheDeathYearGivesTheBirthYear() {
        // With no birth date given, the birth year is the death year minus the age: 1950 - 45 =
        // 1905.
        assertEquals("1905 - 1950", parse("John Smith died 1950 aged 45").getLifespan());
        // an age that could be a day of the month is not read again as the death day
        assertEquals("1920 - 1950", parse("John Smith died 1950 aged 30").getLifespan());
    }
}
