/*
 * Checks two stores against Robolectric's SQLite. AdDatabase keeps a splash ad per contId:
 * getPubTime returns an empty string before any insert and the latest value after an update.
 * ChannelStore returns one user's channels in a given state, ordered by rank, and deletes them per
 * user.
 */
package com.calnolor.wirelesscityahyd.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnolor.wirelesscityahyd.bean.ChannelBean;
import com.calnolor.wirelesscityahyd.database.dao.AdDatabase;
import com.calnolor.wirelesscityahyd.database.dao.ChannelStore;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash ads and the news channels that the app keeps in its database. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void splashAdIsStoredThenUpdatedByContId() {
        AdDatabase ads = AdDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The empty string, not null, is what an unknown contId gives.
        assertEquals("", ads.getPubTime("7"));
        assertTrue(ads.insert("a.png", "7", "1", "2", "100"));
        assertEquals("100", ads.getPubTime("7"));
        // The update matches the row by contId "7" and replaces its time of "100" with "200".
        assertTrue(ads.update("b.png", "7", "1", "2", "200"));
        assertEquals("200", ads.getPubTime("7"));
    }

    @Test
    public void channelsAreKeptPerUserInRankOrder() {
        ChannelStore store = new ChannelStore(RuntimeEnvironment.getApplication());
        store.insertChannels(Arrays.asList(new ChannelBean("体育", "sports", "show", "u1", 2),
                new ChannelBean("头条", "top", "show", "u1", 1),
                new ChannelBean("财经", "money", "hide", "u1", 0),
                new ChannelBean("娱乐", "fun", "show", "u2", 0)));
        // Of u1's three channels, 财经 is hidden and 娱乐 belongs to u2. That leaves top with rank 1
        // and sports with rank 2, returned in ascending rank whatever their insert order.
        List<ChannelBean> shown = store.queryChannels("u1", "show");
        assertEquals(2, shown.size());
        assertEquals("top", shown.get(0).getEnName());
        assertEquals("sports", shown.get(1).getEnName());
        // Deleting u1's rows must leave u2's channel untouched, as the last assertion checks.
        assertTrue(store.deleteChannels("u1"));
        assertEquals(0, store.queryChannels("u1", "show").size());
        assertEquals(1, store.queryChannels("u2", "show").size());
    }
}
