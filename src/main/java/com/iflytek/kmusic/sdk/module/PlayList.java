/*
 * Holds the ordered list of works to play and answers next and previous according to a play mode.
 * Lookups and removals by uuid use small Function predicates that call back into the matchUuidFor
 * helpers. Mutators return this so calls can be chained, as set does with clear().append(...).
 * List changes are not announced automatically: callers call notifyChanged to post
 * action.PLAY_LIST_UPDATE.
 */
package com.iflytek.kmusic.sdk.module;

import android.support.annotation.Nullable;

import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.module.EventDispatcher;
import com.iflytek.utils.function.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public enum PlayList {
    INSTANCE;
    
    private PlayMode mode;
    private final List<Works> playList;

    /**
     * CYCLE_SINGLE has no case of its own in queryNext or queryPrevious, so it takes the same
     * wrap-around path as CYCLE_ALL.
     */
    public enum PlayMode {
        CYCLE_SINGLE,
        CYCLE_ALL,
        ORDER,
        RANDOM
    }

    /**
     * With two entries the index toggles: currIndex 1 gives 0, and any other value, including -1
     * for an unknown uuid, gives 1. With three or more, it draws until the draw differs from
     * currIndex; for example, size 4 and currIndex 2 can give 0, 1 or 3. An empty list gives 0.
     * queryNext and queryPrevious call this only with at least two entries.
     */
    private int nextRandomIndex(int currIndex) {
        int index = 0;
        int size = getSize();
        if (size > 0) {
            if (size < 2) {
                index = 1;
            } else if (size < 3) {
                if (currIndex != 1) {
                    index = 1;
                }
            } else {
                Random random = new Random();
                do {
                    index = random.nextInt(size);
                } while (currIndex == index);
            }
        }
        return index;
    }

    /**
     * The three matchers are identical and back the three predicate classes. Each calls equals on
     * works.uuid, so an entry whose uuid is null throws here.
     */
    static Boolean matchUuidForQuery(String uuid, Works works) {
        return works.uuid.equals(uuid);
    }

    static Boolean matchUuidForIndex(String uuid, Works works) {
        return works.uuid.equals(uuid);
    }

    static Boolean matchUuidForRemove(String uuid, Works works) {
        return works.uuid.equals(uuid);
    }

    private PlayList() {
        // Starts in CYCLE_ALL mode. Collections.synchronizedList makes each single add, get or
        // remove call atomic.
        this.mode = PlayMode.CYCLE_ALL;
        this.playList = Collections.synchronizedList(new ArrayList());
    }

    public final PlayList append(Works works) {
        if (works != null) {
            this.playList.add(works);
        }
        return this;
    }

    public final PlayList append(List<Works> arrWorks) {
        if (!(arrWorks == null || arrWorks.isEmpty())) {
            this.playList.addAll(arrWorks);
        }
        return this;
    }

    public final PlayList clear() {
        this.playList.clear();
        return this;
    }

    public final PlayMode getMode() {
        return this.mode;
    }

    public final int getSize() {
        return this.playList.size();
    }

    public final void notifyChanged() {
        EventDispatcher.INSTANCE.postEmpty("action.PLAY_LIST_UPDATE");
    }

    @Nullable
    public final Works query(int index) {
        // Out-of-range indexes, including -1 from a failed queryIndex, return null instead of
        // throwing.
        return (index < 0 || index >= getSize()) ? null : this.playList.get(index);
    }

    @Nullable
    public final Works query(Function<Boolean, Works> predicate) {
        if (predicate != null) {
            if (!this.playList.isEmpty()) {
                for (Works w : this.playList) {
                    if (predicate.apply(w).booleanValue()) {
                        return w;
                    }
                }
                return null;
            }
        }
        return null;
    }

    @Nullable
    public final Works query(String uuid) {
        return query(QueryByUuidPredicate.create(uuid));
    }

    /**
     * Returns -1 when nothing matches, when the predicate is null or when the list is empty.
     */
    public final int queryIndex(Function<Boolean, Works> predicate) {
        if (predicate != null) {
            if (!this.playList.isEmpty()) {
                int count = this.playList.size();
                for (int i = 0; i < count; i++) {
                    if (predicate.apply(this.playList.get(i)).booleanValue()) {
                        return i;
                    }
                }
                return -1;
            }
        }
        return -1;
    }

    public final int queryIndex(String uuid) {
        return queryIndex(QueryIndexByUuidPredicate.create(uuid));
    }

    @Nullable
    public final Works queryNext(int idx) {
        Works works = query(idx);
        if (works != null) {
            return queryNext(works.uuid);
        }
        return null;
    }

    @Nullable
    public final Works queryNext(String uuid) {
        Works works = null;
        int count = getSize();
        if (count > 0) {
            if (count < 2) {
                works = query(0);
            } else {
                int idx = queryIndex(uuid);
                switch (this.mode) {
                    case ORDER:
                        works = query(idx + 1);
                        break;
                    case RANDOM:
                        works = query(nextRandomIndex(idx));
                        break;
                    default:
                        works = query((idx + 1) % count);
                        break;
                }
            }
        }
        return works;
    }

    @Nullable
    public final Works queryPrevious(int idx) {
        Works works = query(idx);
        if (works != null) {
            return queryPrevious(works.uuid);
        }
        return null;
    }

    @Nullable
    public final Works queryPrevious(String uuid) {
        Works works = null;
        int count = getSize();
        if (count > 0) {
            if (count < 2) {
                works = query(0);
            } else {
                int idx = queryIndex(uuid);
                switch (this.mode) {
                    case ORDER:
                        works = query(idx - 1);
                        break;
                    case RANDOM:
                        works = query(nextRandomIndex(idx));
                        break;
                    default:
                        works = query((idx + count - 1) % count);
                        break;
                }
            }
        }
        return works;
    }

    /**
     * Removes matches through the iterator, so every matching entry, duplicates included, is
     * dropped without index shifting.
     */
    public final PlayList remove(Function<Boolean, Works> predicate) {
        if (predicate != null) {
            if (!this.playList.isEmpty()) {
                Iterator<Works> iterator = this.playList.iterator();
                while (iterator.hasNext()) {
                    if (predicate.apply(iterator.next()).booleanValue()) {
                        iterator.remove();
                    }
                }
            }
        }
        return this;
    }

    public final PlayList remove(String uuid) {
        return remove(RemoveByUuidPredicate.create(uuid));
    }

    /**
     * Replaces the whole list. A null argument leaves the list empty, because append ignores null.
     */
    public final PlayList set(Works works) {
        clear().append(works);
        return this;
    }

    public final PlayList set(List<Works> arrWorks) {
        clear().append(arrWorks);
        return this;
    }

    public final PlayList setMode(PlayMode mode) {
        this.mode = mode;
        return this;
    }
}
