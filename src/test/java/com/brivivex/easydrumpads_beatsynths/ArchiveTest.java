package com.brivivex.easydrumpads_beatsynths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaPlayer;
import android.os.Environment;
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
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

    @Test
    public void listsPlaysAndDeletesRecordings() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File dir = new File(Environment.getExternalStorageDirectory(), "EasyDrumPads/Recordings");
        dir.mkdirs();
        for (String name : new String[]{"1.wav", "2.wav"}) {
            File file = new File(dir, name);
            new WavFile(file.getPath()).save(new byte[400]);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        Archive archive = Robolectric.setupActivity(Archive.class);
        ListView list = archive.findViewById(R.id.list);
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());

        String first = (String) list.getItemAtPosition(0);
        shadowOf(list).performItemClick(0);
        archive.findViewById(R.id.imageViewRecord).performClick();
        Field field = Previews.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(null);
        assertEquals(DataSource.toDataSource(new File(dir, first).getPath()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());

        archive.findViewById(R.id.imageViewTrash).performClick();
        assertFalse(new File(dir, first).exists());
        assertEquals(1, list.getCount());
        assertFalse(first.equals(list.getItemAtPosition(0)));
    }

    @Test
    public void asksForReadPermissionAndCloses() {
        Archive archive = Robolectric.setupActivity(Archive.class);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(archive).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(archive.isFinishing());
    }
}
