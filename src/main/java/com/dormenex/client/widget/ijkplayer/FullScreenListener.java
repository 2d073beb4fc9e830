/*
 * Callback told true after entering full screen and false after leaving it.
 */
package com.dormenex.client.widget.ijkplayer;

public interface FullScreenListener {
	void onToggle(boolean on);

}
