/*
 * Full-screen portrait activity that lists three fixed soundpack presets, builds their URLs from
 * PREFIX_FILE_URL and hands them to PresetAdapter, which also ends this activity with a result
 * once a preset is kept. Each way out (swipe left, back, stop) halts the running preview first.
 */
package com.brivivex.easydrumpads_beatsynths;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import java.util.ArrayList;

public class PresetSelector extends AppCompatActivity {

    OnSwipeTouchListener onSwipeTouchListener;
    private ArrayList<Preset> presets = new ArrayList<>();
    // The soundpack host: the system property soundpacks.url when set, read for each new screen.
    private final String PREFIX_FILE_URL = System.getProperty("soundpacks.url", "https://www.soundpack-host.example/soundpacks/");

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Window features must be requested before setContentView, so this precedes it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preset_selector);

        // Created before populateListView, which attaches it to the list; reversing the order
        // would attach null.
        onSwipeTouchListener = new OnSwipeTouchListener(PresetSelector.this) {
            @Override
            public void onSwipeLeft() {
                Previews.stop();
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        };

        populateListView();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void populateListView() {

        ListView listView = findViewById(R.id.listViewPresets);
        listView.setOnTouchListener(onSwipeTouchListener);

        // The first URL uses the lowercase folder, prefix + "house/house.zip" for House, while the
        // second keeps the capitalized folder, prefix + "House/house.ogg". The order of these adds
        // must match the preview clips in Previews.loadSounds, since the row position selects the
        // clip.
        presets.add(new Preset(
                "Default",
                PREFIX_FILE_URL + "Default".toLowerCase() + "/" + "Default".toLowerCase() + ".zip",
                PREFIX_FILE_URL + "Default" + "/" + "Default".toLowerCase() + ".ogg",
                "97",
                "Tropical", "Tropical Drum Pads soundpack for the summer.",
                "Sam Example & Jordan Sample"));
        presets.add(new Preset(
                "House",
                PREFIX_FILE_URL + "House".toLowerCase() + "/" + "House".toLowerCase() + ".zip",
                PREFIX_FILE_URL + "House" + "/" + "House".toLowerCase() + ".ogg",
                "120",
                "House", "House Drum Pads soundpack.",
                "Sam Example & Casey Placeholder"));
        presets.add(new Preset(
                "Techno",
                PREFIX_FILE_URL + "Techno".toLowerCase() + "/" + "Techno".toLowerCase() + ".zip",
                PREFIX_FILE_URL + "Techno" + "/" + "Techno".toLowerCase() + ".ogg",
                "124",
                "Techno", "Techno Drum Pads soundpack.",
                "Sam Example"));

        // Wrapping the application context makes the soundpacks directory come from the
        // application rather than this activity.
        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        PresetAdapter adapter = new PresetAdapter(PresetSelector.this, presets, cw);

        listView.setAdapter(adapter);
        // A transparent selector hides the highlight on touched rows.
        listView.setSelector(android.R.color.transparent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the preview whenever the screen is left, including when the adapter finishes the
        // activity.
        Previews.stop();
    }

    @Override
    public void onBackPressed() {
        Previews.stop();
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
