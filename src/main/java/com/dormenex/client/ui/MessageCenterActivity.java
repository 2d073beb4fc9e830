/*
 * Shows the message-centre categories loaded from the server, and routes a tap to the matching
 * detail screen by the entry's type code. loadMessages sends the request once in onCreate and
 * again from the list callbacks, then hands the returned list to the adapter. Opening an entry
 * sets its unread count to zero in memory only and redraws the list. A one-time price-drop guide
 * banner may appear after each successful load, and a tap on it records in UserSession that it was
 * seen.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.InfoListRequest;
import com.dormenex.api.result.MessageCenterListResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.MessageCenterAdapter;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.CommonTitle;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.List;
import com.renrovel.apptrack.TrackHelper;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {
    /* 测试消息中心数据开关 */
    public static boolean TEST_DATA_SWITCH = false;

    private CommonTitle titleBar;
    private XListView listView;
    private RelativeLayout downPriceGuideLayout;
    /**
     * Latest list from the server, shared with the adapter; tapping an item sets its unread count
     * on these same objects.
     */
    private List<MessageCenterListResult.MessageCenter> messages;
    private MessageCenterAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        findViews();
        setupListView();
        initAdapter();
        loadMessages();
    }

    @Override
    protected String getPageName() {
        return "Notice";
    }

    private void findViews() {
        // 绑定控件
        titleBar = (CommonTitle) findViewById(R.id.commonTitle);
        // The left icon closes the screen; the right icon opens message settings.
        titleBar.setRightIconAction(R.string.message_center_title, R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, R.drawable.setting_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.toMessageSetting(MessageCenterActivity.this);
            }
        });

        listView = (XListView) findViewById(R.id.message_listview);
        downPriceGuideLayout = (RelativeLayout) findViewById(R.id.down_price_guide_layout);
    }

    private void setupListView() {
        downPriceGuideLayout.setOnClickListener(this);
        listView.setXListViewListener(this);

        // 关闭下拉刷新和加载更多
        listView.setPullRefreshEnable(false);
        // With both pull gestures off, onRefresh and onLoadMore are not triggered by the user
        // here, though both would reload the whole list.
        listView.setPullLoadEnable(false);

        //设置空listview
        listView.setEmptyView(null);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MessageCenterListResult.MessageCenter messageCenter = (MessageCenterListResult.MessageCenter) parent.getAdapter().getItem(position);
                // mType is compared as a string, so the check does not depend on its declared
                // type; codes other than 1 to 4 open nothing and only redraw the list.
                if ("2".equals(String.valueOf(messageCenter.mType))) {// 物流信息
                    TrackHelper.trackClick(getString(R.string.jiujiu_click_msg_center), getString(R.string.jiujiu_click_mine_msg_logistics));
                    intentJump(activity, LogisticsAssistantActivity.class);
                    // Unread counts are cleared only in memory; the next load brings back whatever
                    // the server reports.
                    messageCenter.mUreadNum = 0;
                } else if ("1".equals(String.valueOf(messageCenter.mType))) {// 促销信息
                    TrackHelper.trackClick(getString(R.string.jiujiu_click_msg_center), getString(R.string.jiujiu_click_mine_msg_sales_promotion));
                    intentJump(activity, PreferentialPromoteSalesActivity.class);
                    messageCenter.mUreadNum = 0;
                } else if ("4".equals(String.valueOf(messageCenter.mType))) {// 系统消息
                    StatisticsReporter.trackEventOnly("Notice_button_inform");
                    TrackHelper.trackClick(getString(R.string.jiujiu_click_msg_center), getString(R.string.jiujiu_click_mine_msg_system));
                    intentJump(activity, SystemNewsActivity.class);
                    messageCenter.mUreadNum = 0;
                } else if ("3".equals(String.valueOf(messageCenter.mType))) {// 降价提醒
                    TrackHelper.trackClick(getString(R.string.jiujiu_click_msg_center), getString(R.string.jiujiu_click_mine_msg_depreciate));
                    intentJump(activity, DownPriceRemindActivity.class);
                    messageCenter.mUreadNum = 0;
                }

                // Redraws the rows so a cleared unread count disappears right away.
                adapter.notifyDataSetChanged();

            }
        });
    }

    private void initAdapter() {
        /* 数据适配器 */
        adapter = new MessageCenterAdapter(this);
        listView.setAdapter(adapter);

    }

    @Override
    public void onRefresh() {
        loadMessages();
    }

    @Override
    public void onLoadMore() {
        loadMessages();

    }

    /* 加载数据 */
    private void loadMessages() {
        showLoadingDialog();
        InfoListRequest request = new InfoListRequest();
        // Registers the request under this activity's hash code before it is sent.
        CallbackRegistry.addJsonCallback(this.hashCode(), request);
        ApiRequest<MessageCenterListResult> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<MessageCenterListResult>() {

            @Override
            public void onUIResult(RootResult<MessageCenterListResult> resultBase) {
                dismissLoadingDialog();
                // On success the adapter gets the new list, then the guide check runs.
                if (RootResult.isBusinessOk(resultBase)) {
                    messages = resultBase.mData.mMessageCenterList;
                    adapter.setMessages(messages);
                    showDownPriceGuide();
                } else {
                    // A null response gives no toast, so the user sees only the loading dialog
                    // close.
                    if (resultBase != null) {
                        ToastHelper.showText(RootResult.getErrorMessage(resultBase));
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
                // Network errors only close the loading dialog; the list keeps its earlier
                // content.
                dismissLoadingDialog();
            }
        }, MessageCenterListResult.class);
    }

    //是否显示降价通知
    public void showDownPriceGuide() {
        // Shows the banner only when the app's version name is exactly "6.2.0" and the session
        // flag is unset; this method never hides it.
        if ("6.2.0".equals(DeviceInfo.getVersionName()) && !UserSession.isDownPriceGuideShown()) {//6.2.0版本引导
            downPriceGuideLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.down_price_guide_layout:
                // Sets the session flag first, so later loads will not show the banner again.
                UserSession.setDownPriceGuideShown(true);//记录降价通知引导已显示
                downPriceGuideLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

}
