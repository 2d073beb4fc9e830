/*
 * Shows a title-less, dialog-style screen that the user can leave only through its two buttons,
 * since touching outside and Back are both disabled. The left button calls IMHelper.logout3 and
 * the right one calls IMHelper.loginIm, and each then closes the screen. Other code opens it
 * through gotoChatForceOfflineDialogActivity.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dormenex.client.util.IMHelper;
import com.elderio.ui.R;
import com.tencent.imsdk.TIMCallBack;

public class ChatForceOfflineDialogActivity extends BaseActivity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when it adds the
		// title feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat_force_offline_dialog);
		setFinishOnTouchOutside(false);
	}
	
	public static void gotoChatForceOfflineDialogActivity(Context context){
		Intent intent = new Intent(context,ChatForceOfflineDialogActivity.class);
		// NEW_TASK lets a non-Activity context start the screen, and SINGLE_TOP reuses an instance
		// already on top instead of stacking a second dialog.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	protected String getPageName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			IMHelper.logout3();
			finish();
			break;
		case R.id.right_button:
			IMHelper.loginIm(new TIMCallBack(){
				@Override
				public void onError(int arg0, String arg1) {
				}

				@Override
				public void onSuccess() {
				}
				
			});
			// The screen closes at once, without waiting for the login callback.
			finish();
			break;
		}
	}
	
	// The dialog can only be left through its buttons
	@Override
	public void onBackPressed() {
		
	}
}
