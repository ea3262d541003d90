/*
 * Message-counter listener that ignores the event type and makes the presenter re-sum the comment,
 * flower and notify counts.
 */
package com.iflytek.kmusic.sdk.comment.callback;

import com.iflytek.utils.function.Consumer;

final class MessageListener implements Consumer {
    private final HomePresenter presenter;

    private MessageListener(HomePresenter presenter) {
        this.presenter = presenter;
    }

    public static Consumer create(HomePresenter presenter) {
        return new MessageListener(presenter);
    }

    @Override
    public final void accept(Object type) {
        presenter.updateMessageCount();
    }
}
