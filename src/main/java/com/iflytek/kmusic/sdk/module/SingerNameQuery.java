/*
 * Consumer that, given a Singer Dao, appends every Singer whose name column equals the given name
 * to a caller-owned list; SingerRepository.query(String) passes it to withDao and keeps the first
 * match.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.entity.Singer;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.function.Consumer;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

final class SingerNameQuery implements Consumer {
    private final String name;
    private final List list;

    private SingerNameQuery(String name, List list) {
        this.name = name;
        this.list = list;
    }

    public static Consumer create(String name, List list) {
        return new SingerNameQuery(name, list);
    }

    @Override
    public final void accept(Object object) {
        Dao dao = (Dao) object;
        try {
            // An SQL error is printed and leaves the list as it was.
            List<Singer> singers = dao.queryBuilder().where().eq("name", name).query();
            if (!AppUtils2.isEmpty(singers)) {
                list.addAll(singers);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
