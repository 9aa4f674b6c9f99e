package com.fenmevik.songcutter.musiceditor;

import android.app.Activity;

public class ContactActivity extends Activity {
}
