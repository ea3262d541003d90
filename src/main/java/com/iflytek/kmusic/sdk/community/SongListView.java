/*
 * Declares the song list view on top of RefreshView, plus an empty base class that gives the
 * presenter RefreshHelper's static page helpers.
 */
package com.iflytek.kmusic.sdk.community;

import com.iflytek.kmusic.sdk.entity.SongListTheme;
import com.iflytek.ui.refreshable.RefreshHelper;
import com.iflytek.ui.refreshable.RefreshView;

import java.util.List;

public interface SongListView {

    interface SongListCallback extends RefreshView  {
        void showSongListThemes(List<SongListTheme> themes);
        void showLoading();
        void clearSongLists();
    }

    public abstract class SongListViewBase extends RefreshHelper {

    }
}
