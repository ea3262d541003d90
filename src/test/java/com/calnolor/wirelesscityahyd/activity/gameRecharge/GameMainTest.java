package com.calnolor.wirelesscityahyd.activity.gameRecharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.ServicesPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 游戏充值, as AppUtils opens it: hot games and hot makers, and the full game list behind 更多. */
@RunWith(RobolectricTestRunner.class)
public class GameMainTest {

    @Test
    public void hotGamesAndMakersAreShownAndMoreOpensTheGameList() throws Exception {
        ServicesPortal.start()
                .answer("/clt/gameNew_hotGameList.msp", "{\"retcode\":0,\"retdata\":[{\"catalogid\":\"1\",\"gameName\":\"王者\",\"name\":\"王者\"},"
                        + "{\"catalogid\":\"2\",\"gameName\":\"英雄\",\"name\":\"英雄\"}]}")
                .answer("/clt/gameNew_hotMerchantList.msp", "{\"retcode\":0,\"retdata\":[{\"name\":\"腾讯\"}]}");
        GameMainActivity screen = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        GridView games = (GridView) screen.findViewById(R.id.gridView_hot_game);
        GridView makers = (GridView) screen.findViewById(R.id.gridView_hot_factory);
        ServicesPortal.waitFor(() -> makers.getAdapter() != null && makers.getAdapter().getCount() == 1);
        assertEquals(2, games.getAdapter().getCount());
        screen.findViewById(R.id.layout_game_right).performClick();
        assertEquals(GameMoreListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
