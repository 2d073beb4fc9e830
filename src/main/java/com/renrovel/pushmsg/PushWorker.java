/*
 * A daemon thread that checks every 30 seconds whether PushConfig reports a running connection.
 * When it does not, the thread loads the handled-task tags from the history file into the shared
 * set. It then registers a new KeepSocketThread with PushManager2 and starts it. An interrupt ends
 * the loop, whether it is seen at the loop test or during the sleep.
 */
package com.renrovel.pushmsg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import com.renrovel.push.Logger;
import com.renrovel.push.PushConfig;

/**
 * Keeps the push connection of NotificationService up: whenever no KeepSocketThread runs, it reads
 * the handled task tags from pushTaskHistory_SZ.txt and opens a new connection.
 */
public class PushWorker extends Thread
{
	private static final long RECONNECT_DELAY = 30000;

	public PushWorker()
	{
		// As a daemon, this thread does not keep the process alive.
		setDaemon(true);
	}

	@Override
	public void run()
	{
		while (!isInterrupted())
		{
			if (!PushConfig.isRunning())
			{
				loadHandledTags();
				KeepSocketThread thread = new KeepSocketThread();
				PushManager2.setKeepSocketThread(thread);
				thread.start();
			}
			try
			{
				Thread.sleep(RECONNECT_DELAY);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	private void loadHandledTags()
	{
		File file = PushConfig.getPushService().getFileStreamPath("pushTaskHistory_SZ.txt");
		if (!file.exists())
			return;
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null)
			{
				// Empty lines are skipped. The set ignores duplicates, so reloading the file on
				// each reconnect only adds tags that are new.
				if (line.length() > 0)
					PushConfig.getHandledTags().add(line);
			}
			br.close();
		}
		catch (Exception e)
		{
			Logger.log("e", e.getMessage());
		}
	}
}
