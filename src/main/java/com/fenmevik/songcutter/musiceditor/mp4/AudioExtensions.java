/*
 * Returns a new array on each call, in lower case, to match lower-cased names.
 */
package com.fenmevik.songcutter.musiceditor.mp4;

public class AudioExtensions {
    public static String[] getSupportedExtensions() {
        return new String[]{"mp3", "wav", "3gpp", "3gp", "amr", "aac", "m4a", "ogg"};
    }
}
