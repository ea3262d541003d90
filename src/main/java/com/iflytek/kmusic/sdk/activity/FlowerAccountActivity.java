/*
 * Shows the signed-in user's avatar, name and flower count, with a button to claim today's flowers
 * and shortcuts to the help page and the task list. Right after layout the claim button is locked
 * while a check request runs. The check's result re-enables the button and sets its selected
 * state, and that state then decides whether a tap claims or only shows a toast. The user block is
 * redrawn on every resume and whenever a user-info update event arrives.
 */
package com.iflytek.kmusic.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.module.UserSession;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.module.Router;
import com.iflytek.module.EventDispatcher.ActionEvent;
import com.iflytek.ui.activity.AbsActionBarActivity;
import com.iflytek.ui.view.ActionBar;
import com.iflytek.utils.ToastUtils;
import com.iflytek.view.ViewHelper2;

/**
 * 关注数账号
 */
@Router.Route(path = "myFlowers")
public final class FlowerAccountActivity extends AbsActionBarActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksdk_activity_flower_account);

        final ActionBar actionBar = getTitleBar()
                .setTitleRes(R.string.ksdk_txt_follow_account)
                .setMenuIcon(R.mipmap.ksdk_ic_help);
        actionBar.setMenuClickListener(Router.build(FlowerAccountHelpActivity.class)::forResult);

        viewFinder.bindView(R.id.btn_get_flower)
                .setOnClick(FlowerAccountClickListener.create(this));
        viewFinder.bindView(R.id.btn_do_task)
                .setOnClickAction(Router.build(TaskListActivity.class)::forResult);

        // 布局完成后查询今日是否已领取鲜花
        viewFinder.whenLaidOut(FlowerAccountRunnable.create(this));
        SdkViewHelper.refreshUser();
    }

    final void onGetFlowerClick(View view) {
        // A selected button means today's flowers were already claimed, so only a hint is shown
        // and no request is sent.
        if (view.isSelected()) {
            ToastUtils.showText(R.string.ksdk_hint_already_sign_today);
        } else {
            SdkViewHelper.rushFlower(FlowerAccountIntegerConsumer.create(this));
        }
    }

    final void onFlowerRushed(Integer count) {
        // A negative count is treated as a failed claim and leaves the button as it was; zero or
        // more locks it as claimed.
        if (count >= 0) {
            viewFinder.bindView(R.id.btn_get_flower).setSelected(true).setClickable(false);
        }
    }

    final void checkTodayFlower() {
        final ViewHelper2.ViewBinder button = viewFinder.bindView(R.id.btn_get_flower);
        // The button is locked before the request is sent, so it cannot be tapped while the answer
        // is pending.
        button.setSelected(true).setClickable(false);
        new API.CheckFlowerIsRushed()
                .setCallback(FlowerAccountResultCallback.create(button))
                .execute();
    }

    static void onFlowerChecked(ViewHelper2.ViewBinder button, IChangAPI.Response2 response) {
        // A successful check leaves the button unselected, so the next tap claims; any other
        // response marks it selected. Either way the button becomes clickable again.
        button.setSelected(!response.isOk()).setClickable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUser();
    }

    @Override
    protected void onActionEvent(final ActionEvent event) {
        if ("action.USER_INFO_UPDATE".equals(event.getAction())) {
            refreshUser();
        }
    }

    private void refreshUser() {
        final User user = UserSession.INSTANCE.getUser();
        // With no user in the session nothing is drawn, and the views keep whatever they showed
        // before.
        if (user != null) {
            SdkViewHelper.loadHeaderImage((ImageView) viewFinder.findView(R.id.img_user_poster), user.poster);
            SdkViewHelper.bindGender((TextView) viewFinder.findView(R.id.txt_user_title), user.userName, user.gender);
            viewFinder.bindView(R.id.txt_user_desc)
                    .setTextRes(R.string.ksdk_hint_got_flower_count);
            viewFinder.bindView(R.id.txt_count_flower)
                    .setText(SdkViewHelper.formatCount(user.flower));
        }
    }
}
