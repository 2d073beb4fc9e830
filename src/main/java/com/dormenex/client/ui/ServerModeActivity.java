/*
 * Lets a developer choose the server environment, see the channel and build time, and open a URL
 * or product id directly. setupViews checks the radio button that matches the current environment
 * code. Restart wipes sessions, database and caches, writes the newly checked mode, posts a
 * BadgeCount and kills the app processes 200 ms later. The title's right button opens the switch
 * settings screen.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dormenex.api.cache.CacheStore;
import com.dormenex.api.cache.ETagStore;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.BadgeCount;
import com.dormenex.client.session.TokenStore;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.util.ActivityStackHelper;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.db.DbManager;
import com.elderio.ui.R;

public class ServerModeActivity extends BaseActivity implements
	OnClickListener {

    private View backView;
    private TextView titleView;
    private TextView rightView;
    private RadioGroup modeGroup;
    private View cancelView;
    private View restartView;
    private EditText urlEdit;
    private View openView;

    private TextView channelText;
    private TextView buildTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_server_mode);

	findViews();
	setupViews();
    }

    private void findViews() {
	backView = findViewById(R.id.title_back);
	titleView = (TextView) findViewById(R.id.titlebar_text);
	rightView = (TextView) findViewById(R.id.title_right);

	modeGroup = (RadioGroup) findViewById(R.id.server_mode);
	cancelView = findViewById(R.id.cancel);
	restartView = findViewById(R.id.restart);
	urlEdit = (EditText) findViewById(R.id.url);
	openView = findViewById(R.id.open);
	channelText = (TextView) findViewById(R.id.channel);
	buildTimeText = (TextView) findViewById(R.id.build_time);
    }

    private void setupViews() {
	backView.setOnClickListener(this);
	backView.setVisibility(View.VISIBLE);
	rightView.setOnClickListener(this);
	titleView.setText("修改服务器环境");
	rightView.setText("开关");
	rightView.setVisibility(View.VISIBLE);

	channelText.setText("渠道号:" + DeviceInfo.getChannel());
	buildTimeText.setText("打包时间:"
		+ CommonUtils.getMetaDataString("BUILD_TIME"));

	cancelView.setOnClickListener(this);
	restartView.setOnClickListener(this);
	openView.setOnClickListener(this);

	// Each environment code maps to one radio button. These cases must match the codes written in
	// onClick, or the selection will not survive a restart. An unknown code leaves no button
	// checked.
	switch (EnvironmentConfig.getEnv()) {
	case 1000:
	    modeGroup.check(R.id.develop);
	    break;
	case 1001:
	    modeGroup.check(R.id.develop_new);
	    break;
	case 1100:
	    modeGroup.check(R.id.test);
	    break;
	case 1101:
	    modeGroup.check(R.id.test_new);
	    break;
	case 1102:
	    modeGroup.check(R.id.test_new_cloud);
	    break;
	case 1103:
	    modeGroup.check(R.id.test_new_34);
	    break;
	case 1200:
	    modeGroup.check(R.id.pre);
	    break;
	case 1201:
	    modeGroup.check(R.id.pre_new);
	    break;
	case 1300:
		modeGroup.check(R.id.release_test);
		break;
	case 1400:
	    modeGroup.check(R.id.release);
	    break;

	}

    }

    @Override
    protected String getPageName() {
	return "ServerModeActivity";
    }

    @Override
    public void onClick(View v) {
	int id = v.getId();
	switch (id) {
	case R.id.restart:
	    // reinitServices calls UserSession.clear, so the new server mode is written after it.
	    // Writing it first would erase the choice.
	    reinitServices(appContext);
	    // The fully qualified session.UserSession is used because the imported UserSession is the
	    // comm class. With no button checked, the id is -1, the default branch runs and no mode is
	    // written, although the wipe has already happened.
	    switch (modeGroup.getCheckedRadioButtonId()) {
	    case R.id.develop:
		com.dormenex.client.session.UserSession.setServerMode(1000);
		break;
	    case R.id.pre:
		com.dormenex.client.session.UserSession.setServerMode(1200);
		break;
	    case R.id.release:
		com.dormenex.client.session.UserSession.setServerMode(1400);
		break;
	    case R.id.test:
		com.dormenex.client.session.UserSession.setServerMode(1100);
		break;
	    case R.id.test_new:
		com.dormenex.client.session.UserSession.setServerMode(1101);
		break;
	    case R.id.test_new_34:
		com.dormenex.client.session.UserSession.setServerMode(1103);
		break;
	    case R.id.test_new_cloud:
		com.dormenex.client.session.UserSession.setServerMode(1102);
		break;
	    case R.id.develop_new:
			com.dormenex.client.session.UserSession.setServerMode(1001);
			break;
	    case R.id.release_test:
			com.dormenex.client.session.UserSession.setServerMode(1300);
			break;
	    case R.id.pre_new:
			com.dormenex.client.session.UserSession.setServerMode(1201);
			break;
	    default:
		break;
	    }

	    BadgeCount count = new BadgeCount();
	    count.count = 1;
	    EventBus.post(count);

	    // The Handler posts to this thread's looper, so the click handler returns and the mode
	    // write and event post finish before killAppProcesses runs.
	    new Handler().postDelayed(new Runnable() {
		@Override
		public void run() {
		    ActivityStackHelper.killAppProcesses(appContext);
		}
	    }, 200);
	    break;
	case R.id.title_back:
	case R.id.cancel:
	    finish();
	    break;
	case R.id.open:
	    // Text that isHttpUrl accepts opens as a web page. Anything else is parsed as a product
	    // id, and a parsed value of 0 is rejected with a toast. For example, "12345" opens product
	    // 12345.
	    Editable editable = urlEdit.getEditableText();
	    String url = null;
	    if (editable != null) {
		url = editable.toString();
	    }
	    boolean httpUrl = CommonUtils.isHttpUrl(url);
	    if (httpUrl) {
		Navigator.openWebPage(activity, url,
			null, true);
	    } else {
		int productId = StringUtils.toInt(url);
		if (productId == 0) {
		    ToastHelper.showText("url不合法");
		} else {
		    Navigator.openProductDetail(activity, productId, null, null);
		}
	    }
	    break;
	case R.id.title_right:
	    Navigator.openSwitchSettings(activity);
	    break;
	}
    }

    /**
     * 彻底清空session信息
     * 
     * @param context
     */
    private static void reinitServices(Context context) {
	// Clears tokens and both session stores, then drops all database tables and clears the
	// response cache, ETag cache and image cache. The comm UserSession's server logout runs last.
	TokenStore.clear(context);
	UserSession2.clear();
	com.dormenex.client.session.UserSession.clear();

	DbManager.dropAllTables(context);
	CacheStore.clear(context);
	ETagStore.clear(context);
	ImageDisplayHelper.clearImageCache();

	UserSession.logoutFromServer();
    }

}
