/*
 * Builds an alphabetical singer index for one artist type, shown in a sticky-header list with a
 * side letter index. The type comes from the router "type" parameter and defaults to BOY. A
 * one-shot TaskScheduler task reads singers from SingerRepository, and onLoadSingers groups them
 * by letter into singersByLetter, then flattens the groups into items, the list the adapter was
 * built with. If the first load finds nothing, a remote sync runs behind a waiting dialog and
 * onTaskEnded reloads afterwards. Picking a Singer row opens SingerSongListActivity with that
 * singer's name.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.AppUtils2;
import android.app.Dialog;
import android.os.Bundle;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.adapter.SingerListAdapter;
import com.iflytek.kmusic.sdk.entity.Singer;
import com.iflytek.kmusic.sdk.module.SingerRepository;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.view.stickylistview.IndexView;
import com.iflytek.kmusic.sdk.view.stickylistview.StickyListHeadersListView;
import com.iflytek.module.Router;
import com.iflytek.module.TaskScheduler;
import com.iflytek.ui.activity.AbsActionBarActivity;
import com.iflytek.ui.view.ActionBar;
import com.iflytek.utils.DialogUtils2;
import com.iflytek.utils.IoUtils;
import com.iflytek.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SingersListActivity extends AbsActionBarActivity {
    /**
     * Valid group keys, in IndexView order. Singers whose letter is not in this list are regrouped
     * under a fixed fallback key.
     */
    static final List<String> indexLetters = Arrays.asList(IndexView.LETTERS);

    private StickyListHeadersListView listView;
    SingerListAdapter singerAdapter;
    @Router.Param(value = "type")
    Singer.ArtistType artistType = Singer.ArtistType.BOY;
    List<Object> items = new ArrayList<>();
    List<Singer> singers = new ArrayList<>();
    /**
     * Maps a group key to its singers. A hot singer can appear under the fixed hot key and, as a
     * copy, under its letter.
     */
    Map<String, List<Singer>> singersByLetter = new HashMap<>();

    /**
     * The original hot singer already sits in the hot group, so the letter group gets a deep copy
     * with isHot cleared and the original's flag stays unchanged.
     */
    private void addSinger(Singer singer) {
        if (singer.isHot) {
            Singer newSinger = IoUtils.deepCopy(singer);
            newSinger.isHot = false;
            addSingerToLetter(newSinger, singer.letter);
        } else addSingerToLetter(singer, singer.letter);
    }

    private void addSingerToLetter(Singer singer, String letter) {
        // Singers without a group key, and null singers, are dropped silently.
        if (AppUtils2.isEmpty(letter) || singer == null) return;
        if (!singersByLetter.containsKey(letter)) {
            singersByLetter.put(letter, new ArrayList<>());
        }
        singersByLetter.get(letter).add(singer);
    }

    private void loadSingers(boolean refresh) {
        TaskScheduler.INSTANCE.once(SingersListDataSupplier.create(this), SingersListLoadCallback.create(this, refresh));
    }

    final List<Singer> loadCachedSingers() {
        return SingerRepository.INSTANCE.query(artistType);
    }

    /**
     * There are three outcomes. A non-empty list is regrouped and shown. An empty list on the
     * refresh load starts a remote sync. An empty list on any other load shows the empty toast, so
     * a reload that still finds nothing after a sync does not sync again.
     */
    final void onLoadSingers(boolean refresh, List<Singer> loadedSingers) {
        singers = loadedSingers;
        if (singers.size() > 0) {
            for (Singer singer : singers) {
                if (singer.isHot) {
                    // The original object goes into the fixed hot group before its letter is
                    // normalised below, so later changes to letter also change this same object.
                    addSingerToLetter(singer, "\u70ed\u95e8");
                }
                if (!AppUtils2.isEmpty(singer.letter)) {
                    singer.letter = singer.letter.toUpperCase();
                }
                if (indexLetters.contains(singer.letter)) {
                    addSinger(singer);
                    continue;
                }
                // Any letter not found in indexLetters, including a null one, is replaced by the
                // fixed fallback key.
                singer.letter = "\u5176\u4ed6";
                addSinger(singer);
            }
            // items is refilled in place rather than replaced, because it is the list handed to
            // the adapter in onCreate.
            items.clear();
            List<Singer> firstGroup = new ArrayList<>();
            for (String letter : IndexView.LETTERS) {
                List<Singer> letterSingers = singersByLetter.get(letter);
                if (letterSingers != null && letterSingers.size() > 0) {
                    if (firstGroup.size() == 0) {
                        // 第一个非空分组最多取前4个作为一个整体条目，其余逐个加入
                        if (letterSingers.size() > 4) {
                            // Example: if the first non-empty group holds 6 singers, items gets a
                            // 4-singer sublist as one entry, followed by the other 2 singers one
                            // by one. A group of 3 goes in whole and rest is empty. Every later
                            // group is added singer by singer.
                            firstGroup = letterSingers.subList(0, 4);
                        } else {
                            firstGroup = letterSingers;
                        }
                        List<Singer> rest = letterSingers.subList(firstGroup.size(), letterSingers.size());
                        items.add(firstGroup);
                        items.addAll(rest);
                    } else {
                        items.addAll(letterSingers);
                    }
                }
            }
            singerAdapter.notifyDataSetChanged();
        } else if (refresh) {
            Dialog dialog = DialogUtils2.showWaitingDialog();
            SingerRepository.INSTANCE.setCallback(SingersListDialogCallback.create(this, dialog)).syncRemoteSingerDb();
        } else {
            ToastUtils.showEmpty();
        }
    }

    /**
     * Closes the waiting dialog if it is still shown. A successful sync reloads from the
     * repository with refresh false, and a failed one shows the network error. success is unboxed,
     * so it must not be null.
     */
    final void onTaskEnded(Dialog dialog, Boolean success) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (success) {
            loadSingers(false);
        } else {
            SdkViewHelper.showNetworkError();
        }
    }

    final void onSelectedSinger(int position) {
        Object item = singerAdapter.getItem(position);
        // The grouped first entry is a List rather than a Singer, so clicks on it are ignored
        // here.
        if (item != null && item instanceof Singer) {
            Router.build(SingerSongListActivity.class).with("name", ((Singer) item).name).navigate();
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ksdk_activity_singers_list);
        ActionBar bar = getTitleBar();
        // Zero marks an artist type with no title string, which gives an empty title.
        int titleRes = 0;
        switch (artistType) {
            case BOY:
                titleRes = R.string.ksdk_txt_singerselect_male;
                break;
            case GIRL:
                titleRes = R.string.ksdk_txt_singerselect_female;
                break;
            case GROUP:
                titleRes = R.string.ksdk_txt_singerselect_team;
                break;
            default:
                break;
        }
        bar.setTitle(titleRes <= 0 ? "" : getString(titleRes))
                .setMenuIcon(R.mipmap.ksdk_ic_search)
                .setMenuClickListener(Router.build(SearchCenterActivity.class)::navigate);
        listView = (StickyListHeadersListView) viewFinder.findView(R.id.listView);
        singerAdapter = new SingerListAdapter(this, items);
        listView.setAdapter(singerAdapter);
        ((IndexView) viewFinder.findView(R.id.indexView)).setListView(listView);
        // Loading starts only after the adapter and the index view are attached to the list.
        loadSingers(true);
        listView.setOnItemClickListener(SingersItemClickListener.create(this));
    }
}
