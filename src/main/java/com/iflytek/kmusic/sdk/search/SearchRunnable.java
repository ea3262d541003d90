/*
 * Deferred singer search. SingerResultFragment.search passes one of these to runWhenViewReady, and
 * running it repeats the search with the same keyword and exact flag.
 */
package com.iflytek.kmusic.sdk.search;

final class SearchRunnable implements Runnable {

    private final SingerResultFragment fragment;
    private final String keyword;
    private final boolean exact;

    private SearchRunnable(SingerResultFragment fragment, String keyword, boolean exact) {
        this.fragment = fragment;
        this.keyword = keyword;
        this.exact = exact;
    }

    public static Runnable create(SingerResultFragment fragment, String keyword, boolean exact) {
        return new SearchRunnable(fragment, keyword, exact);
    }

    @Override
    public final void run() {
        fragment.search(keyword, exact);
    }
}
