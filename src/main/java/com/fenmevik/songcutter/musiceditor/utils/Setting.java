package com.fenmevik.songcutter.musiceditor.utils;

import android.app.Activity;

public class Setting extends Activity {
}
