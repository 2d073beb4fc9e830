/*
 * Shows and edits the user's message notification settings: a master push switch, a list of
 * per-type switches and a receive-time range. When the user is logged in, onCreate fetches the
 * switch info, and a good reply reveals the settings block, fills the adapter and writes the hour
 * labels. Turning a list switch sends that switch type's new status. If the device is offline or
 * the request fails, the button is flipped back while a no-op listener is attached, so the flip
 * sends nothing. Picking two different hours sends the range and then rewrites the labels. The
 * master switch stores the preference, starts or stops push, and reloads or hides the per-type
 * block.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.SetSwitchInfo;
import com.dormenex.api.request.SettingSwitchTask;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.SwitchInfoResult;
import com.dormenex.api.result.SwitchInfoResult.SwitchInfoItem;
import com.dormenex.api.result.SwitchInfoResult.TimeQuantumItem;
import com.dormenex.client.adapter.SwitchSettingAdapter;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.MessageCenterUtils;
import com.dormenex.client.util.PushHelper;
import com.dormenex.client.util.PushManager2;
import com.dormenex.client.widget.CommonTitle;
import com.dormenex.client.widget.HourPickerDialog;
import com.dormenex.client.widget.TagHelper;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.switchbutton.SwitchButton;
import com.elderio.ui.R;

import java.util.List;
import com.renrovel.apptrack.TrackHelper;

/**
 * 消息设置
 */
public class MessageSettingActivity extends BaseActivity implements OnCheckedChangeListener {
    private ListView settingList;
    private LinearLayout settingLayout;
    private TextView timeFromText;
    private TextView timeToText;
    private TextView noticeTipText;
    private CommonTitle commonTitle;
    private RelativeLayout timeRangeLayout;
    private SwitchButton pushSwitch;
    /**
     * Rows report their toggles through switchListener, which is attached before the adapter is
     * set on the list.
     */
    private SwitchSettingAdapter switchAdapter;
    /**
     * Holds the data from the last successful load. Only that load's callback reads it.
     */
    private SwitchInfoResult switchInfo;
    /**
     * Holds the hours last chosen in the picker. saveTimeRange sends them, and its callback prints
     * them. A pair of equal hours is stored here but never sent.
     */
    private int startHour;
    private int endHour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        // findViews runs before setupListeners, so the initial setChecked on the push switch
        // reaches no listener.
        findViews();
        setupListeners();

        // When the user is logged out nothing is requested, and the settings block stays hidden as
        // findViews left it.
        if (UserSession.isLogin()) {
            loadSwitchInfo();
        }
        TrackHelper.trackPageName(getString(R.string.jiujiu_click_msg_setting));
    }

    private void findViews() {
        commonTitle = (CommonTitle) findViewById(R.id.commonTitle);
        commonTitle.setLeftAction(R.string.msg_set, R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        settingLayout = (LinearLayout) findViewById(R.id.ll_setting);
        // Stays hidden until a load succeeds, or after the master switch is turned off.
        settingLayout.setVisibility(View.GONE);
        settingList = (ListView) findViewById(R.id.lv_setting_list);
        switchAdapter = new SwitchSettingAdapter(this);
        switchAdapter.setCheckedChangeListener(switchListener);
        settingList.setAdapter(switchAdapter);
        pushSwitch = (SwitchButton) findViewById(R.id.notice_push_switch);
        // The push switch follows login state and the saved push preference here. No listener is
        // attached yet, so this setChecked does not start or stop push.
        if (UserSession.isLogin()) {
            pushSwitch.setChecked(UserSession.isPushSwitchOn());
        } else {
            pushSwitch.setChecked(false);
        }
        timeRangeLayout = (RelativeLayout) findViewById(R.id.rl_receive_time);
        timeFromText = (TextView) findViewById(R.id.tv_time_from);
        timeToText = (TextView) findViewById(R.id.tv_time_to);
        noticeTipText = (TextView) findViewById(R.id.tv_notice_tip);
        noticeTipText.setText(TagHelper.giftInfoSpan(getString(R.string.notice_tip), R.drawable.icon_notice_tip));
    }

    /**
     * Holds the checked state from the latest list toggle. Every revert in updateSwitch sets the
     * button to the opposite of this value, not to the opposite of that button's own new state.
     */
    private boolean switchChecked;

    private void setupListeners() {
        // 推送开关
        pushSwitch.setOnCheckedChangeListener(this);

        // 时间段设置
        timeRangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HourPickerDialog.Builder(MessageSettingActivity.this)
                        .setCallback(new HourPickerDialog.Builder.OnHourSelectedListener() {

                            @Override
                            public void onHourSelected(int fromHour, int toHour) {
                                // The hours are stored before the equality check. For example,
                                // picking 8 and 8 overwrites both fields, shows the tip and sends
                                // nothing.
                                startHour = fromHour;
                                endHour = toHour;
                                if (fromHour == toHour) {
                                    ToastHelper.showText(getString(R.string.set_notice_tip));
                                    return;
                                }
                                saveTimeRange();
                            }
                        }).show(timeFromText.getText().toString(), timeToText.getText().toString()).show();
                // The click is tracked each time the row is tapped, whatever the user then picks.
                TrackHelper.trackClick(getString(R.string.jiujiu_click_msg_setting), getString(R.string.jiujiu_click_mine_setting_time));
            }
        });

    }

    private void loadSwitchInfo() {
        // 初始化网络
        showLoadingDialog();

        SettingSwitchTask task = new SettingSwitchTask();
        // The task is registered in CallbackRegistry under this activity's hash code before the
        // request is built. saveTimeRange and updateSwitch do the same.
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);

        ApiRequest<SwitchInfoResult> request = new ApiRequest<>(task);
        request.setActivity(activity);
        ResultCallback<SwitchInfoResult> callback = new ResultCallback<SwitchInfoResult>() {
            @Override
            public void onUIResult(RootResult<SwitchInfoResult> result) {
                // Returns before any view work once the activity is closing.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();

                // Both the communication check and the business check must pass. Otherwise the
                // loading dialog is closed and the settings block keeps its current visibility.
                if (RootResult.isCommunicationOk(result) && RootResult.isBusinessOk(result)) {
                    switchInfo = result.mData;
                    settingLayout.setVisibility(View.VISIBLE);
                    // A null switch list or a null time range leaves the adapter or the labels as
                    // they were.
                    if (switchInfo.mSwitchInfos != null)
                        setSwitchItems(switchInfo.mSwitchInfos);
                    if (switchInfo.mTimeQuantum != null) {
                        showTimeQuantum(switchInfo.mTimeQuantum);
                    }
                }
            }

            @Override
            public void onUIError(int code, String errMsg) {
                dismissLoadingDialog();
                // On a network error the whole settings block is hidden.
                settingLayout.setVisibility(View.GONE);
            }
        };
        request.request(callback, SwitchInfoResult.class);

    }

    private void saveTimeRange() {
        showLoadingDialog();

        // This constructor takes the two hours. updateSwitch uses a type-and-status constructor of
        // the same class.
        SetSwitchInfo task = new SetSwitchInfo(startHour, endHour);
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);

        ApiRequest<EmptyResult> request = new ApiRequest<>(task);
        request.setActivity(activity);
        ResultCallback<EmptyResult> callback = new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                dismissLoadingDialog();
                // Uses the same formatting as showTimeQuantum, but reads the hours from the fields
                // set by the picker.
                if (startHour < 10) {
                    timeFromText.setText(getString(R.string.notice_zero) + startHour + getString(R.string.clock)
                            + getString(R.string.notice_zero_zero));
                } else {
                    timeFromText.setText(startHour + getString(R.string.clock)
                            + getString(R.string.notice_zero_zero));
                }
                if (endHour < 10) {
                    timeToText.setText(getString(R.string.notice_zero) + endHour + getString(R.string.clock)
                            + getString(R.string.notice_zero_zero));
                } else {
                    timeToText.setText(endHour + getString(R.string.clock) + getString(R.string.notice_zero_zero));
                }
            }

            @Override
            public void onUIError(int code, String errMsg) {
                // The labels are left alone on error. startHour and endHour still hold the picked
                // hours.
                dismissLoadingDialog();
            }
        };
        request.request(callback, EmptyResult.class);

    }

    private void setSwitchItems(List<SwitchInfoItem> items) {
        // Hands the list to the adapter, which builds one switch row per item.
        switchAdapter.setSwitches(items);
    }

    /**
     * Hours below 10 get the notice_zero prefix and larger ones do not. For example, 9 becomes
     * notice_zero + "9" + clock + notice_zero_zero, and 22 becomes "22" + clock +
     * notice_zero_zero.
     */
    private void showTimeQuantum(TimeQuantumItem item) {
        // 显示状态
        if (item.mStartHour < 10) {
            timeFromText.setText(getString(R.string.notice_zero) + item.mStartHour + getString(R.string.clock)
                    + getString(R.string.notice_zero_zero));
        } else
            timeFromText.setText(item.mStartHour + getString(R.string.clock) + getString(R.string.notice_zero_zero));
        if (item.mEndHour < 10) {
            timeToText.setText(getString(R.string.notice_zero) + item.mEndHour + getString(R.string.clock)
                    + getString(R.string.notice_zero_zero));
        } else
            timeToText.setText(item.mEndHour + getString(R.string.clock) + getString(R.string.notice_zero_zero));
    }

    /**
     * Swapped in while a switch is flipped back, so that setChecked does not re-enter
     * switchListener and send another update.
     */
    private OnCheckedChangeListener emptyCheckListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }
    };

    private OnCheckedChangeListener switchListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Rows carry their SwitchInfoItem under the item_data tag. A button without that tag
            // is ignored.
            SwitchInfoItem item = (SwitchInfoItem) buttonView.getTag(R.id.item_data);
            if (item == null) {
                return;
            }
            switchChecked = isChecked;
            // Sends status 1 when checked and 0 when unchecked.
            updateSwitch(item.mSwitchType, isChecked ? 1 : 0, (SwitchButton) buttonView);

            // 统计
            trackSwitchClick(item);
        }
    };

    private void updateSwitch(String switchType, int status, final SwitchButton switchButton) {
        showLoadingDialog();
        // Offline, no request is made. The button is reverted at once, using the same three steps
        // as the callbacks: swap in the no-op listener, flip the button, then restore
        // switchListener.
        if (!checkNetworkSilently()) {
            dismissLoadingDialog();
            switchButton.setOnCheckedChangeListener(emptyCheckListener);
            switchButton.setChecked(!switchChecked);
            switchButton.setOnCheckedChangeListener(switchListener);
            return;
        }
        SetSwitchInfo task = new SetSwitchInfo(switchType, status);
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);

        ApiRequest<EmptyResult> request = new ApiRequest<>(task);
        request.setActivity(activity);
        ResultCallback<EmptyResult> callback = new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                dismissLoadingDialog();
                //返回失败时，将此开关状态还原，再次设置监听，以免递归
                if (!RootResult.isBusinessOk(result) && result.mSuccess != 1) {
                    switchButton.setOnCheckedChangeListener(emptyCheckListener);
                    switchButton.setChecked(!switchChecked);
                    switchButton.setOnCheckedChangeListener(switchListener);
                }
            }

            @Override
            public void onUIError(int code, String errMsg) {
                dismissLoadingDialog();
                //还原开关状态   空监听器防止递归
                switchButton.setOnCheckedChangeListener(emptyCheckListener);
                switchButton.setChecked(!switchChecked);
                switchButton.setOnCheckedChangeListener(switchListener);
            }
        };
        request.request(callback, EmptyResult.class);

    }

    private void trackSwitchClick(SwitchInfoItem item) {
        // An empty type is skipped, and a type that matches none of the four names below sends no
        // event.
        if (StringUtils.isEmpty(item.mSwitchType)) {
            return;
        }
        //物流状态消息提醒
        if ("logisticsSwitch".equals(item.mSwitchType)) {
            TrackHelper.trackClick(getString(R.string.jiujiu_click_msg_setting), getString(R.string.jiujiu_click_mine_setting_logistics));
        }

        //促销活动消息提醒
        else if ("promotionSwitch".equals(item.mSwitchType)) {
            TrackHelper.trackClick(getString(R.string.jiujiu_click_msg_setting), getString(R.string.jiujiu_click_mine_setting_sales_promotion));
        }

        else if ("depreciateSwitch".equals(item.mSwitchType)) {
            TrackHelper.trackClick(getString(R.string.jiujiu_click_msg_setting), getString(R.string.jiujiu_click_mine_setting_depreciate));
        }

        //系统消息提醒
        else if ("systemSwitch".equals(item.mSwitchType)) {
            TrackHelper.trackClick(getString(R.string.jiujiu_click_msg_setting), getString(R.string.jiujiu_click_mine_setting_system));
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // 开关通知
            case R.id.notice_push_switch:
                // The preference is saved before push is started or stopped, whatever those calls
                // then do.
                UserSession.setPushEnabled(isChecked);
                TrackHelper.trackClick(getString(R.string.jiujiu_click_msg_setting), getString(R.string.jiujiu_click_mine_setting_switch));
                if (isChecked) {
                    PushHelper.startPush();
                    PushManager2.enablePush();
                    MessageCenterUtils.refreshMessageCenter();
                    // Re-fetches the switch info, and a successful reply shows the per-type block
                    // again.
                    loadSwitchInfo();
                } else {
                    PushHelper.disablePush();
                    PushManager2.disablePush();
                    // Only hides the per-type block. The adapter keeps its rows until the next
                    // load replaces them.
                    settingLayout.setVisibility(View.GONE);
                }
                break;
        }
    }


    @Override
    protected String getPageName() {
        return "MessageSettingActivity";
    }

}
