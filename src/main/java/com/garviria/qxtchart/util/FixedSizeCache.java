/*
 * Bounded key-value map that evicts the oldest inserted keys first once maximumSize entries are
 * held; insertion order is tracked in a deque beside a concurrent map.
 */
package com.garviria.qxtchart.util;

import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class FixedSizeCache<K, V> {
    private ConcurrentMap<K, V> cache;
    private ArrayDeque<K> keyQueue;
    private int maximumSize;

    public FixedSizeCache(int maximumSize) {
        this.maximumSize = maximumSize;
        this.cache = new ConcurrentHashMap<>();
        this.keyQueue = new ArrayDeque<>();
    }

    public V get(K key) {
        return cache.get(key);
    }

    public V put(K key, V value) {
        // An existing key keeps its old value, which is returned, and its queue position does not
        // move. Eviction removes the oldest keys until there is room; maximumSize must be at least
        // 1 for that loop to end.
        V presentValue = this.cache.get(key);
        if (presentValue != null) {
            return presentValue;
        }
        while (this.cache.size() >= this.maximumSize) {
            K firstKey = this.keyQueue.pollFirst();
            if (firstKey != null) {
                this.cache.remove(firstKey);
            }
        }
        this.keyQueue.offerLast(key);
        V existingValue = cache.putIfAbsent(key, value);
        if (existingValue != null) {
            // 键已存在时保留并返回已有值
            return existingValue;
        }
        // 成功添加新键值对
        return value;
    }

    public void clear(){
        cache.clear();
        keyQueue.clear();
    }
}
