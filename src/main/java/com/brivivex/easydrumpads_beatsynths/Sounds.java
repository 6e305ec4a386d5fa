/*
 * Loads one set of 21 samples (nine pads, nine alternate pads and three loops) into a single
 * shared SoundPool, either from bundled raw resources or from WAV files in a folder. Tap methods
 * play them and log each tap by name to RecorderTimestamps. Every play stores the returned stream
 * ID in a matching stop field, which stopAll and the loop toggles later pass to stop. Each loop
 * has a flag that decides whether its tap starts or stops it. All state is static and class-wide,
 * so a load must run before any play, and unloadSounds must run before a new load overwrites the
 * IDs it needs.
 */
package com.brivivex.easydrumpads_beatsynths;

import android.content.Context;
import android.media.SoundPool;

import com.brivivex.easydrumpads_beatsynths.recorder.RecorderTimestamps;

class Sounds {

    /**
     * Each sound has a pair of fields: the SoundId field holds the sample ID that load returned,
     * and the SoundIdStop field holds the stream ID from that sound's latest play, which is the ID
     * stop needs.
     */
    private static int m1SoundId;
    private static int m1SoundIdStop;
    private static int m10SoundId;
    private static int m10SoundIdStop;
    private static int m11SoundId;
    private static int m11SoundIdStop;
    private static int m12SoundId;
    private static int m12SoundIdStop;
    private static int m1BSoundId;
    private static int m1BSoundIdStop;
    private static int m2BSoundId;
    private static int m2BSoundIdStop;
    private static int m2SoundId;
    private static int m2SoundIdStop;
    private static int m3BSoundId;
    private static int m3BSoundIdStop;
    private static int m3SoundId;
    private static int m3SoundIdStop;
    private static int m4BSoundId;
    private static int m4BSoundIdStop;
    private static int m4SoundId;
    private static int m4SoundIdStop;
    private static int m5BSoundId;
    private static int m5BSoundIdStop;
    private static int m5SoundId;
    private static int m5SoundIdStop;
    private static int m6BSoundId;
    private static int m6BSoundIdStop;
    private static int m6SoundId;
    private static int m6SoundIdStop;
    private static int m7BSoundId;
    private static int m7BSoundIdStop;
    private static int m7SoundId;
    private static int m7SoundIdStop;
    private static int m8BSoundId;
    private static int m8BSoundIdStop;
    private static int m8SoundId;
    private static int m8SoundIdStop;
    private static int m9BSoundId;
    private static int m9BSoundIdStop;
    private static int m9SoundId;
    private static int m9SoundIdStop;

    /**
     * The private constructor means no instance is ever created; every member is used through the
     * class.
     */
    private Sounds() {}

    static SoundPool getSoundPool() {
        return mSoundPool;
    }

    /**
     * Built once when the class initializes and shared by all loads and plays. At most 10 streams
     * sound at once; starting another makes the pool stop the lowest-priority stream, so loops
     * play at HIGH_PRIORITY and pads at LOW_PRIORITY to keep running loops from being cut off by
     * pad hits.
     */
    private static SoundPool mSoundPool = new SoundPool.Builder()
            .setMaxStreams(10)
            .build();
    private static final int NO_LOOP = 0;
    /**
     * A loop count of -1 repeats the sample until stop is called; 0 plays it once.
     */
    private static final int LOOP = -1;
    private static final int LOW_PRIORITY = 1;
    private static final int HIGH_PRIORITY = 2;
    /**
     * Volumes run from 0 to 1, so both channels play at full level; a rate of 1 keeps the sample's
     * own speed and pitch.
     */
    private static final float LEFT_VOLUME = 1;
    private static final float RIGHT_VOLUME = 1;
    private static final float NORMAL_PLAY_RATE = 1;

    /**
     * True from the tap that starts loop 1 until the tap that stops it; playPad10 reads it to
     * choose between starting and stopping.
     */
    private static boolean loop1Clicked;

    static boolean isLoop1Clicked() {
        return loop1Clicked;
    }

    /**
     * Only the toggle methods call this setter, so the flag changes only together with a start or
     * stop of the stream.
     */
    private static void setLoop1Clicked(boolean loop1Clicked) {
        Sounds.loop1Clicked = loop1Clicked;
    }

    private static boolean loop2Clicked;

    static boolean isLoop2Clicked() {
        return loop2Clicked;
    }

    private static void setLoop2Clicked(boolean loop2Clicked) {
        Sounds.loop2Clicked = loop2Clicked;
    }

    private static boolean loop3Clicked;

    static boolean isLoop3Clicked() {
        return loop3Clicked;
    }

    private static void setLoop3Clicked(boolean loop3Clicked) {
        Sounds.loop3Clicked = loop3Clicked;
    }


    /**
     * Loads the same set of sounds as loadSounds, read from WAV files named pad01 to pad09, padb01
     * to padb09 and loop01 to loop03 directly inside path. Each name adds its own slash, so path
     * is passed without a trailing one. Decoding finishes after load returns, so a tap right after
     * loading may produce no sound.
     */
    static void loadCustomSounds(String path) {

        m1SoundId = Sounds.getSoundPool().load(path + "/pad01.wav", 1);
        m2SoundId = Sounds.getSoundPool().load(path + "/pad02.wav", HIGH_PRIORITY);
        m3SoundId = Sounds.getSoundPool().load(path + "/pad03.wav", 3);
        m4SoundId = Sounds.getSoundPool().load(path + "/pad04.wav", 4);
        m5SoundId = Sounds.getSoundPool().load(path + "/pad05.wav", 5);
        m6SoundId = Sounds.getSoundPool().load(path + "/pad06.wav", 6);
        m7SoundId = Sounds.getSoundPool().load(path + "/pad07.wav", 7);
        m8SoundId = Sounds.getSoundPool().load(path + "/pad08.wav", 8);
        m9SoundId = Sounds.getSoundPool().load(path + "/pad09.wav", 9);
        m10SoundId = Sounds.getSoundPool().load(path + "/loop01.wav", 19);
        m11SoundId = Sounds.getSoundPool().load(path + "/loop02.wav", 20);
        m12SoundId = Sounds.getSoundPool().load(path + "/loop03.wav", 21);
        m1BSoundId = Sounds.getSoundPool().load(path + "/padb01.wav", 10);
        m2BSoundId = Sounds.getSoundPool().load(path + "/padb02.wav", 11);
        m3BSoundId = Sounds.getSoundPool().load(path + "/padb03.wav", 12);
        m4BSoundId = Sounds.getSoundPool().load(path + "/padb04.wav", 13);
        m5BSoundId = Sounds.getSoundPool().load(path + "/padb05.wav", 14);
        m6BSoundId = Sounds.getSoundPool().load(path + "/padb06.wav", 15);
        m7BSoundId = Sounds.getSoundPool().load(path + "/padb07.wav", 16);
        m8BSoundId = Sounds.getSoundPool().load(path + "/padb08.wav", 17);
        m9BSoundId = Sounds.getSoundPool().load(path + "/padb09.wav", 18);
    }

    /**
     * Fills the same ID fields from sounds bundled with the app, so whichever load ran last
     * decides what every pad plays.
     */
    static void loadSounds(Context context) {
        m1SoundId = Sounds.getSoundPool().load(context, R.raw.pad01, 1);
        m2SoundId = Sounds.getSoundPool().load(context, R.raw.pad02, HIGH_PRIORITY);
        m3SoundId = Sounds.getSoundPool().load(context, R.raw.pad03, 3);
        m4SoundId = Sounds.getSoundPool().load(context, R.raw.pad04, 4);
        m5SoundId = Sounds.getSoundPool().load(context, R.raw.pad05, 5);
        m6SoundId = Sounds.getSoundPool().load(context, R.raw.pad06, 6);
        m7SoundId = Sounds.getSoundPool().load(context, R.raw.pad07, 7);
        m8SoundId = Sounds.getSoundPool().load(context, R.raw.pad08, 8);
        m9SoundId = Sounds.getSoundPool().load(context, R.raw.pad09, 9);
        m10SoundId = Sounds.getSoundPool().load(context, R.raw.loop01, 19);
        m11SoundId = Sounds.getSoundPool().load(context, R.raw.loop02, 20);
        m12SoundId = Sounds.getSoundPool().load(context, R.raw.loop03, 21);
        m1BSoundId = Sounds.getSoundPool().load(context, R.raw.padb01, 10);
        m2BSoundId = Sounds.getSoundPool().load(context, R.raw.padb02, 11);
        m3BSoundId = Sounds.getSoundPool().load(context, R.raw.padb03, 12);
        m4BSoundId = Sounds.getSoundPool().load(context, R.raw.padb04, 13);
        m5BSoundId = Sounds.getSoundPool().load(context, R.raw.padb05, 14);
        m6BSoundId = Sounds.getSoundPool().load(context, R.raw.padb06, 15);
        m7BSoundId = Sounds.getSoundPool().load(context, R.raw.padb07, 16);
        m8BSoundId = Sounds.getSoundPool().load(context, R.raw.padb08, 17);
        m9BSoundId = Sounds.getSoundPool().load(context, R.raw.padb09, 18);
    }

    /**
     * Frees only the samples whose IDs the fields hold now. A sample whose ID was overwritten by a
     * later load is no longer reachable here, so this has to run before the next load. The fields
     * keep their old values afterwards.
     */
    static void unloadSounds() {
        Sounds.getSoundPool().unload(m1SoundId);
        Sounds.getSoundPool().unload(m2SoundId);
        Sounds.getSoundPool().unload(m3SoundId);
        Sounds.getSoundPool().unload(m4SoundId);
        Sounds.getSoundPool().unload(m5SoundId);
        Sounds.getSoundPool().unload(m6SoundId);
        Sounds.getSoundPool().unload(m7SoundId);
        Sounds.getSoundPool().unload(m8SoundId);
        Sounds.getSoundPool().unload(m9SoundId);
        Sounds.getSoundPool().unload(m10SoundId);
        Sounds.getSoundPool().unload(m11SoundId);
        Sounds.getSoundPool().unload(m12SoundId);
        Sounds.getSoundPool().unload(m1BSoundId);
        Sounds.getSoundPool().unload(m2BSoundId);
        Sounds.getSoundPool().unload(m3BSoundId);
        Sounds.getSoundPool().unload(m4BSoundId);
        Sounds.getSoundPool().unload(m5BSoundId);
        Sounds.getSoundPool().unload(m6BSoundId);
        Sounds.getSoundPool().unload(m7BSoundId);
        Sounds.getSoundPool().unload(m8BSoundId);
        Sounds.getSoundPool().unload(m9BSoundId);

    }

    /**
     * Stops only the stream last started for each pad, because every play overwrites its stop
     * field. Earlier overlapping hits of the same pad keep sounding until they end. Each running
     * loop is turned off through its own toggle, so the recorder logs it and the next tap starts
     * it; stopping a stream that has already ended has no effect.
     */
    static void stopAll() {
        if (isLoop1Clicked()) playPad10();
        if (isLoop2Clicked()) playPad11();
        if (isLoop3Clicked()) playPad12();
        Sounds.getSoundPool().stop(m1SoundIdStop);
        Sounds.getSoundPool().stop(m2SoundIdStop);
        Sounds.getSoundPool().stop(m3SoundIdStop);
        Sounds.getSoundPool().stop(m4SoundIdStop);
        Sounds.getSoundPool().stop(m5SoundIdStop);
        Sounds.getSoundPool().stop(m6SoundIdStop);
        Sounds.getSoundPool().stop(m7SoundIdStop);
        Sounds.getSoundPool().stop(m8SoundIdStop);
        Sounds.getSoundPool().stop(m9SoundIdStop);
        Sounds.getSoundPool().stop(m10SoundIdStop);
        Sounds.getSoundPool().stop(m11SoundIdStop);
        Sounds.getSoundPool().stop(m12SoundIdStop);
        Sounds.getSoundPool().stop(m1BSoundIdStop);
        Sounds.getSoundPool().stop(m2BSoundIdStop);
        Sounds.getSoundPool().stop(m3BSoundIdStop);
        Sounds.getSoundPool().stop(m4BSoundIdStop);
        Sounds.getSoundPool().stop(m5BSoundIdStop);
        Sounds.getSoundPool().stop(m6BSoundIdStop);
        Sounds.getSoundPool().stop(m7BSoundIdStop);
        Sounds.getSoundPool().stop(m8BSoundIdStop);
        Sounds.getSoundPool().stop(m9BSoundIdStop);
    }

    /**
     * addFx picks the alternate sample. Each choice logs its own name, pad1 or pad1b, before
     * playing and keeps its own stop field, so stopAll can stop the latest stream of both. The
     * timestamp is logged before play is called, whatever play returns.
     */
    static void playPad1(boolean addFx) {
        if (!addFx) {
            RecorderTimestamps.addTimestamp("pad1");
            // Overwriting the field on every hit means an earlier hit that is still sounding can
            // no longer be stopped by ID.
            m1SoundIdStop =
                    Sounds.getSoundPool().play(m1SoundId, LEFT_VOLUME, RIGHT_VOLUME, LOW_PRIORITY, NO_LOOP, NORMAL_PLAY_RATE);
        } else {
            RecorderTimestamps.addTimestamp("pad1b");
            m1BSoundIdStop =
                    Sounds.getSoundPool().play(m1BSoundId, LEFT_VOLUME, RIGHT_VOLUME, LOW_PRIORITY, NO_LOOP, NORMAL_PLAY_RATE);
        }
    }

    /**
     * Same pattern as playPad1, with its own pair of sounds, names and stop fields.
     */
    static void playPad2(boolean addFx) {
        if (!addFx) {
            RecorderTimestamps.addTimestamp("pad2");
            m2SoundIdStop =
                    Sounds.getSoundPool().play(m2SoundId, LEFT_VOLUME, RIGHT_VOLUME, LOW_PRIORITY, NO_LOOP, NORMAL_PLAY_RATE);
        } else {
            RecorderTimestamps.addTimestamp("pad2b");
            m2BSoundIdStop =
                    Sounds.getSoundPool().play(m2BSoundId, LEFT_VOLUME, RIGHT_VOLUME, LOW_PRIORITY, NO_LOOP, NORMAL_PLAY_RATE);
        }
    }

    /**
     * Same pattern as playPad1 for the third pair of sounds.
     */
    static void playPad3(boolean addFx) {
        if (!addFx) {
            RecorderTimestamps.addTimestamp("pad3");
            m3SoundIdStop =
                    Sounds.getSoundPool().play(m3SoundId, LEFT_VOLUME, RIGHT_VOLUME, LOW_PRIORITY, NO_LOOP, NORMAL_PLAY_RATE);
        } else {
            RecorderTimestamps.addTimestamp("pad3b");
            m3BSoundIdStop =
                    Sounds.getSoundPool().play(m3BSoundId, LEFT_VOLUME, RIGHT_VOLUME, LOW_PRIORITY, NO_LOOP, NORMAL_PLAY_RATE);
        }
    }

    /**
     * Same pattern as playPad1 for the fourth pair of sounds.
     */
    static void playPad4(boolean addFx) {
        if (!addFx) {
            RecorderTimestamps.addTimestamp("pad4");
            m4SoundIdStop =
                    Sounds.getSoundPool().play(m4SoundId, LEFT_VOLUME, RIGHT_VOLUME, LOW_PRIORITY, NO_LOOP, NORMAL_PLAY_RATE);
        } else {
            RecorderTimestamps.addTimestamp("pad4b");
            m4BSoundIdStop =
                    Sounds.getSoundPool().play(m4BSoundId, LEFT_VOLUME, RIGHT_VOLUME, LOW_PRIORITY, NO_LOOP, NORMAL_PLAY_RATE);
        }
    }

    /**
     * Same pattern as playPad1 for the fifth pair of sounds.
     */
    static void playPad5(boolean addFx) {
        if (!addFx) {
            RecorderTimestamps.addTimestamp("pad5");
            m5SoundIdStop =
                    Sounds.getSoundPool().play(m5SoundId, LEFT_VOLUME, RIGHT_VOLUME, LOW_PRIORITY, NO_LOOP, NORMAL_PLAY_RATE);
        } else {
            RecorderTimestamps.addTimestamp("pad5b");
            m5BSoundIdStop =
                    Sounds.getSoundPool().play(m5BSoundId, LEFT_VOLUME, RIGHT_VOLUME, LOW_PRIORITY, NO_LOOP, NORMAL_PLAY_RATE);
        }
    }

    /**
     * Same pattern as playPad1 for the sixth pair of sounds.
     */
    static void playPad6(boolean addFx) {
        if (!addFx) {
            RecorderTimestamps.addTimestamp("pad6");
            m6SoundIdStop =
                    Sounds.getSoundPool().play(m6SoundId, LEFT_VOLUME, RIGHT_VOLUME, LOW_PRIORITY, NO_LOOP, NORMAL_PLAY_RATE);
        } else {
            RecorderTimestamps.addTimestamp("pad6b");
            m6BSoundIdStop =
                    Sounds.getSoundPool().play(m6BSoundId, LEFT_VOLUME, RIGHT_VOLUME, LOW_PRIORITY, NO_LOOP, NORMAL_PLAY_RATE);
        }
    }

    /**
     * Same pattern as playPad1 for the seventh pair of sounds.
     */
    static void playPad7(boolean addFx) {
        if (!addFx) {
            RecorderTimestamps.addTimestamp("pad7");
            m7SoundIdStop =
                    Sounds.getSoundPool().play(m7SoundId, LEFT_VOLUME, RIGHT_VOLUME, LOW_PRIORITY, NO_LOOP, NORMAL_PLAY_RATE);
        } else {
            RecorderTimestamps.addTimestamp("pad7b");
            m7BSoundIdStop =
                    Sounds.getSoundPool().play(m7BSoundId, LEFT_VOLUME, RIGHT_VOLUME, LOW_PRIORITY, NO_LOOP, NORMAL_PLAY_RATE);
        }
    }

    /**
     * Same pattern as playPad1 for the eighth pair of sounds.
     */
    static void playPad8(boolean addFx) {
        if (!addFx) {
            RecorderTimestamps.addTimestamp("pad8");
            m8SoundIdStop =
                    Sounds.getSoundPool().play(m8SoundId, LEFT_VOLUME, RIGHT_VOLUME, LOW_PRIORITY, NO_LOOP, NORMAL_PLAY_RATE);
        } else {
            RecorderTimestamps.addTimestamp("pad8b");
            m8BSoundIdStop =
                    Sounds.getSoundPool().play(m8BSoundId, LEFT_VOLUME, RIGHT_VOLUME, LOW_PRIORITY, NO_LOOP, NORMAL_PLAY_RATE);
        }
    }

    /**
     * Same pattern as playPad1 for the ninth pair of sounds.
     */
    static void playPad9(boolean addFx) {
        if (!addFx) {
            RecorderTimestamps.addTimestamp("pad9");
            m9SoundIdStop =
                    Sounds.getSoundPool().play(m9SoundId, LEFT_VOLUME, RIGHT_VOLUME, LOW_PRIORITY, NO_LOOP, NORMAL_PLAY_RATE);
        } else {
            RecorderTimestamps.addTimestamp("pad9b");
            m9BSoundIdStop =
                    Sounds.getSoundPool().play(m9BSoundId, LEFT_VOLUME, RIGHT_VOLUME, LOW_PRIORITY, NO_LOOP, NORMAL_PLAY_RATE);
        }
    }

    /**
     * Toggles loop 1. With the flag false, a tap logs loop1, starts the sample repeating at high
     * priority, saves the stream ID and sets the flag. The next tap logs loop1off, stops that
     * stream and clears the flag. A third tap starts a fresh stream from the beginning of the
     * sample.
     */
    static void playPad10() {

        if (!Sounds.isLoop1Clicked()) {
            RecorderTimestamps.addTimestamp("loop1");
            m10SoundIdStop =
                    Sounds.getSoundPool().play(m10SoundId, LEFT_VOLUME, RIGHT_VOLUME, HIGH_PRIORITY, LOOP, NORMAL_PLAY_RATE);
            Sounds.setLoop1Clicked(true);
        } else {
            RecorderTimestamps.addTimestamp("loop1off");
            // Stops only the stream saved when this loop was last started.
            Sounds.getSoundPool().stop(m10SoundIdStop);
            Sounds.setLoop1Clicked(false);
        }
    }

    /**
     * Same toggle as playPad10 for loop 2, with its own flag, names loop2 and loop2off, and stop
     * field.
     */
    static void playPad11() {

        if (!Sounds.isLoop2Clicked()) {
            RecorderTimestamps.addTimestamp("loop2");
            m11SoundIdStop =
                    Sounds.getSoundPool().play(m11SoundId, LEFT_VOLUME, RIGHT_VOLUME, HIGH_PRIORITY, LOOP, NORMAL_PLAY_RATE);
            Sounds.setLoop2Clicked(true);
        } else {
            RecorderTimestamps.addTimestamp("loop2off");
            Sounds.getSoundPool().stop(m11SoundIdStop);
            Sounds.setLoop2Clicked(false);
        }
    }

    /**
     * Same toggle as playPad10 for loop 3, with its own flag, names loop3 and loop3off, and stop
     * field.
     */
    static void playPad12() {

        if (!Sounds.isLoop3Clicked()) {
            RecorderTimestamps.addTimestamp("loop3");
            m12SoundIdStop =
                    Sounds.getSoundPool().play(m12SoundId, LEFT_VOLUME, RIGHT_VOLUME, HIGH_PRIORITY, LOOP, NORMAL_PLAY_RATE);
            Sounds.setLoop3Clicked(true);
        } else {
            RecorderTimestamps.addTimestamp("loop3off");
            Sounds.getSoundPool().stop(m12SoundIdStop);
            Sounds.setLoop3Clicked(false);
        }
    }
}
