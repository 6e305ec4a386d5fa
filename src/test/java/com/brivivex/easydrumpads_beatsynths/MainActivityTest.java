/*
 * Runs the pad screen under Robolectric and checks its effects through shared static state: the
 * samples played on the Sounds pool, the event log in RecorderTimestamps, the WAV file an export
 * writes, and the pack name returned from the soundpack screen. tap spaces clicks 60 ms apart, and
 * waitFor pumps the main looper while an export runs in the background.
 */
package com.brivivex.easydrumpads_beatsynths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.brivivex.easydrumpads_beatsynths.recorder.RecorderTimestamps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;
    private TextView text;

    @Before
    public void setUp() {
        // A new process: the pad screen loads the default pack again.
        PresetsMeta.setCreate(false);
        main = Robolectric.setupActivity(MainActivity.class);
        text = main.findViewById(R.id.textViewPreset);
    }

    private void tap(int id) throws InterruptedException {
        // RecorderTimestamps keys events by wall-clock time.
        Thread.sleep(60);
        main.findViewById(id).performClick();
    }

    /** Runs the main looper until the condition holds, while background tasks go on. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 60 seconds, so a stuck export fails the test instead of hanging it.
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
            // Idling the main looper runs posted callbacks, such as a task delivering its result,
            // which would otherwise never run on this test thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void padsPlayTheirSamplesLoopsToggleAndStopEndsThem() throws Exception {
        ShadowSoundPool pool = shadowOf(Sounds.getSoundPool());
        // The pool is static and shared across tests, so earlier plays are cleared before
        // checking.
        pool.clearPlayed();
        tap(R.id.pad1);
        assertTrue(pool.wasResourcePlayed(R.raw.pad01));
        assertFalse(pool.wasResourcePlayed(R.raw.padb01));
        // fx is a toggle, so it stays checked for the rest of this test.
        tap(R.id.fx);
        tap(R.id.pad1);
        assertTrue(pool.wasResourcePlayed(R.raw.padb01));

        tap(R.id.pad10);
        assertTrue(pool.wasResourcePlayed(R.raw.loop01));
        assertTrue(Sounds.isLoop1Clicked());
        tap(R.id.pad10);
        assertFalse(Sounds.isLoop1Clicked());

        // The recorder starts here, so the log holds only the three events that follow.
        tap(R.id.record);
        tap(R.id.pad10);
        tap(R.id.stop);
        assertFalse(Sounds.isLoop1Clicked());
        pool.clearPlayed();
        tap(R.id.pad10);
        assertTrue(pool.wasResourcePlayed(R.raw.loop01));
        // The Stop tap is logged as loop1off, between the two loop1 taps.
        assertEquals(Arrays.asList("loop1", "loop1off", "loop1"),
                new ArrayList<>(RecorderTimestamps.getTimestampPads().values()));
        // Toggles loop 1 off again, as the earlier pair of taps did.
        tap(R.id.pad10);
    }

    @Test
    public void recordingIsExportedAsWav() throws Exception {
        // The export writes to external storage, so write permission is granted first.
        shadowOf((Application) main.getApplicationContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(R.id.record);
        tap(R.id.pad1);
        tap(R.id.pad10);
        tap(R.id.pad2);
        tap(R.id.pad10);
        long padAt = 0;
        for (Map.Entry<Long, String> event : RecorderTimestamps.getTimestampPads().entrySet()) {
            // Keeps the key of the pad1 event, the only one in this take.
            if (event.getValue().equals("pad1")) padAt = event.getKey();
        }
        tap(R.id.record);
        // The task's message reaches the label only after the main looper runs its result.
        waitFor(() -> text.getText().toString().equals("Exporting file to EasyDrumPads directory."));

        File[] files = new File(Environment.getExternalStorageDirectory(), "EasyDrumPads/Recordings").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".wav"));
        byte[] wav = Files.readAllBytes(files[0].toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // These are standard WAV header fields: format 1 is PCM, followed by 2 channels, 44100
        // samples per second and, at offset 34, 16 bits per sample.
        assertEquals(1, header.getShort(20));
        assertEquals(2, header.getShort(22));
        assertEquals(44100, header.getInt(24));
        assertEquals(16, header.getShort(34));
        // The data starts after the 44-byte header. The key is moved up to the next multiple of 4,
        // one stereo frame, as in the export test, where key 4000 puts the sample at data byte
        // 4004.
        int start = 44 + (int) (padAt + 4 - padAt % 4);
        boolean sound = false;
        // The 4000 bytes (1000 frames) from that point must not all be zero.
        for (int i = start; i < start + 4000; i++) {
            sound |= wav[i] != 0;
        }
        assertTrue(sound);
    }

    @Test
    public void showsPackChosenOnSoundpackScreen() throws Exception {
        // Just after a fresh load, the label shows the default pack as "Default".
        assertEquals("Default", text.getText().toString());
        tap(R.id.soundpacks);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PresetSelector.class.getName(), request.getComponent().getClassName());
        // Delivers the selector's result as if the user had picked House.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("presetName", "House"));
        assertEquals("House", text.getText().toString());
    }
}
