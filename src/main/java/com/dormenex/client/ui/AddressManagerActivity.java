/*
 * Lists the user's saved addresses and, when started with choiceAddress, lets the user pick one
 * for another screen. loadAddresses fetches the list behind a loading dialog, and showAddresses
 * hands it to the adapter; in choice mode it also marks the entry whose id matches the addressId
 * extra. In manage mode, swiping a row reveals a delete button, which asks for confirmation and
 * calls deleteAddress; deleteAddress then reloads the list. Tapping a row in manage mode opens the
 * editor. A pick leaves as an AddressSelection posted on EventBus, and incoming AddressSelection
 * events either reload the list or close this screen.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AddressList;
import com.dormenex.api.request.DeleteAddressRequest;
import com.dormenex.api.result.AddressListResultInfo;
import com.dormenex.api.result.AddressListResultInfo.AddrListItem;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.AddressListAdapter;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.AddressSelection;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.swipemenulistview.SwipeMenu;
import com.dormenex.client.widget.swipemenulistview.SwipeMenuCreator;
import com.dormenex.client.widget.swipemenulistview.SwipeMenuItem;
import com.dormenex.client.widget.swipemenulistview.SwipeMenuListView;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理界面
 */
public class AddressManagerActivity extends BaseActivity implements View.OnClickListener {
    private ImageView leftImage;

    private TextView titleView, rightText;

    private SwipeMenuListView addressListView;

    private Button addButton;

    private LinearLayout emptyView;

    /**
     * Set to this activity in onCreate. It is used for the adapter and for the dp-to-pixel
     * conversion.
     */
    private Context context;

    /**
     * Replaced on each successful load; the delete dialog and row taps index into it by list
     * position.
     */
    private List<AddrListItem> addresses;

    private AddressListAdapter addressAdapter;

    private ConfirmDialog dialog;

    private AddressListResultInfo resultInfo;

    // 是否是选择地址
    private boolean choiceMode = false;

    /**
     * Id of the address to pre-check in choice mode; 0 when the extra is not given.
     */
    private int addressId = 0;

    private TypedObserver<AddressSelection> addressObserver = new TypedObserver<AddressSelection>() {

        @Override
        public Class<AddressSelection> getType() {
            return AddressSelection.class;
        }

        @Override
        public void notify(AddressSelection arg) {
            handleEvent(arg);
        }

        public void handleEvent(AddressSelection selection) {
            if (selection == null) {
                return;
            }
            // A changed selection reloads the list when it is marked default and otherwise closes
            // this screen; an unchanged one just reloads. The isFinishing check stops a screen
            // that is already closing, such as one after selectAddress, from acting on it.
            if (selection.changed) {
                if (isFinishing()) {
                    return;
                }
                if (selection.isDefault) {
                    loadAddresses();
                } else {
                    finish();
                }
            } else {
                loadAddresses();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.register(addressObserver);
        // readExtras must run before initViews, which reads choiceMode. Views and
        // the adapter must exist before listeners are bound and the list loads.
        setContentView(R.layout.activity_address_manager);
        this.context = this;
        readExtras();
        initViews();
        bindListeners();
        loadAddresses();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(addressObserver);
    }

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.choiceMode = bundle.getBoolean("choiceAddress", false);
            if (choiceMode) {
                addressId = bundle.getInt("addressId", 0);
            }
        }
    }

    private void loadAddresses() {
        // With no network, the empty view shows at once and no request is made.
        if (!super.checkNetworkSilently()) {
            addressListView.setEmptyView(emptyView);
            return;
        }
        // The empty view is detached while loading so it does not flash before data arrives;
        // showAddresses attaches it again.
        addressListView.setEmptyView(null);
        showLoadingDialog();
        AddressList req = new AddressList();
        CallbackRegistry.addJsonCallback(activity.hashCode(), req);
        ApiRequest<AddressListResultInfo> request = new ApiRequest<AddressListResultInfo>(req);
        request.setActivity(activity);
        request.request(new ResultCallback<AddressListResultInfo>() {

            @Override
            public void onUIResult(RootResult<AddressListResultInfo> t) {
                dismissLoadingDialog();
                if (RootResult.isCommunicationOk(t)) {
                    // Only a business success replaces resultInfo and addresses. A null mAddrList
                    // leaves the previous rows on screen, and a failed communication check shows
                    // nothing.
                    if (RootResult.isBusinessOk(t)) {
                        resultInfo = t.mData;
                        addresses = resultInfo.mAddrList;
                        if (addresses != null) {
                            showAddresses(addresses);
                        }
                    } else {
                        if (t != null) {
                            ToastHelper.showText(RootResult.getErrorMessage(t));
                        }
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                dismissLoadingDialog();

            }

        }, AddressListResultInfo.class);
    }

    private void showAddresses(List<AddrListItem> addresses) {
        // An empty result still goes to the adapter below, but it also opens a dialog that offers
        // to add an address.
        if (addresses.size() <= 0) {
            initNoAddressDialog();
        }
        if (choiceMode && addresses.size() > 0) {
            // Marks only the first row with a matching id. With the default addressId of 0, no row
            // is checked unless some address has id 0.
            for (int i = 0; i < addresses.size(); i++) {
                if (addressId == addresses.get(i).mAddrId) {
                    addresses.get(i).mIsCheck = true;
                    break;
                }
            }
        }
        addressListView.setEmptyView(emptyView);
        addressAdapter.setAddresses(addresses, choiceMode);
    }

    private void initNoAddressDialog() {
        dialog = new ConfirmDialog(this);
        dialog.setMessage(getResources().getString(R.string.not_yet_and_immediately_foun_receive_address));
        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

        View.OnClickListener listener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second button opens the add-address screen in the same mode; the first
                // button has an empty handler.
                Navigator.startAddAddress(AddressManagerActivity.this, choiceMode);
            }
        };
        dialog.setButtonListeners(new View.OnClickListener[] {
                listener1, listener2
        });
        dialog.show();
    }

    /**
     * 显示删除的dialog
     */
    private void showDeleteDialog(final int position) {
        dialog = new ConfirmDialog(this);
        dialog.setMessage(getResources().getString(R.string.confirm_delete_address));
        View.OnClickListener listener1 = null;
        View.OnClickListener listener2 = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reads the id from addresses at click time, using the position of the swiped row.
                deleteAddress(addresses.get(position).mAddrId, position);
            }
        };
        dialog.setButtonListeners(new View.OnClickListener[] {
                listener1, listener2
        });
        dialog.show();
    }

    /**
     * 删除地址 所处位置
     */
    private void deleteAddress(int addrId, int position) {
        showLoadingDialog();
        DeleteAddressRequest req = new DeleteAddressRequest(addrId);
        CallbackRegistry.addJsonCallback(activity.hashCode(), req);
        ApiRequest<EmptyResult> request = new ApiRequest<EmptyResult>(req);
        request.setActivity(activity);
        request.request(new ResultCallback<EmptyResult>() {

            @Override
            public void onUIError(int errorCode, String errorMessage) {
                dismissLoadingDialog();
            }

            @Override
            public void onUIResult(RootResult<EmptyResult> t) {
                dismissLoadingDialog();
                // A reply that passes isCommunicationOk triggers a full reload rather than
                // removing the row locally, so the rows come fresh from the server.
                if (RootResult.isCommunicationOk(t)) {
                    loadAddresses();
                } else {
                    if (t != null) {
                        ToastHelper.showText(RootResult.getErrorMessage(t));
                    }
                }
            }

        }, EmptyResult.class);
    }

    /**
     * 加载控件
     */
    private void initViews() {
        leftImage = (ImageView)findViewById(R.id.titlebar_left_imageview);
        titleView = (TextView)findViewById(R.id.titlebar_text);
        rightText = (TextView)findViewById(R.id.titlebar_right_textview);
        rightText.setText(getResources().getString(R.string.confirm));
        rightText.setVisibility(View.GONE);
        addressListView = (SwipeMenuListView)findViewById(R.id.mAddressList);
        emptyView = (LinearLayout)findViewById(R.id.address_empty);
        addButton = (Button)findViewById(R.id.mAddAddressBtn);
        rightText.setVisibility(View.GONE);
        // Swipe-to-delete and row-tap editing exist only in manage mode. In choice mode, rows
        // respond through the adapter's click listener, which is this activity's onClick.
        if (!choiceMode) {
            setupSwipeMenu();
            titleView.setText(getResources().getString(R.string.address_manager));
        } else {
            titleView.setText(getResources().getString(R.string.choose_address));
        }
        // Starts with an empty list, so addresses exists before the first load returns.
        addresses = new ArrayList<AddrListItem>();
        addressAdapter = new AddressListAdapter(context);
        addressAdapter.setClickListener(this);
        addressListView.setAdapter(addressAdapter);
        addressListView.setEmptyView(null);
    }

    /**
     * 侧滑菜单删除地址
     */
    private void setupSwipeMenu() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(
                        R.color.red_fc)));
                // set item width
                deleteItem.setWidth(DeviceUtils.dpToPx(context, 58));
                // set item title
                deleteItem.setTitle(getResources().getString(R.string.delete));
                // set item title fontsize
                deleteItem.setTitleSize(14);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };
        // set creator
        addressListView.setMenuCreator(creator);

        // step 2. listener menu item click event
        addressListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, the delete button.
                switch (index) {
                    case 0:
                        showDeleteDialog(position);
                        break;
                }
            }
        });

        // step 3. listener item click event
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id) {
                // Opens the editor for the tapped row and passes the current mode along.
                Navigator.startEditAddress(AddressManagerActivity.this, addresses.get(position), choiceMode);
            }
        });
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        leftImage.setOnClickListener(this);
        addButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_imageview:
                StatisticsReporter.trackEventOnly("Address_Page_Button_Back");
                finish();
                break;
            case R.id.mAddAddressBtn:
                StatisticsReporter.trackEventOnly("Address_Page_Button_New");
                Navigator.startAddAddress(this, choiceMode);
                break;
            case R.id.mAddressItemLinear:
                // The row's tag under R.id.item_data holds its address; if the tag is missing, a
                // toast asks the user to choose one.
                AddrListItem item = (AddrListItem)v.getTag(R.id.item_data);
                if (item == null) {
                    ToastHelper.showText(getResources()
                            .getString(R.string.choose_you_receive_address_please));
                    return;
                }
                // finish runs before the event is posted, so if this screen's own observer
                // receives the event, isFinishing makes it ignore it.
                finish();
                selectAddress(item);
                break;
            case R.id.mEditAddressImg:
                AddrListItem item2 = (AddrListItem)v.getTag(R.id.item_data);
                if (item2 != null) {
                    Navigator.startEditAddress(this, item2, choiceMode);
                }
                break;
            default:
                break;
        }
    }

    // 通知已选中的地址
    private void selectAddress(AddrListItem item) {
        AddressSelection address = new AddressSelection();
        address.changed = true;
        address.address = item;
        EventBus.post(address);
    }

    @Override
    protected String getPageName() {
        // The page name reported depends on whether the screen is picking or managing addresses.
        return choiceMode ? "Select_address" : "Address_management";
    }
}
