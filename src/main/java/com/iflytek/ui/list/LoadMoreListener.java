/*
 * Load-more callback for a RefreshListFragment that advances the fragment's page and requests that
 * page.
 */
package com.iflytek.ui.list;

import com.b.a.a.a.a_2;

/**
 * 上拉加载更多时加载下一页
 */
final class LoadMoreListener implements a_2.c {
	private final RefreshListFragment fragment;
	private LoadMoreListener(RefreshListFragment fragment) {
		this.fragment = fragment;
	}

	public static a_2.c create(RefreshListFragment fragment) {
		return new LoadMoreListener(fragment);
	}

	@Override
	public final void ia() {
		// Pre-increment: page 1 becomes 2 and page 2 is loaded; a failed or empty page rolls it
		// back later.
		fragment.loadMorePage(++fragment.page);
	}
}
