package com.fenmevik.songcutter.musiceditor.soundfile;

import com.fenmevik.songcutter.musiceditor.mp4.AudioExtensions;

import java.util.Locale;

public class SoundFileSupport {
    /** True when the name ends in "." and a supported extension, in any case. */
    public static boolean isFilenameSupported(String filename) {
        // Locale.ROOT keeps lower-casing the same in every device language, such as Turkish. A
        // bare "mp3" with no dot does not match.
        String name = filename.toLowerCase(Locale.ROOT);
        for (String extension : AudioExtensions.getSupportedExtensions()) {
            if (name.endsWith("." + extension)) return true;
        }
        return false;
    }
}
