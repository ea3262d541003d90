/*
 * Base for the game-recharge screens. On creation it stores the activity as context, builds a
 * LayoutInflater and reads the "HshConfigData" preferences for a music flag and the saved user
 * name. Subclasses call isTouchOutsideEditText from their touch handling to decide when to hide
 * the keyboard.
 */
package com.calnolor.wirelesscityahyd.activity.gameRecharge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calnolor.wirelesscityahyd.activity.gameRecharge.bean.HotFactoryInfo;
import com.calnolor.wirelesscityahyd.bean.GameListInfo;

import java.util.List;

public class BaseActivity extends Activity {

    protected LayoutInflater inflater;
    /**
     * These caches are static, so every activity that extends this class shares the same lists for
     * the life of the process.
     */
    protected static List<GameListInfo> gameListCache;

    protected static List<HotFactoryInfo> factoryListCache;

    protected static String cachedText;


    /**
     * Static and overwritten by every subclass onCreate with the stored "username", or "" when
     * none is saved.
     */
    protected static String userName = "";

    private SharedPreferences preferences;


    protected  Context context;

    private boolean isOpenMusic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        inflater = LayoutInflater.from(this);
        preferences = getSharedPreferences("HshConfigData", Activity.MODE_PRIVATE);

        isOpenMusic = preferences.getBoolean("isOpenMusic", true);
        userName = preferences.getString("username", "");
    }

    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] location = { 0, 0 };
            view.getLocationInWindow(location);
            // The bounds come from the view's position in its window. The comparisons are strict,
            // so for an EditText at left 20 with width 100, a touch at x 20 or x 120 counts as
            // outside.
            int left = location[0], top = location[1], right = left
                    + view.getWidth(), bootom = top + view.getHeight();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bootom) {
                return false;
            } else {
                // 点击位置在EditText之外
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

}
