/*
 * Holds one soundpack's name, download address, preview address and its BPM, genre, description
 * and creator text. All are plain strings set once in the constructor and read through getters.
 */
package com.brivivex.easydrumpads_beatsynths;

/**
 * One soundpack row: its name, the zip to download, the preview clip and the details shown.
 */
public class Preset {

    private String name;
    private String url;
    private String previewUrl;
    private String bpm;
    private String genre;
    private String description;
    private String creators;

    /**
     * The constructor is package-private, so only code in this package builds rows.
     */
    Preset(String name, String url, String previewUrl, String bpm, String genre, String description,
           String creators) {
        this.name = name;
        this.url = url;
        this.previewUrl = previewUrl;
        this.bpm = bpm;
        this.genre = genre;
        this.description = description;
        this.creators = creators;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getBpm() {
        return bpm;
    }

    public String getGenre() {
        return genre;
    }

    public String getDescription() {
        return description;
    }

    public String getCreators() {
        return creators;
    }
}
