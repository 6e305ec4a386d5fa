/*
 * Plays short preview clips for the preset rows from one static SoundPool. loadSounds appends
 * three clip IDs to soundIds, a row position indexes into that list, and positionPlaying remembers
 * which row is playing so a second tap stops it.
 */
package com.brivivex.easydrumpads_beatsynths;

import android.content.Context;
import android.media.SoundPool;

import java.util.ArrayList;

public class Previews {

    /**
     * With one stream, starting a new preview ends the current one instead of mixing them.
     */
    private static SoundPool mSoundPool = new SoundPool.Builder()
            .setMaxStreams(1)
            .build();

    private static int soundIdPlaying;
    private static ArrayList<Integer> soundIds = new ArrayList<>();
    /**
     * -1 means no row is marked as playing.
     */
    private static int positionPlaying = -1;

    private static final float NORMAL_PLAY_RATE = 1.0f;
    private static final int NO_LOOP = 0;
    private static final int LOOP = -1;
    private static final int LOW_PRIORITY = 1;
    private static final int HIGH_PRIORITY = 2;
    private static final float LEFT_VOLUME = 1.0f;
    private static final float RIGHT_VOLUME = 1.0f;

    private Previews() {
    }

    static SoundPool getSoundPool() {
        return mSoundPool;
    }

    static void loadSounds(Context context) {
        // load returns an ID at once while decoding continues in the background.
        soundIds.add(mSoundPool.load(context, R.raw.preview_default, LOW_PRIORITY));
        soundIds.add(mSoundPool.load(context, R.raw.preview_house, LOW_PRIORITY));
        soundIds.add(mSoundPool.load(context, R.raw.preview_techno, LOW_PRIORITY));
    }

    static int playOrStopPreview(int position) {
        // Tapping row 1 plays the house clip and sets positionPlaying to 1; tapping row 1 again
        // stops it and resets to -1; tapping row 2 instead plays the techno clip.
        if (positionPlaying == position) {
            getSoundPool().stop(soundIdPlaying);
            positionPlaying = -1;
        } else {
            // NO_LOOP plays once, but positionPlaying stays set after the clip ends, so the next
            // tap on that row only stops it.
            soundIdPlaying = getSoundPool().play(soundIds.get(position), LEFT_VOLUME, RIGHT_VOLUME, LOW_PRIORITY,
                    NO_LOOP, NORMAL_PLAY_RATE);
            positionPlaying = position;
        }
        // Returns the row now playing, or -1 after a stop.
        return positionPlaying;
    }

    static void stop() {
        // Nothing plays after this, so the next tap on any row starts its preview.
        getSoundPool().stop(soundIdPlaying);
        positionPlaying = -1;
    }
}
