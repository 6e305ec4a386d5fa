/*
 * Drives the recordings screen under Robolectric, using WAV files placed in the
 * EasyDrumPads/Recordings folder of the shadow external storage. The tests cover listing, playing
 * through the static player in Previews, deleting, row highlighting after scrolling and across a
 * reopened screen, an unreadable file, and the read-permission prompt. Each file is given 1000 ms
 * of media info so the shadow player has a duration to prepare with.
 */
package com.brivivex.easydrumpads_beatsynths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaPlayer;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.brivivex.easydrumpads_beatsynths.recorder.WavFile;
import com.brivivex.easydrumpads_beatsynths.recordings.Previews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

    @Test
    public void listsPlaysAndDeletesRecordings() throws Exception {
        // Without this grant the screen asks for permission and closes, as the last test shows.
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File dir = new File(Environment.getExternalStorageDirectory(), "EasyDrumPads/Recordings");
        dir.mkdirs();
        for (String name : new String[]{"1.wav", "2.wav"}) {
            File file = new File(dir, name);
            // Each file holds 400 zero bytes of sample data.
            new WavFile(file.getPath()).save(new byte[400]);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        Archive archive = Robolectric.setupActivity(Archive.class);
        ListView list = archive.findViewById(R.id.list);
        // Makes the ListView build its row views without a layout pass.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());

        String first = (String) list.getItemAtPosition(0);
        shadowOf(list).performItemClick(0);
        archive.findViewById(R.id.imageViewRecord).performClick();
        // The player is a private static field, so reflection reads it to check which file was
        // loaded.
        Field field = Previews.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(null);
        // Row 0 is whatever name the screen lists first, so the expected path is built from that
        // name rather than assumed to be 1.wav.
        assertEquals(DataSource.toDataSource(new File(dir, first).getPath()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());

        // Delete acts on the selected row: its file goes and the list drops to one entry.
        archive.findViewById(R.id.imageViewTrash).performClick();
        assertFalse(new File(dir, first).exists());
        assertEquals(1, list.getCount());
        assertFalse(first.equals(list.getItemAtPosition(0)));
    }

    private static Archive open(File dir, int recordings) {
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        dir.mkdirs();
        for (int n = 0; n < recordings; n++) {
            new WavFile(new File(dir, n + ".wav").getPath()).save(new byte[400]);
        }
        // The provider answers for any path, so files created here need no per-path registration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Archive archive = Robolectric.setupActivity(Archive.class);
        // Runs the work posted to the main thread during setup before the test reads the list.
        shadowOf(Looper.getMainLooper()).idle();
        return archive;
    }

    private static void tapRow(Archive archive, int position) {
        ListView list = archive.findViewById(R.id.list);
        // The ListView only holds views for visible rows, so the child index is the position minus
        // the first visible one. For example, position 55 with row 50 first is child 5.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    @Test
    public void tapsHighlightRowsAfterScrollingAndOnReopening() {
        File dir = new File(Environment.getExternalStorageDirectory(), "EasyDrumPads/Recordings");
        // Sixty files make the list longer than the screen, so reaching row 55 takes scrolling.
        Archive archive = open(dir, 60);
        ListView list = archive.findViewById(R.id.list);
        list.setSelection(50);
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(archive, 55);
        int dark = archive.getResources().getColor(R.color.colorPrimaryDark);
        // A tapped row's background is a ColorDrawable in colorPrimaryDark.
        assertEquals(dark, ((ColorDrawable) list.getChildAt(55 - list.getFirstVisiblePosition()).getBackground()).getColor());

        // The selection outlives the screen: row 55 is off screen in the new one.
        archive = open(dir, 0);
        // The folder still holds the 60 files from the first open, so open(dir, 0) adds none, and
        // the tap on row 0 must still highlight it.
        tapRow(archive, 0);
        list = archive.findViewById(R.id.list);
        assertEquals(dark, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void unreadableRecordingLeavesPlayAndStopHarmless() {
        File dir = new File(Environment.getExternalStorageDirectory(), "EasyDrumPads/Recordings");
        Archive archive = open(dir, 1);
        // Setting this path as the data source now throws, so playback cannot load the file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(dir, "0.wav").getPath()), new IOException("unreadable"));
        tapRow(archive, 0);
        archive.findViewById(R.id.imageViewRecord).performClick();
        // The test passes if neither the play click nor the imageViewRecord3 click throws.
        archive.findViewById(R.id.imageViewRecord3).performClick();
    }

    @Test
    public void asksForReadPermissionAndCloses() {
        // No permission is granted in this test.
        Archive archive = Robolectric.setupActivity(Archive.class);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(archive).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(archive.isFinishing());
    }
}
