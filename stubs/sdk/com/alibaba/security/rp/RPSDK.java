// Stand-in for the Alibaba real-person verification SDK's com.alibaba.security.rp.RPSDK: there is no verification
// service here, so every start answers, later on the main thread, AUDIT_NOT (not verified).
package com.alibaba.security.rp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RPSDK {
	public enum AUDIT {
		AUDIT_NOT, AUDIT_PASS, AUDIT_FAIL, AUDIT_IN_AUDIT, AUDIT_EXCEPTION
	}

	public interface RPCompletedListener {
		void onAuditResult(AUDIT audit, String code, String message);
	}

	public static void start(String token, Context context, final RPCompletedListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAuditResult(AUDIT.AUDIT_NOT, "-1", "not verified");
			}
		});
	}
}
