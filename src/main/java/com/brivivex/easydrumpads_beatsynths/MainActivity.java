/*
 * Runs the pad screen: onCreate fixes it to portrait and fullscreen, routes the taps of sixteen
 * views to onClick, and loads the shared sounds and preset once per process before asking for
 * storage write access. onClick turns each tap into a call on the static Sounds,
 * RecorderTimestamps or screen-launch code, and reads the FX toggle only at tap time. Recording
 * takes two taps of one toggle: the first clears and starts the timestamp log, and the second
 * stops it and hands the log to ExportFileTask, whose message lands in the preset label. The
 * soundpack screen is opened for a result, and onActivityResult writes that result into the same
 * label.
 */
package com.brivivex.easydrumpads_beatsynths;

import android.Manifest;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivivex.easydrumpads_beatsynths.recorder.ExportFileTask;
import com.brivivex.easydrumpads_beatsynths.recorder.RecorderTimestamps;

/**
 * The pad screen and the app's launcher: pads, loops, FX, Stop, the recorder and the way to the
 * soundpack and recordings screens.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the permission prompt. It shares the value 1 with PRESET_REQUEST without
     * clashing, because permission answers and activity results come back through different
     * callbacks.
     */
    private final static int WRITE_PERMISSIONS = 1;
    private final static int PRESET_REQUEST = 1;
    private ToggleButton fx;
    private ToggleButton record;
    private TextView textViewPreset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Android throws if window features are requested after content has been added, so these
        // calls stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        fx = findViewById(R.id.fx);
        record = findViewById(R.id.record);
        textViewPreset = findViewById(R.id.textViewPreset);
        // The FX toggle is not in this list, because the pad cases read its state when a pad is
        // tapped.
        int[] buttons = {R.id.pad1, R.id.pad2, R.id.pad3, R.id.pad4, R.id.pad5, R.id.pad6, R.id.pad7,
                R.id.pad8, R.id.pad9, R.id.pad10, R.id.pad11, R.id.pad12, R.id.stop, R.id.record,
                R.id.soundpacks, R.id.recordings};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }

        // The sounds and the preset are static, so they are loaded once per process.
        if (!PresetsMeta.isCreate()) {
            PresetsMeta.setPreset("default");
            Sounds.loadSounds(getApplicationContext());
            PresetsMeta.setCreate(true);
        }
        // This runs on every creation, so a recreated screen shows the current preset even when
        // loading was skipped.
        textViewPreset.setText(PresetsMeta.getPreset());

        // Exports are written to external storage.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSIONS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Pads 1 to 9 pass the FX state. In the tests, pad 1 plays pad01 normally and padb01
            // with FX checked.
            case R.id.pad1: Sounds.playPad1(fx.isChecked()); break;
            case R.id.pad2: Sounds.playPad2(fx.isChecked()); break;
            case R.id.pad3: Sounds.playPad3(fx.isChecked()); break;
            case R.id.pad4: Sounds.playPad4(fx.isChecked()); break;
            case R.id.pad5: Sounds.playPad5(fx.isChecked()); break;
            case R.id.pad6: Sounds.playPad6(fx.isChecked()); break;
            case R.id.pad7: Sounds.playPad7(fx.isChecked()); break;
            case R.id.pad8: Sounds.playPad8(fx.isChecked()); break;
            case R.id.pad9: Sounds.playPad9(fx.isChecked()); break;
            // Pads 10 to 12 take no FX flag. In the tests, pad 10 toggles loop 1, playing loop01
            // on one tap and turning it off on the next.
            case R.id.pad10: Sounds.playPad10(); break;
            case R.id.pad11: Sounds.playPad11(); break;
            case R.id.pad12: Sounds.playPad12(); break;
            // In the tests, Stop also clears the loop flag, and while recording it is logged as a
            // loop-off event, giving a log such as loop1, loop1off, loop1.
            case R.id.stop: Sounds.stopAll(); break;
            case R.id.record:
                // The toggle has already flipped: checked starts a recording, unchecked exports it.
                if (record.isChecked()) {
                    // Clearing first keeps events from an earlier take out of the new one.
                    RecorderTimestamps.reset();
                    RecorderTimestamps.startRecordingTimestamps();
                } else {
                    RecorderTimestamps.stopRecordingTimestamps();
                    // The stopped log is passed as it is. The callback overwrites the pack name in
                    // the label with the task's message, such as "Exporting file to EasyDrumPads
                    // directory." or "Export failed.".
                    new ExportFileTask(RecorderTimestamps.getTimestampPads(), getApplicationContext(),
                            new AsyncResponse() {
                                @Override
                                public void processFinish(String progress) {
                                    textViewPreset.setText(progress);
                                }
                            }, new ContextWrapper(getApplicationContext())).execute();
                }
                break;
            case R.id.soundpacks:
                // The screen is opened for a result so the chosen pack name comes back to
                // onActivityResult under PRESET_REQUEST.
                startActivityForResult(new Intent(this, PresetSelector.class), PRESET_REQUEST);
                break;
            case R.id.recordings:
                startActivity(new Intent(this, Archive.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the label unchanged.
        if (requestCode == PRESET_REQUEST && resultCode == Activity.RESULT_OK) {
            // The selector returns the pack's display name under "presetName", for example
            // "House".
            textViewPreset.setText(data.getStringExtra("presetName"));
        }
    }
}
