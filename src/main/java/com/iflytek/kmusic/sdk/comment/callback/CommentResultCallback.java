/*
 * Adapts an IChangAPI.Callback2 result into a static call to
 * SongListPresenter.onLatestThemeResult. The owner presenter and the index are fixed when the
 * callback is built, so each request's result reaches the presenter with the index it was created
 * for.
 */
package com.iflytek.kmusic.sdk.comment.callback;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class CommentResultCallback implements IChangAPI.Callback2
{
	private final SongListPresenter owner;

	private final int index;

	private CommentResultCallback(SongListPresenter owner, int index)
	{
		this.owner = owner;
		this.index = index;
	}

	public static IChangAPI.Callback2 create(SongListPresenter owner, int index)
	{
		return new CommentResultCallback(owner, index);
	}

	@Override
	public final void onResult(IChangAPI.Response2 response, int statusCode, Exception exception)
	{
		// Only the response and the captured index are forwarded; statusCode and exception are not
		// passed on.
		SongListPresenter.onLatestThemeResult(owner, this.index, response);
	}
}
