// Stand-in for the Tongdun device-fingerprint SDK (cn.tongdun.android.shell.FMAgent): keeps a per-install black box locally.
package cn.tongdun.android.shell;

import android.content.Context;

import java.util.UUID;

import cn.tongdun.android.shell.exception.FMException;

public class FMAgent {
	public static final String ENV_PRODUCTION = "product";
	public static final String ENV_SANDBOX = "sandbox";

	private static String sBlackBox;

	public static synchronized void init(Context context, String env) throws FMException {
		if (context == null) {
			throw new FMException("context is null");
		}
		if (sBlackBox == null) {
			sBlackBox = UUID.randomUUID().toString();
		}
	}

	/** The black box string, or empty when init has not run. */
	public static synchronized String onEvent(Context context) {
		return sBlackBox == null ? "" : sBlackBox;
	}
}
