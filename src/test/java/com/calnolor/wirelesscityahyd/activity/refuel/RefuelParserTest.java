/*
 * Feeds hand-built JSON replies straight into RefuelParser's static methods, with no Android
 * runtime, and checks the beans that come back. The tests cover filtering gas-card records by card
 * type and formatting the card number. They also cover an empty result when retdata is missing,
 * ordering products so that type 2 leads, and mapping recommended app entries onto AppEntry
 * fields.
 */
package com.calnolor.wirelesscityahyd.activity.refuel;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** How the fuel-card screens read the server's records, products and recommended apps. */
public class RefuelParserTest {

    @Test
    public void recordsOfTheAskedCardTypeWithTheCardNumberInGroupsOfFour() throws Exception {
        JSONObject reply = new JSONObject("{\"retdata\":{\"gasCardInfo\":["
                + "{\"time\":\"2024-01-02\",\"gasCardNo\":\"10001234\",\"gasCardType\":\"1\",\"money\":\"100\"},"
                + "{\"time\":\"2024-01-03\",\"gasCardNo\":\"90009999\",\"gasCardType\":\"2\",\"money\":\"50\"}]}}");
        // Only the first record has gasCardType 1, so one record comes back; its number 10001234
        // is split into 1000 and 1234, each followed by a space.
        List<RecordBean> records = RefuelParser.parseGasCardRecords(reply, "1");
        assertEquals(1, records.size());
        assertEquals("1000 1234 ", records.get(0).gasCardNo);
        assertEquals("100", records.get(0).money);
    }

    @Test
    public void aSuccessWithoutRecordsGivesNone() throws Exception {
        // A reply with no retdata at all must yield an empty list rather than an exception.
        JSONObject reply = new JSONObject("{\"retcode\":\"0\"}");
        assertEquals(0, RefuelParser.parseGasCardRecords(reply, "1").size());
    }

    @Test
    public void theProductOfTypeTwoComesFirst() throws Exception {
        JSONObject reply = new JSONObject("{\"retdata\":{\"list\":["
                + "{\"productId\":\"a\",\"productPrice\":\"100\",\"productType\":\"1\",\"productDiscount\":0.98},"
                + "{\"productId\":\"b\",\"productPrice\":\"500\",\"productType\":\"2\",\"productDiscount\":0.95}]}}");
        // The input lists type 1 and then type 2; the parser is expected to put b, the type 2
        // product, first.
        List<CardNumberDataBean> products = RefuelParser.parseProducts(reply);
        assertEquals(2, products.size());
        assertEquals("b", products.get(0).productId);
        assertEquals("a", products.get(1).productId);
    }

    @Test
    public void recommendedAppsOpenAsTheirLinkModeSays() throws Exception {
        JSONObject reply = new JSONObject("{\"appList\":[{\"appName\":\"挪车\",\"linkApp\":\"moveCar\","
                + "\"imageUrl\":\"http://img\",\"links\":\"http://page\",\"linkMode\":3}]}");
        // The fields map as appName to title, linkApp to action, links to url and linkMode to
        // type; imageUrl is not checked.
        List<AppEntry> apps = RefuelParser.parseAppList(reply);
        assertEquals(1, apps.size());
        assertEquals("挪车", apps.get(0).title);
        assertEquals("moveCar", apps.get(0).action);
        assertEquals("http://page", apps.get(0).url);
        assertEquals(3, apps.get(0).type);
    }
}
