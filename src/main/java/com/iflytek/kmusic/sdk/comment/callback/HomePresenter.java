/*
 * Drives the home screen. The constructor sends a flower login request, subscribes to player and
 * message-counter events and starts the counter. loadData fires the banner, flower and homepage
 * requests, and their callbacks push results to the view. Player events refresh the playing flag
 * and message events recompute the unread total. release stops the counter and removes both
 * listeners, which the singletons otherwise keep holding.
 */
package com.iflytek.kmusic.sdk.comment.callback;

import com.iflytek.kmusic.sdk.community.HomeView;
import com.iflytek.kmusic.sdk.entity.MessageType;
import com.iflytek.kmusic.sdk.module.MessageCounter;
import com.iflytek.kmusic.sdk.module.MusicPlayer;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.utils.function.Action;
import com.iflytek.utils.function.Consumer;

public final class HomePresenter {
    HomeView.HomeCallback view;
    /**
     * The listeners are kept in fields so that release removes the same instances that were added.
     */
    private final Consumer<MusicPlayer.PlaybackState> playbackListener = PlaybackListener.create(this);
    private final Consumer<MessageType> messageListener = MessageListener.create(this);

    public HomePresenter(HomeView.HomeCallback view) {
        this.view = view;
        new API.LoginToGetFlower().execute();
        MusicPlayer.INSTANCE.addEventCallback(playbackListener);
        MessageCounter.INSTANCE.addListener(messageListener);
        MessageCounter.INSTANCE.start();

    }

    public final void updateMessageCount() {
        int count = 0;
        count += MessageCounter.INSTANCE.queryCount(MessageType.COMMENT);
        count += MessageCounter.INSTANCE.queryCount(MessageType.FLOWER);
        count += MessageCounter.INSTANCE.queryCount(MessageType.NOTIFY);

        // Negative totals are clamped to zero: counts of 2, -1 and -3 sum to -2, and the view
        // shows 0.
        view.setMessageCount(Math.max(0, count));
    }

    public final void loadData(Action listener) {
        checkFlowerRushed();
        new API.GetBanner().setCallback(BannerCallback.create(this)).execute();
        updateMessageCount();
        new API.GetHomepage().setCallback(LoadDataCallback.create(this, listener)).execute();

    }

    public final void checkFlowerRushed() {
        new API.CheckFlowerIsRushed().setCallback(
            FlowerRushedCallback.create(this)
        ).execute();
    }

    public final void release() {
        MessageCounter.INSTANCE.stop();
        MessageCounter.INSTANCE.removeListener(messageListener);
        MusicPlayer.INSTANCE.removeEventCallback(playbackListener);
        MusicPlayer.INSTANCE.pause();
    }
}
