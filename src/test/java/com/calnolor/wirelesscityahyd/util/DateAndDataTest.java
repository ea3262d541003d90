/*
 * Plain JUnit checks, with no Android runtime, of how DateUtil reads months and formats dates and
 * how Utility, SimpleUtils and DataUtil turn JSON arrays and number strings into values.
 */
package com.calnolor.wirelesscityahyd.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The date and data helpers that the booking, sign-in and list screens read server text with. */
public class DateAndDataTest {

    @Test
    public void datesAreReadAndWritten() {
        assertEquals(3, DateUtil.getMonth("2017-03-05"));
        // The dashed day form and the six-digit year-month form both give the month; text with no
        // month gives 0.
        assertEquals(11, DateUtil.getMonth("201711"));
        assertEquals(0, DateUtil.getMonth("x"));
        java.util.Date date = new GregorianCalendar(2024, Calendar.JANUARY, 7).getTime();
        // 7 January 2024 was a Sunday; Calendar.JANUARY is 0, but the MM pattern prints 01.
        assertEquals("星期日", DateUtil.getWeekOfDate(date));
        assertEquals("01-07", DateUtil.formatDate(date, "MM-dd"));
    }

    @Test
    public void serverListsAndNumbersAreRead() throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        // The bare number 2 is not an object and is left out, so {"a":3} ends up at index 1.
        Utility.addJSONArray2List(new JSONArray("[{\"a\":1},2,{\"a\":3}]"), list);
        assertEquals(2, list.size());
        assertEquals(3, list.get(1).optInt("a"));
        assertEquals(2, SimpleUtils.jsonArrayToList(new JSONArray("[{},null,{}]")).size());
        // A leading zero is read as decimal; text that is not a number gives 0.
        assertEquals(8, DataUtil.parseInt("08"));
        assertEquals(0, DataUtil.parseInt("ab"));
    }
}
