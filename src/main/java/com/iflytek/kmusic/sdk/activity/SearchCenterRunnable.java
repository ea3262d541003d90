/*
 * Runnable that, when run, calls showResultIfExists on the search activity passed to create.
 */
package com.iflytek.kmusic.sdk.activity;

final class SearchCenterRunnable implements Runnable {
    private final SearchCenterActivity activity;

    private SearchCenterRunnable(SearchCenterActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SearchCenterActivity activity) {
        return new SearchCenterRunnable(activity);
    }

    /**
     * The activity is held by reference until this runnable is discarded.
     */
    @Override
    public final void run() {
        activity.showResultIfExists();
    }
}
