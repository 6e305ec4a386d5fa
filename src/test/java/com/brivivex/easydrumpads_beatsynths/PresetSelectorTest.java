package com.brivivex.easydrumpads_beatsynths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PresetSelectorTest {

    private File soundPackDir;

    @Before
    public void setUp() {
        soundPackDir = RuntimeEnvironment.getApplication().getDir("soundpacks", Context.MODE_PRIVATE);
        PresetsMeta.setPreset("default");
        PresetsMeta.setLastPreset("default");
    }

    private PresetSelector open() {
        PresetSelector selector = Robolectric.setupActivity(PresetSelector.class);
        shadowOf((ListView) selector.findViewById(R.id.listViewPresets)).populateItems();
        return selector;
    }

    private static View row(Activity selector, int position) {
        return ((ListView) selector.findViewById(R.id.listViewPresets)).getChildAt(position);
    }

    static TextView status(Activity selector, int position) {
        return row(selector, position).findViewById(R.id.textViewStatus);
    }

    static int picture(Activity selector, int position) {
        ImageView picture = row(selector, position).findViewById(R.id.imageViewProfile);
        return shadowOf(picture.getDrawable()).getCreatedFromResId();
    }

    private void housePresent() throws Exception {
        new File(soundPackDir, "house").mkdirs();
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
        assertEquals("Techno", name.getText().toString());
        assertEquals("BPM: 124", bpm.getText().toString());
        assertEquals("Creators: Sam Example", creators.getText().toString());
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
        picture.performClick();
        assertTrue(pool.wasResourcePlayed(R.raw.preview_default));
        pool.clearPlayed();
        picture.performClick();
        assertFalse(pool.wasResourcePlayed(R.raw.preview_default));
    }

    @Test
    public void flingClosesScreen() {
        PresetSelector selector = open();
        ListView list = selector.findViewById(R.id.listViewPresets);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 52, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 55, 0));
        assertTrue(selector.isFinishing());
    }

    @Test
    public void switchingPackKeepsItOnlyAfterReward() throws Exception {
        housePresent();
        PresetSelector selector = open();
        status(selector, 1).performClick();
        assertEquals("House", PresetsMeta.getPreset());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Default", PresetsMeta.getPreset());
        assertFalse(selector.isFinishing());

        status(selector, 1).performClick();
        PresetAdapter adapter = (PresetAdapter) ((ListView) selector.findViewById(R.id.listViewPresets)).getAdapter();
        adapter.onRewarded(() -> 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals("House", shadowOf(selector).getResultIntent().getStringExtra("presetName"));
    }
}
