/*
 * Checks IndexBar's sorting. With real index turned on, each contact gets a tag: the upper-case
 * first letter of its name's pinyin, or # for a name starting with a digit. The caller's list is
 * sorted in place with the # entry last, and positionOf then finds where a letter's contacts
 * start.
 */
package com.calnolor.wirelesscityahyd.appwidget;

import static org.junit.Assert.assertEquals;

import com.calnolor.wirelesscityahyd.bean.invitefriends.InviteState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The friends list's letter index: each contact under the first letter of its name's pinyin. */
@RunWith(RobolectricTestRunner.class)
public class IndexBarTest {

    private static InviteState contact(String name) {
        InviteState state = new InviteState();
        state.setInvateName(name);
        return state;
    }

    @Test
    public void contactsAreTaggedAndSortedByPinyin() {
        List<InviteState> contacts = new ArrayList<InviteState>();
        contacts.add(contact("张三"));
        contacts.add(contact("1号"));
        contacts.add(contact("李四"));
        IndexBar bar = new IndexBar(RuntimeEnvironment.getApplication());
        // setSourceData reorders the list that was passed in, which is why the assertions read
        // contacts rather than anything from the bar.
        bar.setNeedRealIndex(true).setSourceData(contacts);
        assertEquals("李四", contacts.get(0).getInvateName());
        assertEquals("L", contacts.get(0).getTag());
        assertEquals("Z", contacts.get(1).getTag());
        assertEquals("#", contacts.get(2).getTag());
        // After sorting, the order is 李四, 张三, 1号. The first Z entry is therefore at index 1.
        assertEquals(1, bar.positionOf("Z"));
    }
}
