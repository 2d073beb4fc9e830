// Stand-in for Umeng common's UMConfigure: its bytecode fails the JVM's verifier under Robolectric. Only the channel
// field the app sets; nothing is reported anywhere.
package com.umeng.commonsdk;

public class UMConfigure {
	public static String sChannel;
}
