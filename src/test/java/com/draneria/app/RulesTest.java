/*
 * Checks small helper rules against independent sources. ChangeDate's Solar date and time are
 * compared with ICU's Persian calendar and the clock, and Info's relative-time text and
 * mobile-number check are tested with edge cases. SharedPrefs defaults are checked, along with the
 * sharing of one store by two SharedPrefs objects on different contexts.
 */
package com.draneria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.icu.util.ULocale;
import android.widget.EditText;

import Calendar.ChangeDate;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Date;
import java.util.Locale;

import my_info.Info;
import my_info.SharedPrefs;

import org.junit.Test;

public class RulesTest extends AppTestCase
{
    @Test
    public void todaysSolarDateMatchesThePersianCalendar()
    {
        android.icu.util.Calendar persian = android.icu.util.Calendar.getInstance(android.icu.util.TimeZone.GMT_ZONE,
                new ULocale("@calendar=persian"));
        // toEpochDay times 86400000 is midnight UTC of today's local date, and the calendar is set
        // to GMT, so its fields give that same day with no zone shift; day 19000, for example,
        // gives 1641600000000 ms.
        persian.setTimeInMillis(LocalDate.now().toEpochDay() * 86400000L);
        // ICU months start at 0, hence the +1; the zero-padded pattern is the yyyy/MM/dd form
        // ChangeDate must return.
        String today = String.format(Locale.US, "%04d/%02d/%02d", persian.get(android.icu.util.Calendar.YEAR),
                persian.get(android.icu.util.Calendar.MONTH) + 1, persian.get(android.icu.util.Calendar.DAY_OF_MONTH));

        assertEquals(today, ChangeDate.getCurrentDate());
        String dateTime = ChangeDate.getCurrentDateTimeString();
        assertTrue(dateTime, dateTime.matches(today + " \\d{2}:\\d{2}:\\d{2}"));
        // The first 11 characters are the date and a space, so substring(11) leaves HH:mm:ss.
        long lag = Duration.between(LocalTime.parse(dateTime.substring(11)), LocalTime.now()).getSeconds();
        // floorMod keeps the check valid across midnight: stamped 23:59:59 and compared at
        // 00:00:01, the lag is -86398 s, which becomes 2.
        assertTrue(dateTime, Math.floorMod(lag, 86400) < 5);
    }

    @Test
    public void timeAgoAndMobileNumberRules()
    {
        AboutUs about = open(AboutUs.class);
        // Info and, in the next test, SharedPrefs are built on an opened AboutUs activity as their
        // context.
        Info info = new Info(about);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        long minute = 60000;
        String moments = "\u0644\u062d\u0638\u0627\u062a\u06cc \u067e\u06cc\u0634";
        // The expected 1 for 47 hours and 23 for 1439 minutes show counts are cut down, not
        // rounded. A 5-minute age gets a count, while 4 minutes ago and two hours ahead share the
        // moments text, and an unparseable string gives empty text.
        assertEquals("1 \u0631\u0648\u0632 \u067e\u06cc\u0634", info.getTimeAgo(format.format(new Date(now - 47 * 60 * minute))));
        assertEquals("23 \u0633\u0627\u0639\u062a \u067e\u06cc\u0634", info.getTimeAgo(format.format(new Date(now - 1439 * minute))));
        assertEquals("5 \u062f\u0642\u06cc\u0642\u0647 \u067e\u06cc\u0634", info.getTimeAgo(format.format(new Date(now - 5 * minute))));
        assertEquals(moments, info.getTimeAgo(format.format(new Date(now - 4 * minute))));
        assertEquals(moments, info.getTimeAgo(format.format(new Date(now + 120 * minute))));
        assertEquals("", info.getTimeAgo("yesterday"));

        EditText number = new EditText(about);
        // Any 11-digit number starting 090, 091, 092, 093 or 099 passes; a 094 start fails, as
        // does a number not starting with 0.
        for (String prefix : new String[] {"090", "091", "092", "093", "099"})
        {
            number.setText(prefix + "12345678");
            assertTrue(prefix, info.checkMobileNumber(number));
        }
        number.setText("09412345678");
        assertFalse(info.checkMobileNumber(number));
        number.setText("98912345678");
        assertFalse(info.checkMobileNumber(number));
    }

    @Test
    public void savedPrefsAreSharedAndDefaultsHold()
    {
        // screen reads through its own SharedPrefs on another context while every write goes
        // through the test's prefs, so each later assertion proves the two share one store.
        SharedPrefs screen = new SharedPrefs(open(AboutUs.class));
        assertTrue(screen.isFirstRun());
        // Before any write: first run is true, the date is 1399/01/01, all seven strings are empty
        // and the three counts sum to 0.
        assertEquals("1399/01/01", screen.getDate());
        assertEquals("", screen.getPhoneNumber() + screen.getUserName() + screen.getProvince() + screen.getSection()
                + screen.getFieldOfStudy() + screen.getBookName() + screen.getShabak());
        assertEquals(0, screen.getBookId() + screen.getTodayTopicCount() + screen.getTodayAnswerCount());

        prefs.saveFirstRun(false);
        prefs.saveDate("1405/09/26");
        prefs.savePhoneNumber("09123456789");
        prefs.saveUserName("name");
        prefs.saveProvince("province");
        prefs.saveSection("section");
        prefs.saveFieldOfStudy("field");
        prefs.saveBookName("book");
        prefs.saveShabak("shabak");
        prefs.saveBookId(7);
        prefs.saveTodayTopicCount(2);
        prefs.saveTodayAnswerCount(3);
        assertFalse(screen.isFirstRun());
        assertEquals("1405/09/26", screen.getDate());
        assertEquals("09123456789 name province section field book shabak", String.join(" ", screen.getPhoneNumber(),
                screen.getUserName(), screen.getProvince(), screen.getSection(), screen.getFieldOfStudy(), screen.getBookName(), screen.getShabak()));
        assertEquals("7 2 3", screen.getBookId() + " " + screen.getTodayTopicCount() + " " + screen.getTodayAnswerCount());
    }
}
