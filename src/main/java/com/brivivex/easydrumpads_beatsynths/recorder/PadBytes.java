/*
 * Keeps the 21 pad sounds as raw file bytes in one static array, so every caller in the process
 * sees the sounds loaded last. Sounds come in by slot number, either from an InputStream or from a
 * file path. They are read back by slot number or by pad name; three identical switches map pad1
 * to pad9 onto slots 0 to 8, pad1b to pad9b onto 9 to 17, and loop1 to loop3 onto 18 to 20. Bytes
 * are stored whole, file header included, so readers must skip the header themselves, as
 * SampleManager does.
 */
package com.brivivex.easydrumpads_beatsynths.recorder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds a jagged array of bytes. Can be used to add new sounds to or replace sounds in the array at runtime.
 */
public class PadBytes {

    /**
     * Valid slot numbers are 0 to 20; a slot is null until it is loaded, and loading it again
     * replaces the old sound.
     */
    private static byte[][] pads = new byte[21][];

    /**
     * Reads the stream to its end, stores the bytes in the slot and closes the stream.
     */
    public static void loadPad(int padNum, InputStream is) throws IOException{
        pads[padNum] = convertStreamToByteArray(is);
        is.close();
    }


    /**
     * new FileInputStream throws FileNotFoundException for a missing path before the slot is
     * touched, so the previous sound stays in place.
     */
    public static void loadCustomPad(int padNum, String file) throws IOException {
        InputStream is = new FileInputStream(file);
        pads[padNum] = convertStreamToByteArray(is);
        is.close();
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes the sound for everyone.
     */
    public static byte[] getByteArray(int padNum) {
        return pads[padNum];
    }

    /**
     * Returns the whole array for a pad name; null, an unknown name or a slot not yet loaded gives
     * null.
     */
    public static byte[] getByteArrayByName(String pad) {
        if (pad == null) {
            return null;
        }
        switch(pad) {
            case "pad1":
                return pads[0];
            case "pad2":
                return pads[1];
            case "pad3":
                return pads[2];
            case "pad4":
                return pads[3];
            case "pad5":
                return pads[4];
            case "pad6":
                return pads[5];
            case "pad7":
                return pads[6];
            case "pad8":
                return pads[7];
            case "pad9":
                return pads[8];
            case "pad1b":
                return pads[9];
            case "pad2b":
                return pads[10];
            case "pad3b":
                return pads[11];
            case "pad4b":
                return pads[12];
            case "pad5b":
                return pads[13];
            case "pad6b":
                return pads[14];
            case "pad7b":
                return pads[15];
            case "pad8b":
                return pads[16];
            case "pad9b":
                return pads[17];
            case "loop1":
                return pads[18];
            case "loop2":
                return pads[19];
            case "loop3":
                return pads[20];
        }
        return null;
    }

    /**
     * Returns one byte of a named pad, or 0 for null or an unknown name. An index past the end
     * throws ArrayIndexOutOfBoundsException, and an unloaded slot throws NullPointerException.
     */
    public static byte getByteByName(String pad, int index) {
        if (pad == null) {
            return 0;
        }
        switch(pad) {
            case "pad1":
                return pads[0][index];
            case "pad2":
                return pads[1][index];
            case "pad3":
                return pads[2][index];
            case "pad4":
                return pads[3][index];
            case "pad5":
                return pads[4][index];
            case "pad6":
                return pads[5][index];
            case "pad7":
                return pads[6][index];
            case "pad8":
                return pads[7][index];
            case "pad9":
                return pads[8][index];
            case "pad1b":
                return pads[9][index];
            case "pad2b":
                return pads[10][index];
            case "pad3b":
                return pads[11][index];
            case "pad4b":
                return pads[12][index];
            case "pad5b":
                return pads[13][index];
            case "pad6b":
                return pads[14][index];
            case "pad7b":
                return pads[15][index];
            case "pad8b":
                return pads[16][index];
            case "pad9b":
                return pads[17][index];
            case "loop1":
                return pads[18][index];
            case "loop2":
                return pads[19][index];
            case "loop3":
                return pads[20][index];
        }
        return 0;
    }

    /**
     * Same lookup by slot number, with no name check.
     */
    public static byte getByteFromPad(int padNum, int index) {
        return pads[padNum][index];
    }

    public static int getTotalBytesFromPad(int padNum) {
        return pads[padNum].length;
    }

    /**
     * Gives the full length including the header, or 0 for null or an unknown name; ExportFileTask
     * passes this value to SampleManager.loadSample to set a slot's end.
     */
    public static int getTotalBytesFromPad(String pad) {
        if (pad == null) {
            return 0;
        }
        switch(pad) {
            case "pad1":
                return pads[0].length;
            case "pad2":
                return pads[1].length;
            case "pad3":
                return pads[2].length;
            case "pad4":
                return pads[3].length;
            case "pad5":
                return pads[4].length;
            case "pad6":
                return pads[5].length;
            case "pad7":
                return pads[6].length;
            case "pad8":
                return pads[7].length;
            case "pad9":
                return pads[8].length;
            case "pad1b":
                return pads[9].length;
            case "pad2b":
                return pads[10].length;
            case "pad3b":
                return pads[11].length;
            case "pad4b":
                return pads[12].length;
            case "pad5b":
                return pads[13].length;
            case "pad6b":
                return pads[14].length;
            case "pad7b":
                return pads[15].length;
            case "pad8b":
                return pads[16].length;
            case "pad9b":
                return pads[17].length;
            case "loop1":
                return pads[18].length;
            case "loop2":
                return pads[19].length;
            case "loop3":
                return pads[20].length;
        }
        return 0;
    }

    /**
     * Uses the same chunked read as ExportFileTask.convertStreamToByteArray; closing the stream is
     * left to loadPad and loadCustomPad.
     */
    private static byte[] convertStreamToByteArray(InputStream is) throws IOException {

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[256];

        while ((nRead = is.read(data, 0, data.length)) > 0) {
            buffer.write(data, 0, nRead);
        }

        buffer.flush();

        return buffer.toByteArray();
    }
}
