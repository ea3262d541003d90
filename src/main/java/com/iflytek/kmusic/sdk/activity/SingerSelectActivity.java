/*
 * Shows up to eight singers drawn from locally stored songs, with buttons that open the boy, girl
 * and group singer lists and a search menu. querySongs reads common and star songs, newest first,
 * and toSingers keeps one Singer per non-empty artist name. reloadSingers trims that list, toggles
 * the done view and hands the list to the adapter. The grid is built once in onCreate and rebuilt
 * whenever the singer-list update action arrives.
 */
package com.iflytek.kmusic.sdk.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.entity.Singer;
import com.iflytek.kmusic.sdk.entity.local.SongTb;
import com.iflytek.kmusic.sdk.module.AppDatabase;
import com.iflytek.module.Router;
import com.iflytek.module.EventDispatcher.ActionEvent;
import com.iflytek.ui.activity.AbsActionBarActivity;
import com.iflytek.ui.refreshable.EmptyViewAdapter;
import com.iflytek.ui.view.ActionBar;
import com.iflytek.utils.AppUtils2;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择歌手
 */
public final class SingerSelectActivity extends AbsActionBarActivity {
    /**
     * The first occurrence wins: for songs by A, B, A and one with an empty artist, the result is
     * A then B, and A's poster comes from the first A song. Input order is kept, so newest-first
     * songs give the most recent artists first.
     */
    private static List<Singer> toSingers(List<SongTb> songTbs) {
        List<Singer> result = new ArrayList<>();
        Set<String> aritsSet = new HashSet<>();
        for (SongTb songTb : songTbs) {
            final String artist = songTb.artist;
            if (!AppUtils2.isEmpty(artist)) {
                if (!aritsSet.contains(artist)) {
                    aritsSet.add(artist);
                    Singer singer = new Singer();
                    singer.poster = songTb.singerHead;
                    singer.name = artist;
                    result.add(singer);
                }
            }
        }
        return result;
    }

    /**
     * Created at field initialisation with this activity and the grid item layout, before onCreate
     * attaches it.
     */
    private final EmptyViewAdapter adapter = new SingerAdapter(this, R.layout.ksdk_item_singer_grid);

    private void reloadSingers() {
        List<Singer> singers = new ArrayList<>();
        List<SongTb> songTbs = querySongs();
        if (!AppUtils2.isEmpty(songTbs)) {
            List<Singer> tempSingers = toSingers(songTbs);
            if (!AppUtils2.isEmpty(tempSingers)) {
                singers.addAll(tempSingers);
            }
        }

        // Caps the grid at 8 singers, which is two rows of the 4 columns set in onCreate; subList
        // returns a view over the first 8.
        if (singers.size() > 8) {
            singers = singers.subList(0, 8);
        }

        // The done view shows only when at least one singer exists.
        if (singers.size() > 0) {
            viewFinder.bindView(R.id.view_done).setVisibility(View.VISIBLE);
        } else {
            viewFinder.bindView(R.id.view_done).setVisibility(View.GONE);
        }

        adapter.ia(singers);
        // Redraws the whole grid after the new list is handed over.
        adapter.notifyDataSetChanged();
    }

    private static List<SongTb> querySongs() {
        List<SongTb> songTbs = null;
        try {
            // Ordered by createAt with ascending set to false, so newest first; the type filter
            // matches the lowercase name of COMMON or STAR.
            songTbs = AppDatabase.getInstance().getDao(
                    SongTb.class
            ).queryBuilder().orderBy(
                    "createAt",
                    false
            ).where().eq(
                    "type",
                    SongTb.SongType.COMMON.toString().toLowerCase()
            ).or().eq(
                    "type",
                    SongTb.SongType.STAR.toString().toLowerCase()
            ).query();
        } catch (SQLException e) {
            // On SQLException the trace is printed and null is returned.
            e.printStackTrace();
        }

        return songTbs;
    }

    @Override
    protected final void onActionEvent(ActionEvent event) {
        super.onActionEvent(event);

        // Rebuilds the grid from the database whenever this action is received.
        if ("action.SINGED_SINGER_LIST_UPDATE".equals(event.getAction())) {
            reloadSingers();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // base
        setContentView(
                R.layout.ksdk_activity_singer_select
        );
        ActionBar titleBar = getTitleBar().setTitleRes(R.string.ksdk_btn_select_singer)
                .setMenuIcon(R.mipmap.ksdk_ic_search);
        titleBar.setMenuClickListener(
                Router.build(SearchCenterActivity.class)::navigate
        );

        // list
        RecyclerView recyclerView = (RecyclerView) viewFinder.findView(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Called after setAdapter, so the first list goes to the attached adapter.
        reloadSingers();

        // boy
        viewFinder.bindView(R.id.tv_male).setOnClickAction(
                Router.build(SingersListActivity.class).param("type", Singer.ArtistType.BOY)::navigate
        );

        // girl
        viewFinder.bindView(R.id.tv_female).setOnClickAction(
                Router.build(SingersListActivity.class).param("type", Singer.ArtistType.GIRL)::navigate
        );

        // team
        viewFinder.bindView(R.id.tv_team).setOnClickAction(
                Router.build(SingersListActivity.class).param("type", Singer.ArtistType.GROUP)::navigate
        );
    }
}
