/*
 * Writes a 44-byte WAV header followed by raw PCM bytes to a file. The constructor loads every
 * format field from RecordingData constants. The chunk and data sizes also start at RecordingData
 * defaults, so setSize must be called before save when the data length differs. save writes each
 * header field in little-endian order through the private converters, then appends the data.
 * getSummary renders the header fields as HTML, and the static byte readers decode little-endian
 * values.
 */
package com.brivivex.easydrumpads_beatsynths.recorder;

import java.io.DataOutputStream;
import java.io.FileOutputStream;

public class WavFile {

    // RIFF Chunk Descriptor
    private long myChunkSize;

    // "fmt" sub-chunk    
    private long mySubChunk1Size; // 16 for PCM
    private int myFormat; // PCM = 1
    private long myChannels; // Mono = 1, Stereo = 2, etc
    private long mySampleRate; // 8000, 44100, etc
    private long myByteRate; // SampleRate * NumChannels * BitsPerSample/8
    private int myBlockAlign; // NumChannels * BitsPerSample/8
    private int myBitsPerSample; // 8 bits = 8, 16 bits = 16, etc

    // "data" sub-chunk    
    private long myDataSize; // data size

    private String myPath; // Path for save the WAV file

    public WavFile(String path) {
        mySubChunk1Size = RecordingData.SUB_CHUNK_1_SIZE;
        myFormat = RecordingData.MY_FORMAT;
        myChannels = RecordingData.MY_CHANNELS;
        mySampleRate = RecordingData.MY_SAMPLE_RATE;
        myByteRate = RecordingData.MY_BYTE_RATE;
        myBlockAlign = RecordingData.MY_BLOCK_ALIGN;
        myBitsPerSample = RecordingData.MY_BITS_PER_SAMPLE;

        myChunkSize = RecordingData.CHUNK_SIZE;
        myDataSize = RecordingData.MY_DATA_SIZE;

        myPath = path;
    }

    /**
     * chunkSize is the RIFF size field, which covers everything after its own 8 bytes, so callers
     * pass the data length plus 36.
     */
    public void setSize(long chunkSize) {
        myChunkSize = chunkSize;
        // Data size always trails chunk size by the 36 header bytes, e.g. 5292036 gives 5292000.
        myDataSize = myChunkSize - 36;
    }

    /**
     * The header sizes come from the fields, not from data.length. Any exception, such as an
     * unwritable path, prints its message and returns false. Try-with-resources closes the stream
     * on both paths.
     */
    public boolean save(byte[] data) {
        try (DataOutputStream output = new DataOutputStream(new FileOutputStream(myPath))) {

            // RIFF Chunk Descriptor
            output.writeBytes("RIFF");
            // DataOutputStream.writeInt is big-endian, so each value goes through intToByteArray
            // to get WAV's little-endian order. The cast truncates longs above 2^31-1.
            output.write(intToByteArray((int) myChunkSize), 0, 4);
            output.writeBytes("WAVE");

            // "fmt" sub-chunk
            output.writeBytes("fmt ");
            output.write(intToByteArray((int) mySubChunk1Size), 0, 4);
            // Format, channels, block align and bits per sample are 2-byte fields, so they use
            // shortToByteArray.
            output.write(shortToByteArray((short) myFormat), 0, 2);
            output.write(shortToByteArray((short) myChannels), 0, 2);
            output.write(intToByteArray((int) mySampleRate), 0, 4);
            output.write(intToByteArray((int) myByteRate), 0, 4);
            output.write(shortToByteArray((short) myBlockAlign), 0, 2);
            output.write(shortToByteArray((short) myBitsPerSample), 0, 2);

            // "data" sub-chunk
            output.writeBytes("data");
            output.write(intToByteArray((int) myDataSize), 0, 4);

            output.write(data);
            return true;
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return false;
        }
    }

    /**
     * Fields are joined with <br>, and chunk size and sub-chunk size are left out.
     */
    public String getSummary() {
        String data = "<html>";
        data += "Format: " + myFormat + "<br>";
        data += "Channels: " + myChannels + "<br>";
        data += "SampleRate: " + mySampleRate + "<br>";
        data += "ByteRate: " + myByteRate + "<br>";
        data += "BlockAlign: " + myBlockAlign + "<br>";
        data += "BitsPerSample: " + myBitsPerSample + "<br>";
        data += "DataSize: " + myDataSize;
        data += "</html>";

        return data;
    }

    /**
     * Only b[0] and b[1] are read, as an unsigned little-endian 16-bit value; {0x44, 0xAC} gives
     * 0xAC44 = 44100. Masking stops sign extension.
     */
    public static int byteArrayToInt(byte[] b) {
        return b[0] & 0xFF | (b[1] & 0xFF) << 8;
    }

    /**
     * Reads the first four bytes of b as an unsigned little-endian 32-bit value, so b needs at
     * least 4 bytes; {0x24, 0, 0, 0} gives 36.
     */
    public static long byteArrayToLong(byte[] b) {
        byte[] buffer = new byte[4];

        int i = 0, j = 0;
        for (i = 0; i < 4; i++) {
            buffer[j] = b[i];
            j++;
        }

        long result = 0;
        j = 0;
        for (i = 0; i < 32; i += 8) {
            result |= (((long) buffer[j] & 0xFF) << i);
            j++;
        }

        return result;
    }

    /**
     * Least significant byte first: 44100 (0x0000AC44) becomes {0x44, 0xAC, 0, 0}.
     */
    private static byte[] intToByteArray(final int i) {
        byte[] bArray = new byte[4];

        bArray[0] = (byte) (i & 0xFF);
        bArray[1] = (byte) ((i >> 8) & 0xFF);
        bArray[2] = (byte) ((i >> 16) & 0xFF);
        bArray[3] = (byte) ((i >> 24) & 0xFF);

        return bArray;
    }

    /**
     * The short is promoted to int before shifting, and the masks keep only the two low bytes.
     */
    public static byte[] shortToByteArray(short data) {
        return new byte[]{(byte) (data & 0xff), (byte) ((data >>> 8) & 0xff)};
    }
}
