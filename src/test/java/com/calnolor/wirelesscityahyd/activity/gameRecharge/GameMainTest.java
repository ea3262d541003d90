/*
 * Drives the game recharge screens in Robolectric against ServicesPortal, which answers each
 * request path with canned JSON and lets the test read the fields a screen sent to a path. The
 * tests cover the hot games and hot makers grids and the link to the full game list. They also
 * cover the recharge form's refusal before an amount is picked, its hand-off to the checkout with
 * a PayInfo, and a single hot-game load across a pause and resume. The last two check the template
 * reload when another product is picked and the goods picker's list. Each test starts the portal
 * itself, and stopPortal ends it after every test.
 */
package com.calnolor.wirelesscityahyd.activity.gameRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.ServicesPortal;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.bean.PayInfo;
import com.calnolor.wirelesscityahyd.bean.GameGoodsInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Map;

/** 游戏充值, as AppUtils opens it: hot games and hot makers, and the full game list behind 更多. */
@RunWith(RobolectricTestRunner.class)
public class GameMainTest {

    /**
     * Runs after each test, passed or failed, so the next test's start does not meet the last
     * test's answers.
     */
    @After
    public void stopPortal() {
        ServicesPortal.stop();
    }

    @Test
    public void hotGamesAndMakersAreShownAndMoreOpensTheGameList() throws Exception {
        // The game list carries two entries and the maker list one; those counts are what the
        // asserts below check.
        ServicesPortal.start()
                .answer("/clt/gameNew_hotGameList.msp", "{\"retcode\":0,\"retdata\":[{\"catalogid\":\"1\",\"gameName\":\"王者\",\"name\":\"王者\"},"
                        + "{\"catalogid\":\"2\",\"gameName\":\"英雄\",\"name\":\"英雄\"}]}")
                .answer("/clt/gameNew_hotMerchantList.msp", "{\"retcode\":0,\"retdata\":[{\"name\":\"腾讯\"}]}");
        // setup takes the activity through create, start and resume, which is when the screen
        // sends its two list requests.
        GameMainActivity screen = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        GridView games = (GridView) screen.findViewById(R.id.gridView_hot_game);
        GridView makers = (GridView) screen.findViewById(R.id.gridView_hot_factory);
        // The replies arrive asynchronously, so the test polls until the makers grid holds its one
        // item; the games grid is then read without a wait of its own.
        ServicesPortal.waitFor(() -> makers.getAdapter() != null && makers.getAdapter().getCount() == 1);
        assertEquals(2, games.getAdapter().getCount());
        // layout_game_right is the 更多 entry; Robolectric records a started intent instead of
        // opening the screen, so the next started activity names the target class.
        screen.findViewById(R.id.layout_game_right).performClick();
        assertEquals(GameMoreListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGamesFormAsksForTheAccountTwiceAndAnAmountThenGoesToTheCheckout() throws Exception {
        // One product is offered, and its template asks for user_account and for num, whose only
        // choice has id m10 and label 10元.
        ServicesPortal.start()
                .answer("/clt/gameNew_getMchGameProduct.msp", "{\"retcode\":\"0\",\"retdata\":[{\"gamepName\":\"王者点券\",\"cpID\":\"c1\",\"gamepID\":\"g1\"}]}")
                .answer("/clt/gameNew_getTemplate.msp", "{\"retcode\":\"0\",\"retdata\":[{\"accout_list\":[{\"name\":\"user_account\",\"text\":\"QQ号\"}],"
                        + "\"gameFields\":[{\"name\":\"num\",\"text\":\"充值金额\",\"data\":[{\"id\":\"m10\",\"value\":\"10元\"}]}]}]}");
        // The intent carries the game name and catalog id as a caller opening the form passes
        // them.
        GameRechargeActivity form = Robolectric.buildActivity(GameRechargeActivity.class,
                new Intent().putExtra("gameName", "王者").putExtra("gameCatalogID", "1")).setup().get();
        ViewGroup fields = (ViewGroup) form.findViewById(R.id.frame_layout_recharge_content_left_father);
        // Polls until the container holds more than three rows, the count the test takes as the
        // template's fields having been added.
        ServicesPortal.waitFor(() -> fields.getChildCount() > 3);
        android.view.View amountRow = null;
        // A row holds either a text entry or a drop-down; every entry, including both account
        // prompts, gets 12345, and the row with the drop-down arrow is kept as the amount row.
        for (int i = 0; i < fields.getChildCount(); i++) {
            android.view.View row = fields.getChildAt(i);
            EditText entry = (EditText) row.findViewById(R.id.activity_recharge_content_left_common_view_part_edit_edit_view);
            if (entry != null) {
                entry.setText("12345");
            } else if (row.findViewById(R.id.liaction_recharge_left_content_select_product_name_down) != null) {
                amountRow = row;
            }
        }
        // No amount has been chosen yet, so pressing OK must start no activity.
        form.findViewById(R.id.liaction_recharge_left_content_button_ok).performClick();
        assertNull(shadowOf(form).getNextStartedActivity());

        // Clicking the amount row opens MoneySelectActivity, from which the form expects a result.
        amountRow.performClick();
        Intent amounts = shadowOf(form).getNextStartedActivity();
        assertEquals(MoneySelectActivity.class.getName(), amounts.getComponent().getClassName());
        // Returns the pick as MoneySelectActivity would, under request code 100, with moneyId m10
        // and moneyValue 10元.
        shadowOf(form).receiveResult(amounts, 100, new Intent().putExtra("moneyId", "m10").putExtra("moneyValue", "10元"));
        form.findViewById(R.id.liaction_recharge_left_content_button_ok).performClick();
        // With every field filled, OK starts ComfirmActivity; the PayInfo parcel holds the account
        // 12345 and, as pay money, the id m10 rather than the 10元 label.
        Intent checkout = shadowOf(form).getNextStartedActivity();
        assertEquals(ComfirmActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("gamePay", checkout.getStringExtra("appId"));
        PayInfo order = checkout.getExtras().getParcelable("FLAG_RECHARGE_PAY_INFO");
        assertEquals("12345", order.getUserAccount());
        assertEquals("m10", order.getPayMoney());
    }

    @Test
    public void hotGamesReloadedAfterTheMakersFailedAreShownOnce() throws Exception {
        // Only the hot game list is answered; the maker list request gets no answer in this test.
        ServicesPortal portal = ServicesPortal.start().answer("/clt/gameNew_hotGameList.msp",
                "{\"retcode\":0,\"retdata\":[{\"gameName\":\"王者\"},{\"gameName\":\"英雄\"}]}");
        ActivityController<GameMainActivity> controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        // Reads the fields of the makers request made on open, then clears what was recorded
        // before the pause and resume.
        portal.form("/clt/gameNew_hotMerchantList.msp");
        portal.clearForms();
        // Pausing and resuming makes the screen ask again; the games grid must then hold two
        // entries, not the four a second appended load would give.
        controller.pause().resume();
        portal.form("/clt/gameNew_hotMerchantList.msp");
        GridView games = (GridView) controller.get().findViewById(R.id.gridView_hot_game);
        assertEquals(2, games.getAdapter().getCount());
    }

    @Test
    public void anotherProductPickedReloadsTheFormForIt() throws Exception {
        // Two products are offered with g1 first; the template has one account field and no game
        // fields.
        ServicesPortal portal = ServicesPortal.start()
                .answer("/clt/gameNew_getMchGameProduct.msp", "{\"retcode\":\"0\",\"retdata\":[{\"gamepName\":\"点券\",\"cpID\":\"c1\",\"gamepID\":\"g1\"},"
                        + "{\"gamepName\":\"钻石\",\"cpID\":\"c2\",\"gamepID\":\"g2\"}]}")
                .answer("/clt/gameNew_getTemplate.msp", "{\"retcode\":\"0\",\"retdata\":[{\"accout_list\":[{\"name\":\"user_account\",\"text\":\"QQ号\"}],\"gameFields\":[]}]}");
        GameRechargeActivity form = Robolectric.buildActivity(GameRechargeActivity.class,
                new Intent().putExtra("gameName", "王者").putExtra("gameCatalogID", "1")).setup().get();
        // On open, the template is asked for with the first product's id, g1.
        assertEquals("g1", portal.form("/clt/gameNew_getTemplate.msp").get("game_id"));
        // Waits until the product selector has its click listener, since clicking it any earlier
        // would do nothing.
        ServicesPortal.waitFor(() -> form.findViewById(R.id.liaction_recharge_content_left_select_layout_click).hasOnClickListeners());
        portal.clearForms();
        form.findViewById(R.id.liaction_recharge_content_left_select_layout_click).performClick();
        // Returns the second product under request code 400; the form must then ask for the
        // template again with game_id g2 and product_id c2.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 400,
                new Intent().putExtra("productId", "c2").putExtra("gamepId", "g2").putExtra("gamepName", "钻石"));
        Map<String, String> template = portal.form("/clt/gameNew_getTemplate.msp");
        assertNotNull(template);
        assertEquals("g2", template.get("game_id"));
        assertEquals("c2", template.get("product_id"));
    }

    @Test
    public void theGoodsPickerOpensWithoutAChosenGood() {
        // Two goods, g1 and g2, each named by its own id.
        ArrayList<GameGoodsInfo> goods = new ArrayList<GameGoodsInfo>();
        for (String id : new String[] {"g1", "g2"}) {
            GameGoodsInfo good = new GameGoodsInfo();
            good.setGamepID(id);
            good.setGamepName(id);
            goods.add(good);
        }
        // The intent holds only gamepList and no chosen good; the picker's list must still show
        // both entries.
        GoodSelectActivity picker = Robolectric.buildActivity(GoodSelectActivity.class,
                new Intent().putParcelableArrayListExtra("gamepList", goods)).setup().get();
        assertEquals(2, ((ListView) picker.findViewById(R.id.game_money_select_listview)).getAdapter().getCount());
    }
}
