/*
 * Sets up the preferences helper at process start, before any screen reads the saved day.
 */
package com.fenmevik.songcutter.musiceditor;

import android.app.Application;

import com.fenmevik.songcutter.musiceditor.utils.Preferencemanager;

public class SongCutterApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Preferencemanager.init(this);
    }
}
