/*
 * Checks that a capacity-2 cache evicts its oldest key when a third key arrives, and that put on a
 * present key keeps the stored value and returns it.
 */
package com.garviria.qxtchart.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FixedSizeCacheTest {
    @Test
    public void evictsTheOldestKeyWhenFullAndKeepsAnExistingValue() {
        FixedSizeCache<String, Integer> cache = new FixedSizeCache<>(2);
        cache.put("MA", 1);
        cache.put("KDJ", 2);
        // The value stays 2 afterwards, as the check on KDJ below shows, so the 9 is never stored.
        assertEquals(Integer.valueOf(2), cache.put("KDJ", 9));
        cache.put("RSI", 3);
        assertNull(cache.get("MA"));
        assertEquals(Integer.valueOf(2), cache.get("KDJ"));
        assertEquals(Integer.valueOf(3), cache.get("RSI"));
    }
}
