package com.fenmevik.songcutter.musiceditor;

/** Receives what a MarkerView reports: touch, drag, key steps and focus. */
public interface MarkerListener {
    void onScroll(float x);

    void onMarkerDragged(MarkerView marker, float x);

    void onMarkerSelected(MarkerView marker);

    /**
     * In the editor, positive pixels move the marker toward the start. onMarkerMovedTo moves it
     * toward the end.
     */
    void onMarkerSetAt(MarkerView marker, int pixels);

    void onMarkerMovedTo(MarkerView marker, int pixels);

    void onMarkerMoved(MarkerView marker);

    void onUpdate();
}
