package com.dormenex.client.widget.ijkplayer.callback;

import android.widget.ImageView;

/**
 * Loads the cover image shown before the video plays.
 */
public interface ThumbLoader {
    void loadThumb(ImageView view);
}
