/*
 * Wraps a Map and ignores any put whose key or value is null. It also builds query-style strings
 * of k=v pairs joined by & in the iteration order of the wrapped map. getTreeMap gives a
 * key-sorted copy for callers that need a fixed order.
 */
package com.s.core.common;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 基于HashMap类再封装，对事务进行逻辑判断
 */
public final class SMap<K, V> {

    private Map<K, V> map;

    public SMap() {
        map = new HashMap<>();
    }

    /**
     * A non-null map is adopted by reference, so writes through this wrapper also change the
     * caller's map.
     */
    public SMap(Map<K, V> map) {
        if (map == null)
            this.map = new HashMap<>();
        else
            this.map = map;
    }

    public void putAll(Map<K, V> map) {
        if (map != null)
            this.map.putAll(map);
    }

    /**
     * A null key or value is dropped silently, so any existing entry for that key stays as it was.
     */
    public void put(K k, V v) {
        if ((k != null) && (v != null)) {
            this.map.put(k, v);
        }
    }

    public V get(K k) {
        return map.get(k);
    }

    public void remove(K k) {
        map.remove(k);
    }

    public void clear() {
        map.clear();
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public Map<K, V> getMap() {
        return map;
    }

    /**
     * Sorts by the keys' natural order, so all keys must be mutually Comparable.
     */
    public Map<K, V> getTreeMap() {
        return new TreeMap<>(map);
    }

    @Override
    public String toString() {
        return map.toString();
    }

    public String toHttpString() {
        String result = "";
        int count = 0;
        // Comparing count with size puts & only between pairs: {a=1, b=2} gives "a=1&b=2", and an
        // empty map gives "".
        for (K k : map.keySet()) {
            result += k + "=" + map.get(k);
            count++;
            if (map.size() != count) {
                result += "&";
            }
        }
        return result;
    }

    public String toHttpEncodeString() {
        String result = "";
        int count = 0;
        for (K k : map.keySet()) {
            // Each value is cast to String, so a value of another type throws ClassCastException.
            // Uri.encode turns "a b" into "a%20b".
            result += k + "=" + Uri.encode((String) map.get(k));
            count++;
            if (map.size() != count) {
                result += "&";
            }
        }
        return result;
    }

    public String toHttpDecodeString() {
        String result = "";
        int count = 0;
        for (K k : map.keySet()) {
            // Uri.decode reverses percent-escapes, so "a%20b" comes back as "a b".
            result += k + "=" + Uri.decode((String) map.get(k));
            count++;
            if (map.size() != count) {
                result += "&";
            }
        }
        return result;
    }
}
