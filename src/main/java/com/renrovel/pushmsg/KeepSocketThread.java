/*
 * Runs a background thread that holds one long-lived socket to the push server, registers the
 * device on it, then reads lines until the server sends CLOSE or the stream ends. Each line that
 * decodes to JSON with a taskId becomes a PushTask. A receipt for it is written back on the same
 * socket. Tasks whose taskId_uid tag is already in PushConfig's handled set are dropped; the rest
 * go to PushManager2's default handler and are appended to the history file that
 * PushManager2.loadTaskHistory trims. PushConfig's running flag is set on entry and cleared in
 * finally, however the loop ends.
 */
package com.renrovel.pushmsg;

import android.content.ContentResolver;
import android.provider.Settings.Secure;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.URLDecoder;

import org.json.JSONObject;

import com.renrovel.apptrack.AppTrack;
import com.renrovel.push.Codec;
import com.renrovel.push.Logger;
import com.renrovel.push.PushConfig;

public class KeepSocketThread extends Thread
{
	Socket socket = null;
	BufferedReader input = null;
	BufferedWriter output = null;

	@Override
	public void run()
	{		
		PushConfig.setRunning(true);
		Logger.log("i", "KeepSocketThread started");
		
		try
		{
			Logger.log("i",  PushConfig.getServerHost() + "\t\t" + PushConfig.getServerPort());
			socket = new Socket(PushConfig.getServerHost(), PushConfig.getServerPort());
			socket.setKeepAlive(true);

			input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			output = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));

			// 向服务器登记本客户端：cu_SessionId_DeviceTag_AndroidId
			if(output != null)
			{
				ContentResolver cr = PushConfig.getAppContext().getContentResolver();
				String androidID = Secure.getString(cr,Secure.ANDROID_ID); 
				
				// The registration line has the form cu_<sessionId>_<deviceTag>_<androidId> and
				// ends in a newline, like every other message this thread writes.
				String flag = "cu_" + AppTrack.getSessionId() + "_" + PushConfig.getDeviceTag() + "_" + androidID + "\n";				
				output.write(flag);
				output.flush();
			}

			String socketReader = "";
			while((socketReader = input.readLine()) != null)
			{
				// KEEP lines are only kept out of the log; like CONNECTED they still fall through
				// to the decode step and are skipped there because they contain no taskId.
				if (!socketReader.equals("KEEP"))
				{				
					Logger.log("i", "KeepSocketThread socketReader\t\t" + socketReader);
				}
				// 一旦socket连接成功，重新发送已设置的userId信息
				if (socketReader.equals("CONNECTED"))
				{
					// CONNECTED resends the user id last passed to PushManager2.sendUserId, so an
					// id set before the link came up still reaches the server.
					if (PushManager2.pendingUserId != null && PushManager2.pendingUserId.length() > 0)
					{
						PushManager2.sendUserId(PushManager2.pendingUserId);
					}
				}
				if (socketReader.equals("CLOSE"))
				{
					// The finally block closes the socket after this break.
					input.close();
					output.close();
					break;
				}

				// ---------- pushTask ----------
				socketReader = URLDecoder.decode(socketReader, "UTF8").toString();
				String socketReader_Decode = Codec.decode(socketReader);

				if (!socketReader_Decode.contains("taskId"))
					continue;
				JSONObject task = new JSONObject(socketReader_Decode);
				// Sent as a string; PushTask maps only "1" to true.
				String isProdRecommend = task.getString("isProdRec");
				PushTask pushTask = new PushTask(task.getLong("taskId"), task.getString("largeicon"),
						task.getString("smallicon"), task.getString("ticker"), task.getString("title"),
						task.getString("message"), task.getString("extmsg"), isProdRecommend, task.getString("pushInfo"));

				String uid = task.getString("uid");
				if (uid != null)
				{
					// send back Receipts: Get SessionId TaskId UID
					output.write("Get " + AppTrack.getSessionId() + " " + pushTask.taskId + " " + Codec.encode(uid) + "\n");
				}
				output.flush();

				// For example, taskId 42 and uid u7 give the tag 42_u7, the same string written to
				// the history file below.
				String tag = pushTask.taskId + "_" + uid;
				// 收到某一条pushTask后，如果之前曾收到过完全相同的task的话，则不再显示与处理
				if (PushConfig.getHandledTags().contains(tag))
				{
					continue;
				}

				PushHandler defaultHandler = PushManager2.getDefaultHandler();
				if (defaultHandler != null)
					defaultHandler.handle(pushTask);

				// write pushTaskHistory
				File file = PushConfig.getPushService().getFileStreamPath("pushTaskHistory_SZ.txt");
				// Opened in append mode so earlier tags are kept; the file only grows here and is
				// cut to the last ten lines at load.
				BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));
				bw.write(tag + "\n");
				bw.flush();
				bw.close();
				// end of doing with a concrete pushTask
			}// end while((socketReader = input.readLine()) != null)
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			PushConfig.setRunning(false);
			if (socket != null)
			{
				try
				{
					socket.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}// end of finally of run()
	}// end of run()
}
