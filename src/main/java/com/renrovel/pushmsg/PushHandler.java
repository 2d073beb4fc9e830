package com.renrovel.pushmsg;

/**
 * Handles one push task that has arrived (or whose notification was tapped).
 */
public interface PushHandler
{
	void handle(PushTask task);
}
