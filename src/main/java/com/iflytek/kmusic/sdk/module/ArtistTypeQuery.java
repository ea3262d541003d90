/*
 * Consumer that, given a Singer Dao, appends every Singer whose artistType column matches the
 * chosen type to a caller-owned list; SingerRepository passes it to withDao, which supplies the
 * Dao.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.entity.Singer;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.function.Consumer;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

final class ArtistTypeQuery implements Consumer {
    private final Singer.ArtistType type;
    private final List list;

    private ArtistTypeQuery(Singer.ArtistType type, List list) {
        this.type = type;
        this.list = list;
    }

    public static Consumer create(Singer.ArtistType type, List list) {
        return new ArtistTypeQuery(type, list);
    }

    @Override
    public final void accept(Object object) {
        Dao dao = (Dao) object;
        try {
            // The enum constant's name is lower-cased before matching, so a constant named ABC
            // looks for the stored value abc; an SQL error is printed and leaves the list
            // unchanged.
            List<Singer> singers = dao.queryBuilder().where().in("artistType", type.name()
                    .toLowerCase()).query();
            if (!AppUtils2.isEmpty(singers)) {
                list.addAll(singers);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
