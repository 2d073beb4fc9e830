/*
 * Static entry point and shared state for the push client. start requires AppTrack to be
 * initialised, trims the handled-task history file, then starts NotificationService, which starts
 * the PushWorker. sendUserId stores the id in pendingUserId and sends it over a separate
 * short-lived connection. KeepSocketThread resends that id on CONNECTED. The default handler is a
 * NotificationShower; the custom handler, when set, receives tapped notifications.
 */
package com.renrovel.pushmsg;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import com.renrovel.apptrack.AppTrack;
import com.renrovel.push.Codec;
import com.renrovel.push.Logger;
import com.renrovel.push.PushConfig;

public class PushManager2
{
	private static KeepSocketThread keepSocketThread;
	private static PushHandler customHandler;
	private static PushHandler defaultHandler = new NotificationShower();
	public static String pendingUserId;
	
	private static boolean historyLoaded = false;
	
	public static void start(Application a)
	{		
		// An appOpenTime of zero means AppTrack was not initialised through countAppOpen; start
		// then fails with an exception that carries no message.
		if(AppTrack.appOpenTime == 0)
		{
			Logger.log("e", "Please init SZ_AppTrack with the method \"countAppOpen\"" );
			throw new RuntimeException();
		}
		
		// Trimming runs on the calling thread before the service is started.
		loadTaskHistory(a);		
		Intent in = new Intent(a,NotificationService.class);
		a.getApplicationContext().startService(in);
	}

	/**
	 * 将手机内已处理推送的历史记录裁剪为最近十条
	 */
	public static void loadTaskHistory(Application a)
	{
		try
		{
			// The flag limits trimming to once per process; it is set even when the file or
			// context is missing, but an exception skips it, so the next call retries.
			if (!historyLoaded)
			{
				Context ctx = a.getApplicationContext();
				if (ctx != null)
				{
					File file = ctx.getFileStreamPath("pushTaskHistory_SZ.txt");
					if (file.exists())
					{
						BufferedReader br = new BufferedReader(new FileReader(file));
						List<String> linesList = new ArrayList<String>();
						String line = "";
						// Reading stops at end of file or at the first empty line; when more than
						// ten lines were read, the rewrite keeps only the last ten of those, so
						// anything after an empty line is lost too.
						while ((line = br.readLine()) != null && line.length() > 0)
						{
							linesList.add(line);
						}
						br.close();

						if (linesList.size() > 10)
						{
							StringBuffer sb = new StringBuffer();
							// With 13 lines, i runs from 3 to 12, keeping the last ten.
							for (int i = linesList.size() - 10; i < linesList.size(); i++)
							{
								sb.append(linesList.get(i) + "\n");
							}

							// Opened without append, so the file is replaced by the trimmed lines.
							BufferedWriter bw = new BufferedWriter(new FileWriter(file));
							bw.write(sb.toString());
							bw.flush();
							bw.close();
						}
					}
				}
			}// end if(history_loaded == false)

			historyLoaded = true;
		}
		catch (Exception e)
		{
			Logger.log("e", e.getMessage());
			StackTraceElement[] traceElements = e.getStackTrace();
			for (int i = 0; i < traceElements.length; i++)
			{
				Logger.log("e", "\tat " + traceElements[i].toString() + "\r\n");
			}
		}
	}//end of loadTaskHistory
	
	public static void sendUserId(final String uid)
	{
		// Stored before the send so that, if this connection fails, KeepSocketThread still resends
		// the id on its next CONNECTED.
		pendingUserId = uid;
		try
		{
			new Thread()
			{
				public void run()
				{
					Socket socket = null;
					try
					{
						// Connects to the local port setting, not the server port used by
						// KeepSocketThread.
						socket = new Socket(PushConfig.getServerHost(), PushConfig.getLocalPort());
						BufferedWriter out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));

						if (out != null)
						{
							// Format setmu_&_<sessionId>_&_<encoded uid>_&_<deviceTag>, with no
							// trailing newline; the socket closes right after the flush.
							String flag = "setmu_&_" + AppTrack.getSessionId() + "_&_" + Codec.encode(uid) + "_&_" + PushConfig.getDeviceTag();
							out.write(flag);
							out.flush();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						try
						{
							if (socket != null)
							{
								socket.close();
							}
						}
						catch(IOException e)
						{
							e.printStackTrace();
						}
					}
				}// end of run
			}.start();// end of new Thread
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}//sendUserId
	
	public static void setKeepSocketThread(KeepSocketThread k)
	{
		keepSocketThread = k;
	}

	public static KeepSocketThread getKeepSocketThread()
	{
		return keepSocketThread;
	}

	public static PushHandler getDefaultHandler()
	{
		return defaultHandler;
	}

	public static PushHandler getCustomHandler()
	{
		return customHandler;
	}	
}
