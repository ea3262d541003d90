/*
 * Covers the invite screens and the friends search. A stub contacts provider supplies three
 * people, whose normalised numbers are sent to the portal in one form field, and the rows are then
 * shown in pinyin order. A banner answer with two entries is loaded into the invite screen, and
 * tapping it opens BannerDetailActivity with the banner URL split into its path and its c
 * parameter. A tap before any banner has loaded opens nothing. The last test checks pinyin
 * conversion, matching by prefix and letter detection without starting any screen.
 */
package com.calnolor.wirelesscityahyd.activity.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BannerDetailActivity;
import com.calnolor.wirelesscityahyd.activity.QueryOnlyProvider;
import com.calnolor.wirelesscityahyd.activity.ServicesPortal;
import com.calnolor.wirelesscityahyd.activity.friends.pinyin.PinyinUtils;
import com.calnolor.wirelesscityahyd.activity.growthSystem.GrowthSystemFriendMainActivity;
import com.calnolor.wirelesscityahyd.bean.invitefriends.InviteState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** 邀请有礼: the phone's contacts with their invite state, in pinyin order; and the pinyin search of the friends screen. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

    @After
    public void stopPortal() {
        // ServicesPortal is started through static calls, so it is stopped after each test to keep
        // one test's answers out of the next.
        ServicesPortal.stop();
    }

    /** The phone's contacts: three people. */
    public static class Contacts extends QueryOnlyProvider {
        /**
         * Every query gets the same three rows, whatever the URI, projection or selection. The
         * columns are named display_name and data1.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"display_name", "data1"});
            cursor.addRow(new Object[] {"赵六", "139 0000 0001"});
            // This number has the +86 prefix and dashes, and the first row's number has spaces;
            // both must be normalised before they are sent.
            cursor.addRow(new Object[] {"阿强", "+86 139-0000-0002"});
            cursor.addRow(new Object[] {"王五", "13900000003"});
            return cursor;
        }
    }

    @Test
    public void contactsAreAskedForTheirInviteStateAndShownInPinyinOrder() throws Exception {
        // The provider is registered under the contacts authority, so the screen's contact queries
        // reach this stub.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        ServicesPortal portal = ServicesPortal.start().answer("/clt/invite_getInvateNo.msp", "{\"retcode\":\"0\",\"retdata\":["
                + "{\"invateNo\":\"13900000001\",\"flag\":\"3\"},{\"invateNo\":\"13900000002\",\"flag\":\"1\"},{\"invateNo\":\"13900000003\",\"flag\":\"0\"}]}");
        InviteFriendNewActivity screen = Robolectric.buildActivity(InviteFriendNewActivity.class).setup().get();
        // The field holds each number with its spaces, dashes and +86 removed, joined by "|". The
        // order is the reverse of the cursor rows: row three (…0003), then row two (…0002), then
        // row one (…0001).
        assertEquals("13900000003|13900000002|13900000001", portal.form("/clt/invite_getInvateNo.msp").get("inviteList"));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_phone_friends);
        ServicesPortal.waitFor(() -> list.getAdapter() != null);
        // Measuring and laying out a 480×1600 area makes the RecyclerView create the child rows
        // that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
        }
        // The pinyin forms aqiang, wangwu and zhaoliu sort as a < w < z, giving 阿强, 王五, 赵六,
        // although the cursor gives 赵六 first.
        assertEquals("阿强 王五 赵六", names[0] + " " + names[1] + " " + names[2]);
    }

    @Test
    public void theBannerOfANativeLinkModeOpensItsPageWithItsChannel() throws Exception {
        // The placeholders are linkMode, image name and the last digit of c. The first banner has
        // mode 2, image a and c=42; the second has mode 6, image b and c=43.
        String banner = "{\"linkMode\":\"%s\",\"linkApp\":\"\",\"links\":\"\",\"imageUrl\":\"http://img.example/%s.png\","
                + "\"bannerUrl\":\"http://act.example/banner.jsp?c=4%s\",\"clientType\":\"1\",\"webTitle\":\"邀请\"}";
        ServicesPortal.start().answer("/publish/clt/resource/portal/v1/bannerList.jsp", "{\"result\":0,\"contents\":["
                + String.format(banner, "2", "a", "2") + "," + String.format(banner, "6", "b", "3") + "]}");
        // as the mine tab's and the settings' invite entries open it
        InviteFriendsActivity screen = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        ImageView image = (ImageView) screen.findViewById(R.id.invite_friend_banner_img);
        Drawable before = image.getDrawable();
        // The test waits until the image holds a different drawable from the one shown before the
        // banner loaded.
        ServicesPortal.waitFor(() -> image.getDrawable() != before);
        image.performClick();
        Intent page = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(BannerDetailActivity.class.getName(), page.getComponent().getClassName());
        // The banner URL is opened without its query string, and the test expects exactly this
        // string.
        assertEquals("http://act.example/banner.jsp", page.getStringExtra("url"));
        // The c parameter arrives as its own extra, and its value 42 identifies the first banner,
        // the one with linkMode 2.
        assertEquals("42", page.getStringExtra("c"));
    }

    @Test
    public void aTapOnTheBannerBeforeAnyHasLoadedOpensNothing() throws Exception {
        // The portal is started with no answers, so no banner can load before the tap.
        ServicesPortal.start();
        InviteFriendsActivity screen = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        screen.findViewById(R.id.invite_friend_banner_img).performClick();
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void friendsAreFoundByTheStartOfTheirPinyinInAnyCase() {
        // The pinyin comes out lower-case, with no spaces or tone marks.
        assertEquals("zhangsan", PinyinUtils.toPinyin("张三"));
        GrowthSystemFriendMainActivity friends = new GrowthSystemFriendMainActivity();
        InviteState contact = new InviteState();
        contact.setInvateName("张三");
        contact.setNamePinYin(PinyinUtils.toPinyin("张三"));
        // A match needs the query at the start of the stored pinyin, ignoring case. "san" appears
        // in zhangsan but not at its start, so it fails.
        assertTrue(friends.matchFriend(contact, "zhang"));
        assertTrue(friends.matchFriend(contact, "ZHANG"));
        assertFalse(friends.matchFriend(contact, "san"));
        // A space counts as acceptable in a letters-only query, while a Chinese character does
        // not.
        assertTrue(friends.isLetters("zhang san"));
        assertFalse(friends.isLetters("张"));
    }
}
