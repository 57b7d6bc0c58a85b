/*
 * Checks DateUtil's week start, month step and date format using dates parsed in the default time
 * zone, so the expected and actual values agree wherever the test runs.
 */
package com.telvivex.sdk.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DateUtilTest {

    private static final SimpleDateFormat F = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private static Date d(String s) throws Exception {
        return F.parse(s);
    }

    /** HostStarTableManager's expiry: first day of the week (Monday) and first day of next month. */
    @Test
    public void weekStartsMondayAndNextMonthCrossesTheYear() throws Exception {
        // 2024-03-10 is a Sunday, so a week that starts on Monday puts it in the week of March 4;
        // the time is cut back to midnight.
        assertEquals(d("2024-03-04 00:00"), DateUtil.getFirstDayOfWeek(d("2024-03-10 15:30")));
        assertEquals(d("2024-03-04 00:00"), DateUtil.getFirstDayOfWeek(d("2024-03-04 00:01")));
        // Stepping one month from the last minute of December lands on January 1 of the next year.
        assertEquals(d("2025-01-01 00:00"), DateUtil.getFirstDayOfMonth(d("2024-12-31 23:59"), 1));
        assertEquals("2024-03-10", DateUtil.formatToYYYYMMDD(d("2024-03-10 15:30")));
    }
}
