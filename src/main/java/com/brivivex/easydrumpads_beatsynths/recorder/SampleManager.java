/*
 * Mixes up to ten pad sounds at once onto a base sample stream, one 16-bit sample at a time.
 * Static parallel arrays hold each slot's pad name, start and end offsets, read position and
 * active flag, so this state lasts across calls and exports. ExportFileTask calls it once per
 * output byte: resetValues ends or repeats slots that reach their end, loadSample and endLoop
 * start and stop slots, and getByte adds the active slots' bytes from PadBytes to the base pair.
 */
package com.brivivex.easydrumpads_beatsynths.recorder;

/**
 * Responsible for maintaining a reference to each loaded sound, including its names, start time, stop time, number of bytes written, and loaded status.
 * Contains a method for resetting the loaded state and a method for mixing loaded samples into the output bytes.
 */
public class SampleManager {

    // Represents the static cap of simultaneously playable sounds
    private static final int MAX_SAMPLES = 10;

    private static boolean[] sampleLoaded;
    private static String[] sampleNames;
    private static long[] sampleStarts;
    private static long[] sampleEnds;
    private static byte[] sampleByte;
    /**
     * Bytes already read from each slot's pad, counted from just past its 44-byte header.
     */
    private static int[] writeCounts;

    private byte[] twoBytes;

    static {
        sampleLoaded = new boolean[MAX_SAMPLES];
        sampleNames = new String[MAX_SAMPLES];
        sampleStarts = new long[MAX_SAMPLES];
        sampleEnds = new long[MAX_SAMPLES];
        sampleByte = new byte[MAX_SAMPLES];
        writeCounts = new int[MAX_SAMPLES];
        for (int i = 0; i < MAX_SAMPLES; i++) {
            sampleNames[i] = "";
        }
    }

    /**
     * Each active slot adds the two bytes at writeCount + 44 and + 45 of its pad. rate is then
     * added to each active slot's count, so 0 only reads the sample and 2 moves on to the next
     * one.
     */
    public static byte[] getByte(byte lowByte, byte highByte, int rate) {
        byte[] mixed = {lowByte, highByte};
        for (int i = 0; i < sampleLoaded.length; i++) {
            if (sampleLoaded[i]) {
                byte[] sampleBytes = {PadBytes.getByteByName(sampleNames[i], writeCounts[i] + 44), PadBytes.getByteByName(sampleNames[i], writeCounts[i] + 45)};
                mixed = mixBuffers(mixed, sampleBytes);
                writeCounts[i] += rate;
            }
        }
        return mixed;
    }

    /**
     * Adds two little-endian 16-bit samples: the high bytes are shifted into place, then the low
     * bytes are added unsigned so their carry reaches the high byte. The sum wraps at 16 bits
     * rather than clamping; for example, 0x4000 + 0x4000 gives 0x8000, read as -32768.
     */
    private static byte[] mixBuffers(byte[] sum, byte[] byteSum) {
        byte[] mixedBytes = new byte[sum.length];
        for (int b = 0; b < sum.length; b += 2) {
            short left = (short) (sum[b + 1] & 0xFF);
            left <<= 8;
            short right = (short) (byteSum[b + 1] & 0xFF);
            right <<= 8;
            short sum1 = (short) (left + right);
            left = (short) (sum[b] & 0xFF);
            right = (short) (byteSum[b] & 0xFF);
            sum1 += (short) (left + right);
            mixedBytes[b] = (byte) (sum1);
            mixedBytes[b + 1] = (byte) (sum1 >> 8);
        }
        return mixedBytes;
    }

    public static boolean sampleLoaded() {
        for (boolean s : sampleLoaded) {
            if (s) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first free slot; if all ten are busy, the sample is not played. For timeStart 1004
     * and 10000 bytes, the end is 1004 + 10000 - 4 + 0 - 216 = 10784.
     */
    public static void loadSample(String newSample, long timeStart, int totalBytes) {
        for (int i = 0; i < sampleLoaded.length; i++) {
            if (!sampleLoaded[i]) {
                sampleLoaded[i] = true;
                sampleNames[i] = newSample;
                sampleStarts[i] = timeStart;
                sampleEnds[i] = (timeStart + totalBytes - 4) + ((timeStart + totalBytes) % 4) - 216;
                writeCounts[i] = 0;
                break;
            }
        }

    }

    /**
     * Only an exact match with the end offset has an effect, so it must be called for every byte
     * offset in turn, as ExportFileTask does.
     */
    public static void resetValues(int timestamp) {
        for (int i = 0; i < sampleEnds.length; i++) {
            if (sampleEnds[i] == timestamp) {
                if (!sampleNames[i].contains("loop")) {
                    sampleLoaded[i] = false;
                    writeCounts[i] = 0;
                } else {
                    long timeDiff = sampleEnds[i] - sampleStarts[i];
                    sampleStarts[i] = timestamp;
                    // Every repeat is as long as the first.
                    sampleEnds[i] = sampleStarts[i] + timeDiff;
                    writeCounts[i] = 0;
                }
            }
        }
    }

    /**
     * Matches by substring, so one argument can free several slots at once.
     */
    public static void endLoop(String pad) {
        for (int i = 0; i < sampleEnds.length; i++) {
            if (pad.contains(sampleNames[i])) {
                sampleLoaded[i] = false;
                writeCounts[i] = 0;
            }
        }
    }
}
