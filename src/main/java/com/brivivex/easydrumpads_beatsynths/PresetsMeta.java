/*
 * Static holder for the current and last chosen preset names plus a create flag. PresetAdapter
 * sets the current name when a preset is picked and copies it to the last name only after enough
 * reward; lastPreset starts as "default", the bundled sounds.
 */
package com.brivivex.easydrumpads_beatsynths;

public class PresetsMeta {

    private static boolean create = false;
    private static String preset;
    private static String lastPreset = "default";

    private PresetsMeta() {}

    public static boolean isCreate() {
        return create;
    }

    public static void setCreate(boolean create) {
        PresetsMeta.create = create;
    }

    public static String getPreset() {
        return preset;
    }

    public static void setPreset(String preset) {
        // Splits on single spaces and uppercases each word's first letter, e.g. "house music"
        // becomes "House Music"; an empty string or two spaces in a row give an empty word, and
        // substring(0, 1) then throws StringIndexOutOfBoundsException.
        String[] words = preset.split(" ");
        StringBuilder sb = new StringBuilder();
        for (String word: words) {
           String cap = word.substring(0, 1).toUpperCase() + word.substring(1);
           sb.append(cap + " ");
        }
        // Drops the space appended after the last word.
        PresetsMeta.preset = sb.substring(0, sb.length() - 1);
    }

    public static String getLastPreset() {
        return lastPreset;
    }

    public static void setLastPreset(String lastPreset) {
        PresetsMeta.lastPreset = lastPreset;
    }
}
