package com.fenmevik.songcutter.musiceditor;

import android.app.Activity;

public class RingdroidEditActivity extends Activity {
}
