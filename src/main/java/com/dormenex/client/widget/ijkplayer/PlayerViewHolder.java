/*
 * Keeps the context and root view that VideoPlayerController passes when it is built.
 */
package com.dormenex.client.widget.ijkplayer;

import android.content.Context;
import android.view.View;

public class PlayerViewHolder {
	private Context context;
	private View view;

	public PlayerViewHolder(Context context, View view) {
		super();
		this.context = context;
		this.view = view;
	}

}
