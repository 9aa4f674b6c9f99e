package com.fenmevik.songcutter.musiceditor.utils;

/** Screen size shared by the screens; the home menu writes it. */
public class AppConfig {
    /**
     * Null until the home menu assigns it. Read it only after that.
     */
    public static AppConfig instance;

    public int screenWidth;
    public int screenHeight;
}
