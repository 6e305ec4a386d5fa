/*
 * Checks that TimestampConverter.convert turns a name-to-timestamp map into the matching
 * timestamp-to-name map.
 */
package com.brivivex.easydrumpads_beatsynths.recorder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashMap;

public class TimestampConverterTest {

    @Test
    public void convertMapsTimestampsBackToNames() {
        HashMap<String, Long> names = new HashMap<>();
        names.put("pad1", 4000L);
        names.put("loop1", 8000L);
        HashMap<Long, String> expected = new HashMap<>();
        expected.put(4000L, "pad1");
        expected.put(8000L, "loop1");
        // Map equality compares entries, not order, so the HashMap iteration order cannot affect
        // the result.
        assertEquals(expected, TimestampConverter.convert(names));
    }
}
