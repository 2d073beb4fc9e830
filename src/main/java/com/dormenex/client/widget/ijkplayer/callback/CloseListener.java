package com.dormenex.client.widget.ijkplayer.callback;

/**
 * Told when the user closes the video player.
 */
public interface CloseListener {
    void onClose();
}
