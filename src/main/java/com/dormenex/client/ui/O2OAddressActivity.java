/*
 * Shows the user's delivery addresses from the server in one of two modes, chosen by the "type"
 * intent extra: selecting an address for an order (TYPE_SELECT) or managing saved addresses
 * (TYPE_MANAGER). onCreate registers an EventBus observer, reads the extras, binds the views,
 * wires an AddressAdapter to two lists owned by this activity, and then loads. A successful
 * response refills those lists in place, and the adapter is told to redraw. Edit, delete and
 * new-address clicks open the editor or call the server. Row taps in select mode post the chosen
 * item and close the screen. Update events posted after an edit either close this screen or reload
 * the list.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AddressDeleteRequest;
import com.dormenex.api.request.BaseHostRequest;
import com.dormenex.api.request.OrderAddressRequest;
import com.dormenex.api.request.UserAddressRequest;
import com.dormenex.api.result.O2OAddressEntity;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.AddressAdapter;
import com.dormenex.client.bean.O2OAddressUpdateSuc;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: 地址列表（管理地址与选择地址共用一个activity）</p>
 */
public class O2OAddressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    @Override
    protected String getPageName() {
        return "";
    }

    //管理模式
    public static final int TYPE_MANAGER = 2;
    //选择模式
    public static final int TYPE_SELECT = 1;

    //底部：新增地址
    private TextView newAddressView;
    //返回
    private ImageView backButton;
    //标题
    private TextView titleView;
    //地址列表
    private ListView addressListView;
    //无地址时显示的layout
    private LinearLayout emptyLayout;

    /**
     * The adapter is handed the same two list objects on every refresh, so those lists must be
     * changed in place and followed by notifyDataSetChanged.
     */
    private AddressAdapter adapter;
    /**
     * Set from the intent and never changed afterwards. It decides the request class, the title,
     * swiping, whether rows are clickable, and whether selection events are posted.
     */
    private int type;
    //添加地址的时候，需要传入depId，方便校验
    private String depId;
    //已选地址
    private String selectedId;
    //可用地址
    private List<O2OAddressEntity.AddressItem> addressItems;
    //不可用地址
    private List<O2OAddressEntity.AddressItem> unavailableItems;

    /**
     * 地址更新后，刷新地址列表
     */
    private TypedObserver<O2OAddressUpdateSuc> updateObserver = new TypedObserver<O2OAddressUpdateSuc>() {
        @Override
        public void notify(O2OAddressUpdateSuc data) {
            handleUpdate(data);
        }

        /**
         * 需要关闭当前界面时直接finish，否则重新请求地址列表接口
         * @param obj 通知值
         */
        public void handleUpdate(O2OAddressUpdateSuc obj) {
            // A null event is ignored.
            if(obj == null) return;
            // The finish flag wins over reloading. The editor sets it after saving an available
            // address from order source, so this list closes together with the editor. Otherwise
            // the list is fetched again.
            if(!isFinishing() && obj.isFinishCurrentActivity) {
                finish();
            }else {
                // Clearing selectedId makes showAddresses treat the reload like a first entry: the
                // first returned item becomes selected and is posted again.
                if(!TextUtils.isEmpty(selectedId)){
                    //重新请求时，应该让当前地址变成未选中地址
                    selectedId = "";
                }
                loadAddresses();
            }
        }

        @Override
        public Class<O2OAddressUpdateSuc> getType() {
            return O2OAddressUpdateSuc.class;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o2o_address_layout);
        // The observer is registered before the first load and stays registered until onDestroy,
        // so it still receives events while the editor is on top of this screen.
        EventBus.register(updateObserver);
        // The order matters: setupViews reads type and the lists, so the extras must be read and
        // the lists created before the adapter receives them.
        loadIntentExtras();
        bindViews();
        setupViews();
        loadAddresses();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so events stop reaching this
        // activity once it is destroyed.
        EventBus.unregister(updateObserver);
    }

    private void loadIntentExtras(){
        if (getIntent() != null) {
            //type默认是2
            type = getIntent().getIntExtra("type", TYPE_MANAGER);
            // Only select mode reads the current id and depId. In manager mode both stay null, and
            // that null depId is what gets passed to the editor.
            if(type == TYPE_SELECT){
                //如果是选择地址，要取地址id，depId
                selectedId = getIntent().getStringExtra("id");
                depId = getIntent().getStringExtra("depId");
            }
        }
        // These two lists are created once and never replaced. The adapter and every later update
        // work on these same instances.
        addressItems = new ArrayList<>();
        unavailableItems = new ArrayList<>();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title_text);
        addressListView = (ListView) findViewById(R.id.xl_o2o_address_layout);
        newAddressView = (TextView) findViewById(R.id.tv_o2o_address_new);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_address_layout);
    }

    private void setupViews() {
        if (type == TYPE_SELECT) {
            titleView.setText(getString(R.string.o2o_address_select_title));
        } else if (type == TYPE_MANAGER) {
            titleView.setText(getString(R.string.o2o_address_manager_title));
        }

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        newAddressView.setOnClickListener(this);

        adapter = new AddressAdapter(this);
        // onClick expects the edit and delete views it receives to carry their AddressItem as the
        // view tag.
        adapter.setClickListener(this);
        //管理模式下开启滑动
        adapter.setSwipeEnabled(type == TYPE_MANAGER);
        adapter.setSelectMode(type == TYPE_SELECT);
        adapter.setAddressLists(addressItems, unavailableItems);
        addressListView.setAdapter(adapter);
        // Row taps are handled only in select mode. In manager mode a row reacts only through its
        // edit and delete views.
        if (type == TYPE_SELECT) {
            addressListView.setOnItemClickListener(this);
        }
    }

    private void loadAddresses() {
        showLoadingDialog();
        BaseHostRequest addressRequest;
        //选择地址的话，需要depId
        if(type == TYPE_SELECT) {
            // Select mode sends depId with the request, while manager mode sends a request without
            // it. Both responses are parsed as O2OAddressEntity.
            addressRequest = new OrderAddressRequest(depId);
        }else{
            addressRequest = new UserAddressRequest();
        }
        CallbackRegistry.addJsonCallback(activity.hashCode(), addressRequest);
        ApiRequest<O2OAddressEntity> addressApiRequest = new ApiRequest<>(addressRequest);
        addressApiRequest.setActivity(activity);
        addressApiRequest.request(new ResultCallback<O2OAddressEntity>() {
            @Override
            public void onUIResult(RootResult<O2OAddressEntity> obj) {
                // Results that arrive after the activity starts finishing are dropped without
                // touching any view.
                if(isFinishing()) return;
                dismissLoadingDialog();
                // An mSuccess of 1 means success. Any other value shows the server's mErrorMsg,
                // and a null result shows the generic error string.
                if (obj != null && obj.mSuccess == 1) {
                    showAddresses(obj.mData);
                } else if(null != obj){
                    ToastHelper.showText(obj.mErrorMsg);
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int code, String message) {
                if(isFinishing()) return;
                dismissLoadingDialog();
                //地址移除掉
                clearAddresses();
            }
        }, O2OAddressEntity.class);
    }

    private void showAddresses(O2OAddressEntity entity) {
        // A null entity leaves the current lists as they are and only sets the empty view on the
        // list.
        if(entity != null) {
            // Both lists are cleared before being refilled, so a reload replaces the rows instead
            // of appending to them.
            addressItems.clear();
            unavailableItems.clear();

            if(type == TYPE_SELECT){
                //选择地址情况下，要把对应的内容往外抛
                if(entity.items != null){
                    for(O2OAddressEntity.AddressItem item : entity.items){
                        // With an empty selectedId, only the first pass of the loop takes this
                        // branch, because it assigns that item's id. Example: items A, B, C with
                        // no selection give A selected and posted, and B and C unselected.
                        if(TextUtils.isEmpty(selectedId)){
                            selectedId = item.id;
                            //如果是为空，就说明是第一次进入，第一次进入要把第一个地址抛出去
                            EventBus.post(item);
                        }
                        // Only available items are marked here. Unavailable items are added as
                        // they arrive.
                        item.isSelected = item.id.equals(selectedId);
                    }
                    addressItems.addAll(entity.items);
                }

                if(entity.unAvailItems != null){
                    unavailableItems.addAll(entity.unAvailItems);
                }
            //否则纯粹的展示
            }else{
                // Manager mode ignores unAvailItems, so that list stays empty in this mode.
                if(entity.items != null){
                    addressItems.addAll(entity.items);
                }
            }

            adapter.setAddressLists(addressItems, unavailableItems);
            adapter.notifyDataSetChanged();
        }else{
            //无数据时显示空布局
            addressListView.setEmptyView(emptyLayout);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.iv_o2o_address_edit:
            {
                // Clicks on a view without an AddressItem tag do nothing.
                if(v.getTag() != null && v.getTag() instanceof O2OAddressEntity.AddressItem) {
                    O2OAddressEntity.AddressItem item = (O2OAddressEntity.AddressItem)v.getTag();
                    //当前地址是否被选择
                    boolean currentUse = false;
                    //地址是否可用
                    boolean isAvailable = false;
                    // In manager mode both flags stay false when the editor opens.
                    if(type == TYPE_SELECT){
                        // currentUse means the tapped item is the one currently selected.
                        // isAvailable means its id appears in the available list rather than only
                        // in unavailableItems.
                        if(!TextUtils.isEmpty(selectedId) && item.id.equals(selectedId)){
                            currentUse = true;
                        }
                        for(int index = 0; index<addressItems.size(); index++){
                            if(addressItems.get(index).id.equals(item.id)){
                                isAvailable = true;
                                break;
                            }
                        }
                    }
                    // type uses the same values, 1 and 2, as the editor's SOURCE_ORDER and
                    // SOURCE_MANAGER.
                    Navigator.openAddressEdit(O2OAddressActivity.this, item, type, depId, currentUse, isAvailable);
                }
                break;
            }
            case R.id.delete:
                if(v.getTag() != null && v.getTag() instanceof O2OAddressEntity.AddressItem) {
                    O2OAddressEntity.AddressItem item = (O2OAddressEntity.AddressItem)v.getTag();
                    // The row is removed locally only after the server confirms the delete.
                    deleteAddress(item.id);
                }
                break;
            case R.id.tv_o2o_address_new:
                Navigator.openAddressNew(this, type, depId);
                break;
            default: break;
        }
    }

    private void deleteAddress(final String addressId) {
        showLoadingDialog();
        AddressDeleteRequest request = new AddressDeleteRequest(addressId);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<Object> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<Object>() {
            @Override
            public void onUIResult(RootResult<Object> obj) {
                if(isFinishing()) return;
                dismissLoadingDialog();
                if (obj != null && obj.mSuccess == 1) {
                    // On success the local lists are trimmed directly instead of being fetched
                    // again.
                    removeAddressById(addressId);
                } else if (null != obj) {
                    ToastHelper.showText(obj.mErrorMsg);
                } else {
                    ToastHelper.showResIdShort(R.string.error_unknow);
                }
            }

            @Override
            public void onUIError(int code, String message) {
                if(isFinishing()) return;
                // On an error the lists are left unchanged, and only the dialog is closed.
                dismissLoadingDialog();
            }
        }, Object.class);
    }

    /**
     * 从可用与不可用地址中移除对应id的地址
     */
    private void removeAddressById(String id) {
        //删除item
        for(O2OAddressEntity.AddressItem item : addressItems){
            // The loop stops right after the removal, so the list is not iterated any further once
            // it has changed. An id found in both lists is removed from each.
            if(id.equals(item.id)){
                addressItems.remove(item);
                break;
            }
        }
        for(O2OAddressEntity.AddressItem item : unavailableItems){
            if(id.equals(item.id)){
                unavailableItems.remove(item);
                break;
            }
        }
        adapter.setAddressLists(addressItems, unavailableItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * 把可用与不可用地址全部清空
     */
    private void clearAddresses() {
        // Only select mode clears the lists and hides the new-address button. In manager mode a
        // failed load keeps the rows already shown.
        if(type == TYPE_SELECT && addressItems != null && unavailableItems != null){
            addressItems.clear();
            unavailableItems.clear();
            adapter.setAddressLists(addressItems, unavailableItems);
            adapter.notifyDataSetChanged();
            //隐藏新增地址按钮
            newAddressView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps at positions past the size of the available list do nothing, so only available rows
        // can be chosen.
        if(position < addressItems.size()) {
            O2OAddressEntity.AddressItem item = addressItems.get(position);
            if (item != null) {
                // The item is marked, posted to AddressItem listeners, and the screen closes, in
                // that order.
                selectAddress(item);
                //然后把地址往外面推
                EventBus.post(item);
                finish();
            }
        }
    }

    private void selectAddress(O2OAddressEntity.AddressItem item) {
        //此处只处理可用地址部分
        for(int index = 0; index < addressItems.size(); index++){
            O2OAddressEntity.AddressItem addressItem = addressItems.get(index);
            // Every available item is marked again, so only items whose id equals the chosen id
            // stay selected.
            addressItem.isSelected = addressItem.id.equals(item.id);
        }
        selectedId = item.id;
        adapter.setAddressLists(addressItems, unavailableItems);
        adapter.notifyDataSetChanged();
    }
}
