/*
 * Background query for the song list. It reads every stored song row and converts each into a Song
 * for the adapter. It holds no state, so one shared instance serves every load.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.kmusic.sdk.entity.local.SongTb;
import com.iflytek.kmusic.sdk.module.AppDatabase;
import com.iflytek.utils.function.Supplier;

import java.util.ArrayList;
import java.util.List;

final class LocalSongsSupplier implements Supplier {
    private static final LocalSongsSupplier instance = new LocalSongsSupplier();

    private LocalSongsSupplier() {
    }

    public static Supplier getInstance() {
        return instance;
    }

    @Override
    public Object get() {
        List<SongTb> songs = AppDatabase.getInstance().queryAll(SongTb.class);
        // An absent or empty table yields null, not an empty list.
        if (songs == null || songs.isEmpty()) return null;

        // Sized to the row count, and the order follows what queryAll returned.
        List<Song> list = new ArrayList<Song>(songs.size());
        for (SongTb song : songs) {
            list.add(Song.of(song));
        }
        return list;
    }
}
