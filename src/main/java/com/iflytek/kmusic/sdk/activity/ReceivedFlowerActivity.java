/*
 * Lists the flower events sent to the current user and lets a row's song group play the works it
 * points to. loadPage and loadMorePage send the same GetDynamicEventAboutMe request for the FLOWER
 * type, with a callback built from this activity, and onRefreshResult hands a response body to the
 * list. bindItem fills each row from a DynamicEvent and its string extras. The static helpers form
 * the play path: loadFlowerById asks for the works detail, notifyLoadResult forwards a non-null
 * body to a consumer, and onFlowerWorks queues that works and opens the player.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.DynamicEvent;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.PlayList;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsRecyclerActivity;
import com.iflytek.view.ViewHelper2;

import java.util.List;

/**
 * 收到的花
 */
public final class ReceivedFlowerActivity extends AbsRecyclerActivity {
    /**
     * Shared by both page requests, so the first page and every later page ask for the same event
     * type.
     */
    private static final DynamicEvent.Type eventType = DynamicEvent.Type.FLOWER;

    @Override
    public final int[] getLayoutIds() {
        // The only layout id listed is the same one getItemLayoutId returns.
        return new int[]{R.layout.ksdk_item_dynamic_works};
    }

    @Override
    public final int getItemLayoutId() {
        return R.layout.ksdk_item_dynamic_works;
    }

    @Override
    public final void loadPage(int offset) {
        new API.GetDynamicEventAboutMe(
                eventType,
                offset
        ).setCallback(
                ReceivedFlowerRefreshCallback.create(this)
        ).execute();
    }

    @Override
    public final void bindItem(@NonNull ViewHelper2 viewHelper, int position, @NonNull Object item) {
        DynamicEvent dynamicEvent = (DynamicEvent) item;

        // header
        SdkViewHelper.loadHeaderImage((ImageView) viewHelper.findView(R.id.img_user_poster), dynamicEvent.fromPoster);
        viewHelper.bindView(R.id.txt_user_title).setText(dynamicEvent.fromName);
        // createAt is multiplied by 1000 before formatting, so a createAt of 90 reaches
        // formatRelativeTime as 90000.
        viewHelper.bindView(R.id.txt_user_desc).setText(SdkViewHelper.formatRelativeTime(dynamicEvent.createAt * 1000));

        // info
        viewHelper.bindView(R.id.txt_info).setText(dynamicEvent.info);

        // forward_title
        viewHelper.bindView(R.id.txt_forward_title).setVisibility(View.GONE);

        // song
        SdkViewHelper.loadPosterImage((ImageView) viewHelper.findView(R.id.img_song_poster), dynamicEvent.getExtra("mvPoster"));
        // These texts come from the event's string extras; if the nickname extra is null the title
        // reads @null.
        viewHelper.bindView(R.id.txt_song_title).setText("@" + dynamicEvent.getExtra("nickname"));
        viewHelper.bindView(R.id.txt_song_desc).setText(dynamicEvent.getExtra("mvName"));
        final String mvId = dynamicEvent.getExtra("mvid");

        // onclick
        viewHelper.bindView(R.id.img_user_poster).setOnClickAction(
                Router.build(PersonCenterActivity.class)
                        .param("uid", dynamicEvent.fromUid)::navigate
        );
        // mvId is read at bind time, so a click acts on the id of the event bound to this row.
        viewHelper.bindView(R.id.group_song).setOnClickAction(ReceivedFlowerIdTask.create(mvId));
    }

    static void onRefreshResult(ReceivedFlowerActivity activity, IChangAPI.Response2 response) {
        // The body is cast to a raw List with no check; a body of another type throws
        // ClassCastException here.
        activity.onItemsLoaded((List) response.body);
    }

    // load the works detail, then play it
    static void loadFlowerById(String mvId) {
        new API.GetWorkDetail(mvId)
                .setCallback(ReceivedFlowerLoadCallback.create(ReceivedFlowerWorksConsumer.getInstance()))
                .setCacheable(true).execute();
    }

    static void notifyLoadResult(Consumer onWorksLoaded, IChangAPI.Response2 response) {
        // If either the body or the consumer is null, nothing is passed on and no works is played.
        if (response.body != null && onWorksLoaded != null) {
            onWorksLoaded.accept(response.body);
        }
    }

    static void onFlowerWorks(Works works) {
        // The play list is replaced by this single works before the player opens; works must not
        // be null, since its uuid is read next.
        PlayList.INSTANCE.set(works);
        SdkViewHelper.openWorksPlayer(works.uuid);
    }

    @Override
    public final void loadMorePage(int beginId) {
        // Uses the same request as loadPage, passing beginId in the offset position.
        new API.GetDynamicEventAboutMe(
                eventType,
                beginId
        ).setCallback(
                ReceivedFlowerRefreshCallback.create(this)
        ).execute();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitleRes(R.string.ksdk_txt_msg_flower);
    }
}
