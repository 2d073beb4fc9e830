/*
 * Shows app and device values in editable fields so they can be overridden and saved before the
 * app is restarted. Each field first gets the live DeviceInfo value, then any non-empty value
 * stored in ConfigTestPrefs replaces it. Restart writes all six trimmed fields back to
 * ConfigTestPrefs and posts a BadgeCount event with count 1 on EventBus. About 200 ms later it
 * kills the app processes through ActivityStackHelper.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.BadgeCount;
import com.dormenex.client.session.ConfigTestPrefs;
import com.dormenex.client.util.ActivityStackHelper;
import com.dormenex.client.util.DeviceInfo;
import com.elderio.ui.R;

public class ConfigTestActivity extends BaseActivity implements View.OnClickListener {

    private View backButton;
    private TextView titleText;
    private TextView rightButton;

    private EditText versionEdit;
    private EditText channelEdit;
    private EditText systemVersionEdit;
    private EditText deviceModeEdit;
    private EditText apiLevelEdit;
    private EditText netEnvEdit;
    private View restartButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_test);

        findViews();
        setupViews();
    }

    private void findViews() {
        backButton = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);
        rightButton = (TextView) findViewById(R.id.title_right);

        versionEdit = (EditText) findViewById(R.id.version);
        channelEdit = (EditText) findViewById(R.id.channel);
        systemVersionEdit = (EditText) findViewById(R.id.system_version);
        deviceModeEdit = (EditText) findViewById(R.id.device_mode);
        apiLevelEdit = (EditText) findViewById(R.id.api_level);
        netEnvEdit = (EditText) findViewById(R.id.netenv);
        restartButton = findViewById(R.id.restart);
    }

    private void setupViews() {
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        titleText.setText("配置开关信息");

        restartButton.setOnClickListener(this);

        // Live values are set first, so a field with no stored override still shows what the
        // device reports.
        versionEdit.setText(DeviceInfo.getVersionName());
        channelEdit.setText(DeviceInfo.getChannel());
        systemVersionEdit.setText(DeviceInfo.getOsVersion());
        deviceModeEdit.setText(DeviceInfo.getDeviceModel());
        // The SDK level is an int and is turned into text for the field; its stored override is
        // read as a string.
        apiLevelEdit.setText(String.valueOf(DeviceInfo.getSdkVersion()));
        netEnvEdit.setText(DeviceInfo.getNetworkType());

        String version = ConfigTestPrefs.getVersion();
        // Null or empty stored values are skipped, so a blank read back counts as no override. If
        // the channel comes back empty, the field shows DeviceInfo.getChannel().
        if (!TextUtils.isEmpty(version)) versionEdit.setText(version);

        String channel = ConfigTestPrefs.getChannel();
        if (!TextUtils.isEmpty(channel)) channelEdit.setText(channel);

        String deviceMode = ConfigTestPrefs.getDeviceMode();
        if (!TextUtils.isEmpty(deviceMode)) deviceModeEdit.setText(deviceMode);

        String systemVersion = ConfigTestPrefs.getSystemVersion();
        if (!TextUtils.isEmpty(systemVersion)) systemVersionEdit.setText(systemVersion);

        String apiLevel = ConfigTestPrefs.getApiLevel();
        if (!TextUtils.isEmpty(apiLevel)) apiLevelEdit.setText(apiLevel);

        String netEnv = ConfigTestPrefs.getNetEnv();
        if (!TextUtils.isEmpty(netEnv)) netEnvEdit.setText(netEnv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.restart:
                // All six fields are saved on each restart, including ones still holding live
                // values, which are then stored as overrides.
                String version = versionEdit.getEditableText().toString().trim();
                String channel = channelEdit.getEditableText().toString().trim();
                String deviceMode = deviceModeEdit.getEditableText().toString().trim();
                String systemVersion = systemVersionEdit.getEditableText().toString().trim();
                String apiLevel = apiLevelEdit.getEditableText().toString().trim();
                String netEnv = netEnvEdit.getEditableText().toString().trim();
                ConfigTestPrefs.setVersion(version);
                ConfigTestPrefs.setChannel(channel);
                ConfigTestPrefs.setDeviceMode(deviceMode);
                ConfigTestPrefs.setSystemVersion(systemVersion);
                ConfigTestPrefs.setApiLevel(apiLevel);
                ConfigTestPrefs.setNetEnv(netEnv);
                // The event is posted before the process kill is scheduled.
                BadgeCount badgeCount = new BadgeCount();
                badgeCount.count = 1;
                EventBus.post(badgeCount);
                // onClick runs on the UI thread, so this Handler uses the main looper and the kill
                // runs 200 ms after the click handler returns.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ActivityStackHelper.killAppProcesses(appContext);
                    }
                }, 200);
        }
    }

    @Override
    protected String getPageName() {
        return "ConfigTestActivity";
    }
}
