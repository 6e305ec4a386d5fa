/*
 * Tests the soundpack screen under Robolectric: the pack rows and their state, preview taps,
 * closing by fling, switching packs behind a reward, and downloading packs from a local HTTP
 * server. housePresent gives the house folder in the app's private soundpacks directory two empty
 * files, which the screen shows as downloaded. Downloads run in the background, so download()
 * records status texts with a TextWatcher and waits through MainActivityTest.waitFor. The
 * soundpacks.url system property points the screen at the test server and is cleared after each
 * test.
 */
package com.brivivex.easydrumpads_beatsynths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PresetSelectorTest {

    private File soundPackDir;

    @Before
    public void setUp() {
        // The screen unpacks downloads into this directory, as the download test checks.
        soundPackDir = RuntimeEnvironment.getApplication().getDir("soundpacks", Context.MODE_PRIVATE);
        PresetsMeta.setPreset("default");
        // The current and last presets are static, so both are reset so they cannot carry over
        // from another test.
        PresetsMeta.setLastPreset("default");
    }

    @After
    public void tearDown() {
        // Clearing the property keeps a later test from reaching a server that has already been
        // stopped.
        System.clearProperty("soundpacks.url");
    }

    private PresetSelector open() {
        PresetSelector selector = Robolectric.setupActivity(PresetSelector.class);
        // Builds the row views without a layout pass, so row() can read them by child index.
        shadowOf((ListView) selector.findViewById(R.id.listViewPresets)).populateItems();
        return selector;
    }

    private static View row(Activity selector, int position) {
        // Child index equals position here because the short list is never scrolled.
        return ((ListView) selector.findViewById(R.id.listViewPresets)).getChildAt(position);
    }

    static TextView status(Activity selector, int position) {
        return row(selector, position).findViewById(R.id.textViewStatus);
    }

    static int picture(Activity selector, int position) {
        ImageView picture = row(selector, position).findViewById(R.id.imageViewProfile);
        // Reads the resource the drawable was created from: R.drawable.pink for a pack not yet
        // downloaded and R.drawable.green for one that is.
        return shadowOf(picture.getDrawable()).getCreatedFromResId();
    }

    private void housePresent() throws Exception {
        new File(soundPackDir, "house").mkdirs();
        // Two empty files are enough for the house row to show as downloaded.
        new File(soundPackDir, "house/pad01.wav").createNewFile();
        new File(soundPackDir, "house/loop01.wav").createNewFile();
    }

    @Test
    public void showsPacksWithTheirState() throws Exception {
        housePresent();
        PresetSelector selector = open();
        TextView name = row(selector, 2).findViewById(R.id.textViewName);
        TextView bpm = row(selector, 2).findViewById(R.id.textViewBpm);
        TextView creators = row(selector, 2).findViewById(R.id.textViewCreators);
        // Row 2 holds the techno pack, and the screen prefixes its BPM and creators with labels.
        assertEquals("Techno", name.getText().toString());
        assertEquals("BPM: 124", bpm.getText().toString());
        assertEquals("Creators: Sam Example", creators.getText().toString());
        // Row 0, the default pack, has no folder here, so it shows Download with the pink picture,
        // while row 1 shows Use Pads with green.
        assertEquals("Download", status(selector, 0).getText().toString());
        assertEquals(R.drawable.pink, picture(selector, 0));
        assertEquals("Use Pads", status(selector, 1).getText().toString());
        assertEquals(R.drawable.green, picture(selector, 1));
    }

    @Test
    public void pictureTapPlaysAndStopsPreview() {
        PresetSelector selector = open();
        ShadowSoundPool pool = shadowOf(Previews.getSoundPool());
        View picture = row(selector, 0).findViewById(R.id.imageViewProfile);
        pool.clearPlayed();
        // The first tap starts the preview and the second stops it, so the second plays nothing.
        picture.performClick();
        assertTrue(pool.wasResourcePlayed(R.raw.preview_default));
        pool.clearPlayed();
        picture.performClick();
        assertFalse(pool.wasResourcePlayed(R.raw.preview_default));

        picture.performClick();
        // A stop from outside must reset the row's state, so the next tap plays again instead of
        // acting as a stop.
        Previews.stop();
        pool.clearPlayed();
        picture.performClick();
        assertTrue(pool.wasResourcePlayed(R.raw.preview_default));
    }

    @Test
    public void flingClosesScreen() {
        PresetSelector selector = open();
        ListView list = selector.findViewById(R.id.listViewPresets);
        long t = SystemClock.uptimeMillis();
        // A 20 ms drag from x 400 to x 100, with y moving only from 50 to 55, covers 300 pixels
        // sideways and is fast enough to count as a left swipe.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 52, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 55, 0));
        assertTrue(selector.isFinishing());
    }

    @Test
    public void switchingPackKeepsItOnlyAfterReward() throws Exception {
        housePresent();
        PresetSelector selector = open();
        // The tap sets the preset at once, but without a reward the main looper reverts it to
        // Default and the screen stays open.
        status(selector, 1).performClick();
        assertEquals("House", PresetsMeta.getPreset());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Default", PresetsMeta.getPreset());
        assertFalse(selector.isFinishing());

        status(selector, 1).performClick();
        PresetAdapter adapter = (PresetAdapter) ((ListView) selector.findViewById(R.id.listViewPresets)).getAdapter();
        // Delivering a reward keeps House and closes the screen with RESULT_OK and the name under
        // "presetName".
        adapter.onRewarded(() -> 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals("House", shadowOf(selector).getResultIntent().getStringExtra("presetName"));
    }

    private static byte[] zip(List<String> names) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                // Directory entries, which end in "/", get no body, and every file gets 64 zero
                // bytes.
                if (!name.endsWith("/")) zip.write(new byte[64]);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Taps a row's Download and returns the statuses the download shows, leaving out the row's rebinds. */
    private static List<String> download(Activity selector, int position) throws Exception {
        final List<String> shown = new ArrayList<>();
        status(selector, position).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Rebinds of the row can set these two texts at any time, so only the download's
                // own statuses are kept.
                if (!Arrays.asList("Download", "Use Pads").contains(s.toString())) shown.add(s.toString());
            }
        });
        status(selector, position).performClick();
        // Load Drum Pad ends a successful download and Try Again ends a failed one.
        MainActivityTest.waitFor(() -> shown.contains("Load Drum Pad") || shown.contains("Try Again"));
        return shown;
    }

    @Test
    public void downloadUnpacksPackAndKeepsEntriesInsideItsFolder() throws Exception {
        List<String> names = new ArrayList<>();
        for (int n = 1; n <= 9; n++) {
            // Eighteen pad files: pad01 to pad09 and padb01 to padb09.
            names.addAll(Arrays.asList("pad0" + n + ".wav", "padb0" + n + ".wav"));
        }
        // Adding the three loops, the house folder ends up with 21 top-level files plus the extra
        // and more folders, 23 entries in all.
        names.addAll(Arrays.asList("loop01.wav", "loop02.wav", "loop03.wav", "extra/", "extra/fill.wav", "more/fill.wav"));
        final byte[] house = zip(names);
        // The second pack's only entry points above its own folder.
        final byte[] techno = zip(Arrays.asList("../x.wav"));
        // Port 0 lets the system pick a free port, which is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/soundpacks/", exchange -> {
            // Every other path, including the techno pack, gets the zip whose entry escapes its
            // folder.
            byte[] body = exchange.getRequestURI().getPath().equals("/soundpacks/house/house.zip") ? house : techno;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("soundpacks.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/soundpacks/");
        try {
            PresetSelector selector = open();
            // The statuses come in order: Downloading, Extracting, then Load Drum Pad on success.
            assertEquals(Arrays.asList("Downloading", "Extracting", "Load Drum Pad"), download(selector, 1));
            assertEquals(R.drawable.green, picture(selector, 1));
            assertEquals(23, new File(soundPackDir, "house").list().length);
            assertTrue(new File(soundPackDir, "house/more/fill.wav").exists());
            // The downloaded zip does not stay in the directory after extraction.
            assertFalse(new File(soundPackDir, "house.zip").exists());

            download(selector, 2);
            // Had the entry's path been followed, the file would have landed here, one level above
            // the techno folder.
            assertFalse(new File(soundPackDir, "x.wav").exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void downloadWithNoHostSaysTryAgain() throws Exception {
        int port;
        // Opening and closing a socket yields a free port that then has nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        System.setProperty("soundpacks.url", "http://127.0.0.1:" + port + "/soundpacks/");
        PresetSelector selector = open();
        // The failed connection shows only Try Again, and the picture stays pink.
        assertEquals(Arrays.asList("Try Again"), download(selector, 1));
        assertEquals(R.drawable.pink, picture(selector, 1));
    }
}
