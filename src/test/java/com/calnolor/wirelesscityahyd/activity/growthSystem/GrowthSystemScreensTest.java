/*
 * Drives the growth system's screens under Robolectric against a local ServicesPortal that each
 * test starts and primes with canned JSON for the paths the screen posts to. Each test builds an
 * activity through its full setup and lets the screen fetch from the portal. It then polls with
 * ServicesPortal.waitFor until the answer shows in the views, and checks counts, labels, the
 * posted form or the next started activity. The portal is static state, so it is stopped after
 * every test. The list helper gives RecyclerViews a size so that their rows exist to count and
 * click.
 */
package com.calnolor.wirelesscityahyd.activity.growthSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.ServicesPortal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The growth system's screens as the growth tab opens them, against the portal on this machine. */
@RunWith(RobolectricTestRunner.class)
public class GrowthSystemScreensTest {

    /**
     * Runs after each test, passing or failing, so the portal and its primed answers do not carry
     * over into the next test.
     */
    @After
    public void stopPortal() {
        ServicesPortal.stop();
    }

    /**
     * Robolectric draws nothing, so a RecyclerView has no child rows until it is measured and laid
     * out. This forces that pass on every call, which is why the polled conditions call it again
     * rather than reuse an earlier result.
     */
    private static RecyclerView list(android.app.Activity screen, int id) {
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        // Both specs are 0, which is MeasureSpec UNSPECIFIED with size 0, so the list measures to
        // its content.
        list.measure(0, 0);
        // A fixed 480 by 1600 box leaves room for the few rows these tests load, so each one
        // becomes a child view.
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    public void dynamicsAskTheFirstPageAndListItsEntries() throws Exception {
        // The VIP info path answers a bare success and the dynamics path returns two entries, so
        // two rows are expected.
        ServicesPortal portal = ServicesPortal.start().answer("/clt/helifeVip_getVipInfo.msp", "{\"retcode\":\"0\"}").answer("/clt/growUpHero_dynamicInfo.msp",
                "{\"retcode\":\"0\",\"retdata\":[{\"createTime\":\"2017-05-01 10:00:00\",\"dynamicDesc\":\"偷了你5颗金豆\",\"dynamicType\":\"3\",\"nickName\":\"小红\"},"
                        + "{\"createTime\":\"2017-05-02 11:00:00\",\"dynamicDesc\":\"帮你修炼\",\"dynamicType\":\"1\",\"nickName\":\"小明\"}]}");
        GrowthSystemDynamicActivity screen = Robolectric.buildActivity(GrowthSystemDynamicActivity.class).setup().get();
        // This is the form the screen posted to the dynamics path; start 0 shows that the first
        // page is asked for.
        Map<String, String> form = portal.form("/clt/growUpHero_dynamicInfo.msp");
        assertEquals("0", form.get("start"));
        // The check is polled because the answer arrives off the main thread, and the list is laid
        // out afresh on each check.
        ServicesPortal.waitFor(() -> list(screen, R.id.rv_bill_list).getAdapter().getItemCount() == 2);
        assertEquals(2, list(screen, R.id.rv_bill_list).getAdapter().getItemCount());
    }

    @Test
    public void dynamicsAreListedWhenTheVipQueryAnswersAnError() throws Exception {
        // Only the dynamics path is primed, so the VIP query gets whatever the portal gives an
        // unprimed path, and the single dynamic must still be listed.
        ServicesPortal.start().answer("/clt/growUpHero_dynamicInfo.msp",
                "{\"retcode\":\"0\",\"retdata\":[{\"createTime\":\"2017-05-01 10:00:00\",\"dynamicDesc\":\"帮你修炼\",\"dynamicType\":\"1\",\"nickName\":\"小明\"}]}");
        GrowthSystemDynamicActivity screen = Robolectric.buildActivity(GrowthSystemDynamicActivity.class).setup().get();
        // The adapter is fetched once and kept. getAdapterItemCount counts its data entries, so
        // the wait ends once the single entry is in.
        BaseRecyclerAdapter dynamics = (BaseRecyclerAdapter) list(screen, R.id.rv_bill_list).getAdapter();
        ServicesPortal.waitFor(() -> dynamics.getAdapterItemCount() == 1);
        assertEquals(1, dynamics.getAdapterItemCount());
    }

    @Test
    public void goldBeanBillShowsTheBeansAndTheBill() throws Exception {
        // The hero info path supplies the bean total 128, and the bill path supplies one entry.
        ServicesPortal portal = ServicesPortal.start()
                .answer("/clt/growUpHero_getUserHeroInfo.msp", "{\"retcode\":\"0\",\"retdata\":[{\"goldBean\":\"128\"}]}")
                .answer("/clt/growUpHero_goldBeanBill.msp", "{\"retcode\":\"0\",\"retdata\":[{\"createTime\":\"2017-05-01 10:00:00\",\"billDesc\":\"修炼(获得)\",\"beanType\":\"1\",\"symbol\":\"+\",\"amount\":\"5\"}]}");
        GrowthSystemGoldBeansBillActivity screen = Robolectric.buildActivity(GrowthSystemGoldBeansBillActivity.class).setup().get();
        portal.form("/clt/growUpHero_goldBeanBill.msp");
        TextView beans = (TextView) screen.findViewById(R.id.growth_system_gold_beans_bill_beans);
        // The beans label joins the goldBean value 128 with the count suffix, giving 128颗.
        ServicesPortal.waitFor(() -> "128颗".equals(beans.getText().toString()));
        assertEquals("128颗", beans.getText().toString());
        assertEquals(1, list(screen, R.id.rv_bill_list).getAdapter().getItemCount());
    }

    @Test
    public void aFriendTappedInMyFriendsOpensTheirGrowthPage() throws Exception {
        ServicesPortal portal = ServicesPortal.start().answer("/clt/growUpFriend_getFriendList.msp",
                "{\"retcode\":\"0\",\"retdata\":[{\"friendPhone\":\"13900000000\",\"nickName\":\"小红\",\"growUpLevel\":\"7\",\"isStolen\":\"1\"}]}");
        // flag 0 picks the my-friends tab, the same list the next test reaches with no flag at
        // all.
        GrowthSystemFriendMainActivity screen = Robolectric.buildActivity(GrowthSystemFriendMainActivity.class,
                new Intent().putExtra("flag", "0")).setup().get();
        portal.form("/clt/growUpFriend_getFriendList.msp");
        RecyclerView friends = list(screen, R.id.rv_bill_list_myfriend);
        // The answer holds one friend, so one child row appears once the list is laid out.
        ServicesPortal.waitFor(() -> list(screen, R.id.rv_bill_list_myfriend).getChildCount() == 1);
        // Tapping the row must start the friend's growth page, keyed by the friend's phone number
        // and carried as otherUserName.
        friends.getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GrowthSystemOthersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000000", next.getStringExtra("otherUserName"));
    }

    @Test
    public void theFriendsScreenOpenedWithoutATabShowsMyFriends() throws Exception {
        ServicesPortal.start().answer("/clt/growUpFriend_getFriendList.msp",
                "{\"retcode\":\"0\",\"retdata\":[{\"friendPhone\":\"13900000000\",\"nickName\":\"小红\",\"growUpLevel\":\"7\",\"isStolen\":\"1\"}]}");
        // No flag extra is given here, yet the screen must still fill rv_bill_list_myfriend.
        GrowthSystemFriendMainActivity screen = Robolectric.buildActivity(GrowthSystemFriendMainActivity.class).setup().get();
        ServicesPortal.waitFor(() -> list(screen, R.id.rv_bill_list_myfriend).getChildCount() == 1);
        assertEquals(1, list(screen, R.id.rv_bill_list_myfriend).getChildCount());
    }

    @Test
    public void shopListsItsCategoriesAndTheGoodsOfEach() throws Exception {
        // Two categories hold one good each, so the left list should have 2 categories and the
        // right list 2 goods in all.
        ServicesPortal portal = ServicesPortal.start().answer("/clt/growUpShop_findGoodsInfoNew.msp",
                "{\"retcode\":\"0\",\"retdata\":[{\"goodsType\":\"服装\",\"data\":[{\"goodsName\":\"帽子\",\"goldBeanAmount\":\"30\",\"goodsAttrList\":[]}]},"
                        + "{\"goodsType\":\"道具\",\"data\":[{\"goodsName\":\"宝剑\",\"goldBeanAmount\":\"50\",\"goodsAttrList\":[]}]}]}");
        GrowthSystemShopMainNewActivity screen = Robolectric.buildActivity(GrowthSystemShopMainNewActivity.class).setup().get();
        portal.form("/clt/growUpShop_findGoodsInfoNew.msp");
        android.widget.ListView categories = (android.widget.ListView) screen.findViewById(R.id.lv_left);
        android.widget.ListView goods = (android.widget.ListView) screen.findViewById(R.id.lv_Right);
        // The adapter stays null until the answer is handled, hence the null check before
        // counting.
        ServicesPortal.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2);
        assertEquals(2, categories.getAdapter().getCount());
        assertEquals(2, goods.getAdapter().getCount());
    }

    @Test
    public void anExchangedGoodStillShowsExchangedWhenItsRowIsBoundAgain() throws Exception {
        // Here retcode is a JSON number, and the good starts with isBuy 0, not yet bought; the
        // exchange path answers success.
        ServicesPortal.start().answer("/clt/growUpShop_findGoodsInfo.msp",
                        "{\"retcode\":0,\"retdata\":[{\"list\":[{\"id\":\"g1\",\"goodsName\":\"帽子\",\"goldBeanAmount\":\"30\",\"isBuy\":\"0\"}]}]}")
                .answer("/clt/growUpShop_exchangeGoods.msp", "{\"retcode\":0}");
        GrowthSystemShopMainActivity screen = Robolectric.buildActivity(GrowthSystemShopMainActivity.class).setup().get();
        android.support.v4.view.ViewPager clothes = (android.support.v4.view.ViewPager) screen.findViewById(R.id.growth_system_shop_fuzhuang_viewpager);
        ServicesPortal.waitFor(() -> clothes.getAdapter() != null);
        // Page 0 is built straight from the pager's adapter, so its grid can be reached without
        // laying out the pager.
        android.widget.AbsListView goods = (android.widget.AbsListView) ((android.view.View) clothes.getAdapter().instantiateItem(clothes, 0)).findViewById(R.id.gridview_id);
        // getView with a null convertView inflates a fresh row for item 0, and its exchange button
        // brings up a confirm dialog.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.growth_shop_tongxin_item_exchange_btn).performClick();
        // Confirming the dialog sends the exchange request.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // A second fresh getView binds item 0 again with no old row view. The 已兑换 label can
        // therefore only come from state the item keeps after the exchange.
        ServicesPortal.waitFor(() -> "已兑换".equals(((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.growth_shop_tongxin_item_exchange_btn)).getText().toString()));
        assertEquals("已兑换", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.growth_shop_tongxin_item_exchange_btn)).getText().toString());
    }

    @Test
    public void backpackPagesItsGoodsByThreeAndHidesEmptySections() throws Exception {
        // The same owned hat is repeated four times, so the clothes section holds four goods.
        String hat = "{\"goods_id\":\"1\",\"goods_name\":\"帽子\",\"isuse\":\"0\",\"total\":\"1\"}";
        // The clothes array fz has four entries, while dj, bj and fb are empty.
        ServicesPortal portal = ServicesPortal.start().answer("/clt/growUpShop_showUserShopPack.msp",
                "{\"retcode\":0,\"fz\":[" + hat + "," + hat + "," + hat + "," + hat + "],\"dj\":[],\"bj\":[],\"fb\":[]}");
        GrowthSystemShopBackpackActivity screen = Robolectric.buildActivity(GrowthSystemShopBackpackActivity.class,
                new Intent().putExtra("showRight", "1")).setup().get();
        portal.form("/clt/growUpShop_showUserShopPack.msp");
        android.support.v4.view.ViewPager clothes = (android.support.v4.view.ViewPager) screen.findViewById(R.id.growth_system_shop_fuzhuang_viewpager);
        ServicesPortal.waitFor(() -> clothes.getAdapter() != null);
        // Four goods in pages of three make two pages: three on the first page and one on the
        // second.
        assertEquals(2, clothes.getAdapter().getCount());
        // The empty dj array leaves the daoju section GONE rather than shown blank.
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.growth_system_shop_daoju_layout).getVisibility());
    }
}
