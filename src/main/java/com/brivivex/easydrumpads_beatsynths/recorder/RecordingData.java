package com.brivivex.easydrumpads_beatsynths.recorder;

/**
 * Holds the parameters of the wave format header for writing the wave header.
 */

public class RecordingData {
    public static final long MY_CHANNELS          = 2L;         // Mono = 1, Stereo = 2, etc.  !!This is not a variable, do not change.!!
    public static final long MY_SAMPLE_RATE       = 44100L;     // 44100, 22050, etc.
    public static final int  MY_BITS_PER_SAMPLE   = 16;         // 8 bit or 16 bit.  !!This is not a variable, do not change.!!
    /**
     * 44100 x 2 x 16/8 = 176,400 bytes per second, the same rate RecorderTimestamps uses for
     * offsets.
     */
    public static final long MY_BYTE_RATE        = (MY_SAMPLE_RATE * MY_CHANNELS * MY_BITS_PER_SAMPLE/8);
    /**
     * 2 channels x 2 bytes = 4 bytes per frame, the alignment that offsets are rounded to.
     */
    public static final int  MY_BLOCK_ALIGN       = (int)(MY_CHANNELS * (MY_BITS_PER_SAMPLE/8));
    /**
     * 36 header bytes and 5,292,000 bytes of data, which is 30 seconds at 176,400 bytes per second.
     */
    public static final long CHUNK_SIZE           = 5292036L;       // RIFF chunk size.
    public static final long SUB_CHUNK_1_SIZE     = 16L;        // 16 for PCM.  This is the size of the rest of the Subchunk which follows this number.  !!This is not a variable, do not change.!!
    public static final int  MY_FORMAT            = 1;          // Number for PCM format
    public static final long MY_DATA_SIZE         = 5292000L;       // Length of audio data.


}
