/*
 * Runs ExportFileTask directly on timestamp maps written by hand, with a pack of tiny WAV files
 * placed in the app's soundpacks directory. wav builds 16-bit stereo files whose first frames
 * carry chosen values. export runs the task, waits for its result string and returns the newest
 * file in the recordings folder. The checks read sample bytes at data offsets derived from the map
 * keys.
 */
package com.brivivex.easydrumpads_beatsynths.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;
import android.os.Looper;

import com.brivivex.easydrumpads_beatsynths.PresetsMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExportFileTaskTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File recordings = new File(Environment.getExternalStorageDirectory(), "EasyDrumPads/Recordings");

    /** A WAV of frames, each {left, right}, the rest of the frames silent. */
    private static void wav(File file, int frames, short[]... values) {
        // Each frame takes four bytes, a 16-bit left and right sample, little-endian as WAV
        // requires.
        ByteBuffer data = ByteBuffer.allocate(frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < values.length; i++) {
            data.putShort(i * 4, values[i][0]).putShort(i * 4 + 2, values[i][1]);
        }
        new WavFile(file.getPath()).save(data.array());
    }

    private File export(TreeMap<Long, String> recording) throws Exception {
        // The files are counted first so the check below proves exactly one new file.
        int before = recordings.exists() ? recordings.list().length : 0;
        ExportFileTask task = new ExportFileTask(recording, app, progress -> { }, new ContextWrapper(app));
        task.execute();
        // get blocks for the background result for up to 60 seconds.
        assertEquals("Exporting file to EasyDrumPads directory.", task.get(60, TimeUnit.SECONDS));
        // Lets the result callback posted to the main thread run.
        shadowOf(Looper.getMainLooper()).idle();
        File[] files = recordings.listFiles();
        assertEquals(before + 1, files.length);
        File newest = files[0];
        for (File file : files) {
            // The newest file is taken to be the one whose name sorts last.
            if (file.getName().compareTo(newest.getName()) > 0) newest = file;
        }
        return newest;
    }

    @Test
    public void exportMixesPadChannelsAndRepeatsLoopsEvenly() throws Exception {
        File pack = new File(app.getDir("soundpacks", Context.MODE_PRIVATE), "test");
        pack.mkdirs();
        for (String name : new String[]{"pad02", "pad03", "pad04", "pad05", "pad06", "pad07", "pad08", "pad09",
                "padb01", "padb02", "padb03", "padb04", "padb05", "padb06", "padb07", "padb08", "padb09",
                "loop02", "loop03"}) {
            // Every other pad and loop is 100 silent frames, so only pad 1 and loop 1 add sound.
            wav(new File(pack, name + ".wav"), 100);
        }
        short[] frame = {1000, -3000};
        // pad01 begins with three frames of left 1000 and right -3000, followed by silence up to
        // 1000 frames.
        wav(new File(pack, "pad01.wav"), 1000, frame, frame, frame);
        // loop01 is 2000 frames (8000 bytes) with 5000 only in its first frame, which marks each
        // repeat.
        wav(new File(pack, "loop01.wav"), 2000, new short[]{5000, 5000});
        PresetsMeta.setPreset("test");
        // The recorder's own map is empty: the export mixes the map it is handed.
        RecorderTimestamps.reset();
        TreeMap<Long, String> recording = new TreeMap<>();
        // Keys place events in the data: key 4000 maps to byte 4004, the first frame boundary
        // above it.
        recording.put(4000L, "pad1");
        recording.put(8000L, "loop1");
        recording.put(400000L, "recordStop");

        ByteBuffer out = ByteBuffer.wrap(Files.readAllBytes(export(recording).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts from byte 8, the data size from byte 44.
        assertEquals(out.capacity() - 8, out.getInt(4));
        assertEquals(out.capacity() - 44, out.getInt(40));
        // Reads from data byte 4004: left 1000, right -3000, then the next frame's left 1000.
        assertEquals(1000, out.getShort(44 + 4004));
        assertEquals(-3000, out.getShort(44 + 4006));
        assertEquals(1000, out.getShort(44 + 4008));
        List<Integer> loopStarts = new ArrayList<>();
        // Scans the left sample of each frame from just after the loop's key up to the stop key.
        for (int i = 8004; i < 400000; i += 4) {
            if (out.getShort(44 + i) == 5000) loopStarts.add(i);
        }
        // The 392000 bytes scanned have room for 49 loop lengths of 8000 bytes, and the test asks
        // for more than 40 starts with equal gaps.
        assertTrue(loopStarts.size() > 40);
        for (int n = 1; n < loopStarts.size(); n++) {
            assertEquals(loopStarts.get(1) - loopStarts.get(0), loopStarts.get(n) - loopStarts.get(n - 1));
        }

        // The loop was still on when the first export ended.
        TreeMap<Long, String> next = new TreeMap<>();
        next.put(4000L, "pad1");
        next.put(20000L, "recordStop");
        // This second take holds only pad 1.
        out = ByteBuffer.wrap(Files.readAllBytes(export(next).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // The pad's frame still reads 1000 at byte 4004.
        assertEquals(1000, out.getShort(44 + 4004));
    }

    @Test
    public void exportOfAPackWithMissingSamplesSaysItFailed() throws Exception {
        // No folder exists for this preset, so its samples cannot be read.
        PresetsMeta.setPreset("absent");
        TreeMap<Long, String> recording = new TreeMap<>();
        recording.put(4000L, "pad1");
        recording.put(20000L, "recordStop");
        ExportFileTask task = new ExportFileTask(recording, app, progress -> { }, new ContextWrapper(app));
        task.execute();
        assertEquals("Export failed.", task.get(60, TimeUnit.SECONDS));
        // A failed export leaves no file in the recordings folder.
        assertFalse(recordings.exists() && recordings.list().length > 0);
    }
}
