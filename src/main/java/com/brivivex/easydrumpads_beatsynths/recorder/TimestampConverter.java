package com.brivivex.easydrumpads_beatsynths.recorder;

import java.util.HashMap;
import java.util.Map;

public class TimestampConverter {

    /**
     * Turns a map of pad name to timestamp into the map of timestamp to pad name that the recorder
     * uses.
     */
    public static HashMap<Long, String> convert(HashMap<String, Long> inputTimestamps) {
        HashMap<Long, String> timestampPads = new HashMap<>();
        for (Map.Entry<String, Long> entry : inputTimestamps.entrySet()) {
            timestampPads.put(entry.getValue(), entry.getKey());
        }
        return timestampPads;
    }
}
