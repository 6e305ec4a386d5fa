/*
 * Keeps one shared MediaPlayer for previewing recordings stored under EasyDrumPads/Recordings on
 * external storage. managerOfSound must run first to load a file by name. play and stop act on the
 * player it left, and do nothing when none is loaded.
 */
package com.brivivex.easydrumpads_beatsynths.recordings;

import android.media.MediaPlayer;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class Previews {

    private static MediaPlayer mediaPlayer;

    private Previews() {}

    public static void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public static void stop() {
        if (mediaPlayer != null) {
            // A stopped player cannot start until it is prepared again, so preparing here lets the
            // next play restart from the beginning.
            mediaPlayer.stop();
            try {
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void managerOfSound(String name) {
        // The previous player is freed before it is replaced, so only one player holds resources
        // at a time.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        // name is appended unchanged to the Recordings folder path.
        final String path = Environment.getExternalStorageDirectory() + File.separator + "EasyDrumPads" + File.separator + "Recordings" + File.separator + name;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // A player that could not be prepared is dropped, so play and stop do nothing.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
