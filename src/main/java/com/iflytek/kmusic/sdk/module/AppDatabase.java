/*
 * Provides the single ORMLite SQLite helper for the app's local tables, created lazily from the
 * application context on the first getInstance. The CRUD helpers get their DAO through getDao,
 * which caches DAOs by class name behind weak references. Failures are reported by logging the
 * SQLException and returning false or null, not by throwing. onCreate creates each listed table if
 * it is absent; onUpgrade drops them all and recreates them, discarding stored rows.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.utils.AppUtils2;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.kmusic.sdk.entity.local.SongTb;
import com.iflytek.utils.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppDatabase extends OrmLiteSqliteOpenHelper {

    private final static String TAG = AppDatabase.class.getSimpleName();

    /**
     * Every entity listed here gets its table created and, on a version change, dropped and
     * recreated; a new entity class must be added here too.
     */
    private final static Class [] TABLES = {
        NativeWorks.class,
        SongTb.class
    };

    /**
     * Keyed by fully qualified class name; the weak references let an unused DAO be collected,
     * after which getDao builds it again.
     */
    private final Map<String, WeakReference<Dao>> daoCache = new HashMap<>();

    private AppDatabase(final Context context) {
        // Database version 1; raising it makes onUpgrade wipe and rebuild every table in TABLES.
        super(context, "kMusic.db", null, 1);
    }

    public static AppDatabase getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public final <D extends Dao<T, ?>, T> D getDao(final Class<T> clazz) throws SQLException {

        // 按类名缓存DAO（弱引用），缓存失效时重新创建
        final String className = clazz.getName();
        final WeakReference<Dao> cache = this.daoCache.get(className);
        final Dao dao;
        // A missing entry and a collected referent both fall through to the superclass, and the
        // new DAO replaces the stale entry.
        if (cache == null || cache.get() == null) {
            dao = super.getDao(clazz);
            this.daoCache.put(className, new WeakReference<>(dao));
        } else {
            dao = cache.get();
        }
        return (D) dao;
    }

    @Nullable
    public final <T> List <T> queryAll(@NonNull final Class<T> clazz) {
        List <T> result = null;
        try {
            // Returns null on failure and an empty list when the table has no rows, so callers
            // must handle both.
            result = getDao(clazz).queryBuilder().query();
        } catch (final SQLException e) {
            LogUtils.error(TAG, e.getMessage());
        }
        return result;
    }

    public final boolean insert(@NonNull final Object object) {
        boolean result = false;
        try {
            // create returns the number of rows inserted, so only a positive count counts as
            // success; delete and update below follow the same rule.
            if (((Dao<Object, ?>) getDao(object.getClass())).create(object) > 0) {
                result = true;
            }
        } catch (final SQLException e) {
            LogUtils.error(TAG, e.getMessage());
        }
        return result;
    }

    public final boolean delete(@NonNull final Object object) {
        boolean result = false;
        try {
            if (((Dao<Object, ?>) getDao(object.getClass())).delete(object) > 0) {
                result = true;
            }
        } catch (final SQLException e) {
            LogUtils.error(TAG, e.getMessage());
        }
        return result;
    }

    public final boolean update(@NonNull final Object object) {
        boolean result = false;
        try {
            if (((Dao<Object, ?>) getDao(object.getClass())).update(object) > 0) {
                result = true;
            }
        } catch (final SQLException e) {
            LogUtils.error(TAG, e.getMessage());
        }
        return result;
    }

    @Override
    public final void onCreate(final SQLiteDatabase database, final ConnectionSource connectionSource) {
        try {
            for (final Class clazz : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, clazz);
            }
        } catch (final SQLException e) {
            LogUtils.error(TAG, e.getMessage());
        }
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase database, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) {
        try {
            for (final Class clazz : TABLES) {
                TableUtils.dropTable(connectionSource, clazz, true);
            }
            // Recreates the tables after dropping them; the true flag passed to dropTable ignores
            // errors for tables that don't exist yet.
            onCreate(database, connectionSource);
        } catch (final SQLException e) {
            LogUtils.error(TAG, e.getMessage());
        }
    }

    /**
     * The holder class defers construction until getInstance first touches it, and class
     * initialisation guarantees that happens once; the application must already be available at
     * that point.
     */
    private static final class InstanceHolder {
        static AppDatabase instance = new AppDatabase(AppUtils2.getApplication());
    }
}
