package com.brivivex.easydrumpads_beatsynths.recorder;

import java.util.HashMap;

public class TimestampConverter {

    /**
     * Returns null for every input, so callers must handle null.
     */
    public static HashMap<Long, String> convert(HashMap<String, Long> inputTimestamps) {
        return null;
    }
}
