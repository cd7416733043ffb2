package com.garviria.mediaplayer;

import android.view.View;

/** Makes the player view and its wrapper for a list position (the adapters). */
public interface AudioItemWrapperProvider<T extends View> {
    AudioItemWrapper<T> generateAudioItemWrapper(int itemPosition);
}
