/*
 * Lists the user's system notifications and plays the works a notification refers to. loadPage and
 * loadMorePage send the same GetMessageNotification request with a callback built from this
 * activity, and onRefreshResult passes the response body to the list. bindItem fills each row from
 * a MsgNotification and shows the works block only when the notification carries works. A click on
 * the song group runs a task built from the notification. The static helpers then load the works
 * detail in markRead, forward a non-null body in onLoadResult and queue and open the player in
 * onWorks.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.MsgNotification;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.PlayList;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsRecyclerActivity;
import com.iflytek.view.ViewHelper2;

import java.util.List;

/**
 * 系统通知
 */
public final class ReceivedNotificationActivity extends AbsRecyclerActivity {
    @Override
    public final int[] getLayoutIds() {
        return new int[]{
                R.layout.ksdk_item_dynamic_works,};
    }

    @Override
    public final int getItemLayoutId() {
        return R.layout.ksdk_item_dynamic_works;
    }

    @Override
    public final void loadPage(int offset) {
        new API.GetMessageNotification(offset).setCallback(
                NotificationRefreshCallback.create(this)
        ).execute();
    }

    @Override
    public final void bindItem(@NonNull ViewHelper2 viewHelper, int position, @NonNull Object item) {
        MsgNotification notification = (MsgNotification) item;

        // header
        SdkViewHelper.loadHeaderImage((ImageView) viewHelper.findView(R.id.img_user_poster), notification.header);
        // Nickname and title are joined with two spaces, and highlightText marks the title part in
        // light gray; for nickname Ann and title liked the text is "Ann  liked".
        final String titleString = notification.nickname + "  " + notification.title;
        viewHelper.bindView(R.id.txt_user_title).setText(SdkViewHelper.highlightText(
                titleString,
                notification.title,
                Color.LTGRAY
        ));
        viewHelper.bindView(R.id.txt_user_desc).setText(SdkViewHelper.formatRelativeTime(notification.createAt * 1000));

        // info
        viewHelper.bindView(R.id.txt_info).setText(notification.content);

        // forward_title
        viewHelper.bindView(R.id.txt_forward_title).setVisibility(View.GONE);

        // song
        if (notification.works == null) {
            // Both branches set visibility, because a row view bound earlier for an item with
            // works may be reused for one without.
            viewHelper.bindView(R.id.group_works).setVisibility(View.GONE);
        } else {
            viewHelper.bindView(R.id.group_works).setVisibility(View.VISIBLE);
            SdkViewHelper.loadPosterImage((ImageView) viewHelper.findView(R.id.img_song_poster), notification.works.getPoster());
            viewHelper.bindView(R.id.txt_song_title).setText("@" + notification.works.nickname);
            viewHelper.bindView(R.id.txt_song_desc).setText(notification.works.name);
        }

        // listener
        viewHelper.bindView(R.id.img_user_poster).setOnClickAction(
                Router.build(PersonCenterActivity.class)
                        .param("uid", notification.uid)::navigate
        );
        // The task gets the whole notification, and markRead later reads works.uuid from it.
        viewHelper.bindView(R.id.group_song).setOnClickAction(NotificationReadTask.create(notification));
    }

    static void onRefreshResult(ReceivedNotificationActivity activity, IChangAPI.Response2 response) {
        // The body is cast to a raw List with no check; a body of another type throws
        // ClassCastException here.
        activity.onItemsLoaded((List) response.body);
    }

    // load the works detail, then play it
    static void markRead(MsgNotification notification) {
        // notification.works is read with no null check, so this needs a notification that carries
        // works.
        String uuid = notification.works.uuid;
        new API.GetWorkDetail(uuid)
                .setCallback(NotificationLoadCallback.create(NotificationWorksConsumer.getInstance()))
                .setCacheable(true).execute();
    }

    static void onLoadResult(Consumer onWorksLoaded, IChangAPI.Response2 response) {
        // If either the body or the consumer is null, nothing is passed on and no works is played.
        if (response.body != null && onWorksLoaded != null) {
            onWorksLoaded.accept(response.body);
        }
    }

    static void onWorks(Works works) {
        // The play list becomes just this works before the player opens; works must not be null,
        // since its uuid is read next.
        PlayList.INSTANCE.set(works);
        SdkViewHelper.openWorksPlayer(works.uuid);
    }

    @Override
    public final void loadMorePage(int beginId) {
        // Uses the same request as loadPage, passing beginId in the offset position.
        new API.GetMessageNotification(beginId).setCallback(
                NotificationRefreshCallback.create(this)
        ).execute();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitleRes(R.string.ksdk_txt_msg_notification);
    }
}
