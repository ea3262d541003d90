/*
 * Maps keys to absolute expiry times in milliseconds; an entry counts as present only while the
 * current clock is before its stored time. containsKey checks the time and drops expired entries.
 * get and put both go through containsKey, so touching a stale key removes it, and get then
 * returns null.
 */
package com.braravel.scancodepay.cache;

import java.util.concurrent.ConcurrentHashMap;

public class KeyExpiryMap<K, V> extends ConcurrentHashMap<K, Long> {

    public KeyExpiryMap(int initialCapacity, float loadFactor, int concurrencyLevel) {
        super(initialCapacity, loadFactor, concurrencyLevel);
    }

    public KeyExpiryMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor, 16);
    }

    public KeyExpiryMap(int initialCapacity) {
        super(initialCapacity);
    }

    public KeyExpiryMap() {
    }

    @Override
    public synchronized Long get(Object key) {
        if (containsKey(key)) {
            return super.get(key);
        }
        return null;
    }

    @Override
    public synchronized Long put(K key, Long value) {
        if (containsKey(key)) {
            remove(key);
        }
        return super.put(key, value);
    }

    @Override
    public synchronized boolean containsKey(Object key) {

        // Example: put(k, now + 5000) makes containsKey(k) true for five seconds; after that, the
        // same call removes k and returns false.
        Long expiry = super.get(key);
        if (expiry != null && System.currentTimeMillis() < expiry) {
            return true;
        }
        remove(key);
        return false;
    }

    @Override
    public synchronized Long remove(Object key) {
        return super.remove(key);
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }

}
