/*
 * Builds a SwipeMenuRecyclerView of two friends with MyFriendAdapter and gives each row two
 * right-side menu buttons. It checks that opening row 1's menu scrolls that row. It also checks
 * that tapping the second button reports row 1 and button index 1 to the click listener. Layout
 * and the open animation run by idling the main looper.
 */
package com.calnolor.wirelesscityahyd.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.adapter.MyFriendAdapter;
import com.calnolor.wirelesscityahyd.appwidget.swipe.SwipeMenu;
import com.calnolor.wirelesscityahyd.appwidget.swipe.SwipeMenuBridge;
import com.calnolor.wirelesscityahyd.appwidget.swipe.SwipeMenuCreator;
import com.calnolor.wirelesscityahyd.appwidget.swipe.SwipeMenuItem;
import com.calnolor.wirelesscityahyd.appwidget.swipe.SwipeMenuItemClickListener;
import com.calnolor.wirelesscityahyd.appwidget.swipe.SwipeMenuRecyclerView;
import com.calnolor.wirelesscityahyd.bean.GrowthMyFriendInfo;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The friends list's side menu: a tap on a menu button names the friend's row and the button. */
@RunWith(RobolectricTestRunner.class)
public class SwipeMenuTest {

    @Test
    public void menuButtonReportsItsRowAndIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<GrowthMyFriendInfo> friends = new ArrayList<GrowthMyFriendInfo>();
        for (String name : new String[]{"Ann", "Bob"}) {
            GrowthMyFriendInfo friend = new GrowthMyFriendInfo();
            friend.setNickName(name);
            friend.setGrowUpLevel("7");
            friend.setIsStolen("0");
            friends.add(friend);
        }
        // Holds the position and menuPosition seen by the listener. A value of -1 shows the
        // listener was not called.
        final int[] clicked = {-1, -1};
        SwipeMenuRecyclerView list = new SwipeMenuRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Buttons are 100 pixels wide and use a height of -1 to fill the row. They are
                // indexed in the order added, so 删除 has index 1.
                rightMenu.addMenuItem(new SwipeMenuItem(activity).setText("备注").setWidth(100).setHeight(-1));
                rightMenu.addMenuItem(new SwipeMenuItem(activity).setText("删除").setWidth(100).setHeight(-1));
            }
        });
        list.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position, int menuPosition, int direction) {
                clicked[0] = position;
                clicked[1] = menuPosition;
                // Closes the open menu from inside the listener, after the indexes are recorded.
                menuBridge.closeMenu();
            }
        });
        list.setAdapter(new MyFriendAdapter(friends, activity));
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        ShadowLooper.idleMainLooper();

        // Row 1 is the second friend, Bob, laid out as the list's second child.
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        assertEquals("Bob", ((TextView) row.findViewById(
                com.calnolor.wirelesscityahyd.R.id.myfriend_listitem_name)).getText().toString());
        // Opens the menu by adapter position, without any swipe gesture.
        list.openMenu(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A positive scrollX means the row has slid left to reveal the right menu.
        assertTrue(row.getScrollX() > 0);
        // The row's second child is the right menu layout, and its children are the buttons in the
        // order they were added.
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        View delete = menu.getChildAt(1);
        assertEquals("删除", ((TextView) delete).getText().toString());
        delete.performClick();
        assertEquals(1, clicked[0]);
        assertEquals(1, clicked[1]);
    }
}
