package com.calnolor.wirelesscityahyd.util;

import android.content.Context;
import android.content.Intent;

import com.calnolor.wirelesscityahyd.activity.gameRecharge.GameMainActivity;
import com.calnolor.wirelesscityahyd.activity.hebao.hebaoMainActivity;
import com.calnolor.wirelesscityahyd.activity.illegalquery.IllegalQueryActivity;

/**
 * Opens the screens that the menus, Weex pages and entries name by action.
 */
public class JumpUtil {

    /** 违法查询: the traffic violation screen. */
    public static void jumpIllegal(Context context) {
        start(context, new Intent(context, IllegalQueryActivity.class));
    }

    /** 违法代办: the screen of the user's cars and their violations, under the entry's title. */
    public static void jumpIllegal_(Context context, String title) {
        Intent intent = new Intent();
        // The class is named by a string, so a renamed or moved activity fails only at run time.
        intent.setClassName(context, "com.calnolor.wirelesscityahyd.activity.illegalquery.IllegalQueryActivityNew");
        intent.putExtra("title", title);
        start(context, intent);
    }

    /** 游戏中心: the game screen. */
    public static void jumpGameDownload(Context context) {
        start(context, new Intent(context, GameMainActivity.class));
    }

    /** 和聚宝: the wallet screen that offers it. */
    public static void jumpHeJvBao(Context context) {
        start(context, new Intent(context, hebaoMainActivity.class));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
