package com.elsavia.tagent;

import java.util.HashMap;

/**
 * Counts tracked events by their assembled key until a flush writes the counts to file.
 */
final class EventCache {
    final HashMap<String, Integer> counts = new HashMap<String, Integer>();
    private int size;

    void add(String event) {
        Integer count = counts.get(event);
        counts.put(event, count == null ? 1 : count + 1);
        size++;
    }

    /**
     * Events added since the cache was made; clearing the counts does not reset it.
     */
    int size() {
        return size;
    }

    HashMap<String, Integer> snapshot() {
        return new HashMap<String, Integer>(counts);
    }
}
