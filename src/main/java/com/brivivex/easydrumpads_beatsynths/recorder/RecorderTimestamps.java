/*
 * Collects pad events during a recording into a static map from byte offset to pad name, which
 * ExportFileTask later mixes. startRecordingTimestamps must run first, because it sets the start
 * time every offset is measured from and enables addTimestamp.
 */
package com.brivivex.easydrumpads_beatsynths.recorder;

import java.sql.Timestamp;
import java.util.TreeMap;

/**
 * This class stores pad timestamps and pad names and recording state. This information is used by ExportFileTask.java
 * and the recorder classes.
 */

public class RecorderTimestamps {
    private static TreeMap<Long, String> timestampPads = new TreeMap<Long, String>();
    private static boolean recording = false;
    private static long recordStarted;
    private static Timestamp timestamp;


    public static TreeMap<Long, String> getTimestampPads() {
        return timestampPads;
    }

    public static void setTimestampPads(TreeMap<Long, String> timestampPads) {
        RecorderTimestamps.timestampPads = timestampPads;
    }

    /**
     * Two events in the same millisecond get the same key, so the later name replaces the earlier
     * one.
     */
    public static void addTimestamp(String name) {
        if (recording) {
            timestamp = new Timestamp(System.currentTimeMillis());
            long relativeTimestamp = (timestamp.getTime() - recordStarted) * RecordingData.MY_BYTE_RATE / 1000; // elapsed milliseconds as a byte offset at 176400 bytes per second
            timestampPads.put(relativeTimestamp, name);
        }
    }

    public static void startRecordingTimestamps() {
        timestamp = new Timestamp(System.currentTimeMillis());
        recordStarted = timestamp.getTime();
        recording = true;
    }

    /**
     * The recordStop key is normally the largest, and ExportFileTask uses the largest key as the
     * export length.
     */
    public static void stopRecordingTimestamps() {
        timestamp = new Timestamp(System.currentTimeMillis());
        long relativeTimestamp = (timestamp.getTime() - recordStarted) * RecordingData.MY_BYTE_RATE / 1000;
        timestampPads.put(relativeTimestamp, "recordStop");
        recording = false;
    }

    /**
     * Leaves the recording flag and start time unchanged. getTimestampPads returns the live map,
     * so a map obtained earlier keeps its entries.
     */
    public static void reset() {
        timestampPads = new TreeMap<Long, String>();
    }
}
