/*
 * Presents the product-list filter menu: a list of attributes fetched by URL when a checked
 * KeywordEvent arrives, plus three checkbox filters whose state a DialogParams event can also set.
 * Tapping an attribute asks ProductListActivity to open its detail page, which writes selections
 * into the shared conditionInfo. savedConditionInfo holds the last confirmed state, which back
 * restores, and clearBaseInfo holds the loaded state, which the clear button restores. Confirm
 * gathers each attribute's mCheckItem and the checkbox strings into a ConditionFilter posted on
 * the EventBus. Both observers are registered in onActivityCreated and removed in onDestroy.
 */
package com.dormenex.client.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.GoodsListFilterTask;
import com.dormenex.api.result.ConditionResultInfo;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.ConditionAdapter;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.ConditionFilter;
import com.dormenex.client.observer.bean.DialogParams;
import com.dormenex.client.observer.bean.KeywordEvent;
import com.dormenex.client.ui.ProductListActivity;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.statistics.ClickEventNames;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;

/**
 * 筛选菜单
 *
 */
public class ConditionFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private View rootView;
    private TextView titleTextView;
    private RelativeLayout popupLayout;
    private ImageView leftImageView;
    private ImageView rightImageView;
    private TextView confirmTextView;
    private LinearLayout typeLayout;
    private TextView hotBrandTextView;
    private TextView letterSortTextView;
    private ListView brandListView;
    private RelativeLayout allLayout;
    private Button clearButton;
    private ConditionAdapter brandAdapter;
    /**
     * Copy of the list as loaded, before any user choice. The clear button copies it back into
     * conditionInfo.
     */
    private ConditionResultInfo clearBaseInfo;
    //商品列表的筛选条件
    public ConditionResultInfo conditionInfo;
    /**
     * Last confirmed state. Confirm copies conditionInfo into it, and back copies it into
     * conditionInfo, which discards unconfirmed edits.
     */
    public ConditionResultInfo savedConditionInfo;

    //排序方式：0 热销品牌；2 品牌名称
    private int sortMode = 0;


    /**
     * Reloads the attribute list using the event's keyword as the request URL, but only when the
     * event is marked checked. A null event is ignored.
     */
    private TypedObserver<KeywordEvent> brandObserver = new TypedObserver<KeywordEvent>() {

        @Override
        public void notify(KeywordEvent keywordEvent) {
            this.handleEvent(keywordEvent);
        }

        @Override
        public Class<KeywordEvent> getType() {
            return KeywordEvent.class;
        }

        public void handleEvent(KeywordEvent event){
            if(event == null) return;
            if(event.checked){
                loadCondition(event.keyword);
            }
        }
    };

    /**
     * Sets the three checkboxes from the event fields: cancelable for self, showIcon for club and
     * dismissed for zhenxuan. It also sets the self and club filter strings from title and
     * content. All boxes are unchecked first, so a null event leaves them unchecked with the
     * strings unchanged. It relies on initViews having set the checkbox fields.
     */
    private TypedObserver<DialogParams> conditionObserver = new TypedObserver<DialogParams>() {

        @Override
        public void notify(DialogParams params) {
            this.handleEvent(params);
        }

        @Override
        public Class<DialogParams> getType() {
            return DialogParams.class;
        }

        public void handleEvent(DialogParams event){
            selfCheckBox.setChecked(false);
            clubCheckBox.setChecked(false);
            zhenxuanCheckBox.setChecked(false);
            if (event == null) {
               return;
            }
            selfCheckBox.setChecked(event.cancelable);
            clubCheckBox.setChecked(event.showIcon);
            zhenxuanCheckBox.setChecked(event.dismissed);
            selfFilter = event.title;
            clubFilter = event.content;
        }
    };

    //自营filter
    private CheckBox selfCheckBox;
    /**
     * These filter strings are set by the checkbox clicks, the clear button or conditionObserver,
     * and copied into the posted ConditionFilter. Each one is null until one of those runs.
     */
    private String selfFilter;
    //酒庄团购filter
    private CheckBox clubCheckBox;
    private String clubFilter;
    //甄选filter
    private CheckBox zhenxuanCheckBox;
    private String zhenxuanFilter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_goods_condition, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = activity;
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        EventBus.register(brandObserver);
        EventBus.register(conditionObserver);
        initViews();
        bindListeners();
    }

    private void initViews() {
        //弹出层
        popupLayout = (RelativeLayout)rootView.findViewById(R.id.mPopupRl);

        //titlebar
        leftImageView = (ImageView)rootView.findViewById(R.id.titlebar_left_imageview);
        titleTextView = (TextView)rootView.findViewById(R.id.titlebar_text);
        titleTextView.setText(getResources().getString(R.string.condition));
        rightImageView = (ImageView)rootView.findViewById(R.id.titlebar_right_imageview);
        rightImageView.setVisibility(View.GONE);

        //选择排序方式
        typeLayout = (LinearLayout)rootView.findViewById(R.id.mTypeLL);
        selfCheckBox = (CheckBox) rootView.findViewById(R.id.mSelfLL);
        clubCheckBox = (CheckBox) rootView.findViewById(R.id.mClubLL);
        zhenxuanCheckBox = (CheckBox) rootView.findViewById(R.id.mJXZhenxuanLL);

        //筛选
        confirmTextView = (TextView)rootView.findViewById(R.id.titlebar_right_textview);
        confirmTextView.setText(getResources().getString(R.string.confirm));
        // Unlike the brand page, the confirm text is visible from the start, because this menu
        // always submits on confirm.
        confirmTextView.setVisibility(View.VISIBLE);
        hotBrandTextView = (TextView)rootView.findViewById(R.id.mHotBrandTV);
        letterSortTextView = (TextView)rootView.findViewById(R.id.mLetterSortTV);
        allLayout = (RelativeLayout)rootView.findViewById(R.id.mAllRL);
        brandListView = (ListView)rootView.findViewById(R.id.mBrandLV);
        clearButton = (Button)rootView.findViewById(R.id.mBtnClearCondition);
        brandAdapter = new ConditionAdapter(context);
        brandListView.setAdapter(brandAdapter);
    }

    private void bindListeners() {
        brandListView.setOnItemClickListener(this);
        hotBrandTextView.setOnClickListener(this);
        letterSortTextView.setOnClickListener(this);
        leftImageView.setOnClickListener(this);
        popupLayout.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        clubCheckBox.setOnClickListener(this);
        selfCheckBox.setOnClickListener(this);
        zhenxuanCheckBox.setOnClickListener(this);
    }

    private void loadCondition(String url) {
        // 获取品牌列表
        GoodsListFilterTask goodsListFilterTask = new GoodsListFilterTask(url);
        // The request's callback is registered under the activity's hash code.
        CallbackRegistry.addJsonCallback(context.hashCode(), goodsListFilterTask);
        ApiRequest<ConditionResultInfo> request = new ApiRequest<ConditionResultInfo>(goodsListFilterTask);
        request.setActivity(activity);
        request.request(new ResultCallback<ConditionResultInfo>() {

            @Override
            public void onUIError(int errorCode, String errorMessage) {
            }

            @Override
            public void onUIResult(RootResult<ConditionResultInfo> baseResult) {
                // A communication failure skips all the updates below.
                if (RootResult.isCommunicationOk(baseResult)) {
                    //点击其他的地方，类似滚动更新之类的，异步事件触发这个回调，还要防止空指针
                    if (!ConditionFragment.this.isAdded()) {
                        return;
                    }

                    ((ProductListActivity)activity).setMenuCanShow(true);

                    // On success, the data is prepared with handleDate, shown, and copied twice,
                    // so clear and back each start from the loaded state. On a business failure,
                    // all three references are reset from null and the server message is shown as
                    // a toast.
                    if (RootResult.isBusinessOk(baseResult)) {
                        conditionInfo = baseResult.mData;
                        conditionInfo.handleDate(context);
                        brandAdapter.setConditionInfo(conditionInfo);
                        clearBaseInfo = CommonUtils.convertType(ConditionResultInfo.class, conditionInfo);
                        savedConditionInfo = CommonUtils.convertType(ConditionResultInfo.class, conditionInfo);
                    } else if(baseResult != null){
                        conditionInfo = null;
                        clearBaseInfo = CommonUtils.convertType(ConditionResultInfo.class, conditionInfo);
                        savedConditionInfo = CommonUtils.convertType(ConditionResultInfo.class, conditionInfo);
                        String msg = RootResult.getErrorMessage(baseResult);
                        ToastHelper.showText(msg);
                    }
                }
            }
        }, ConditionResultInfo.class);
    }

    /**
     * Colors the child at index pos red and every other child black; every child of tabs must be a
     * TextView. sortMode is passed as pos, so 0 marks the first child and 2 the third.
     */
    private void highlightTab(LinearLayout tabs, int pos){
        for(int i = 0; i < tabs.getChildCount(); i++){
            TextView tab = (TextView)tabs.getChildAt(i);
            if(i == pos){
                tab.setTextColor(context.getResources().getColor(R.color.textview_red));
            }else {
                tab.setTextColor(context.getResources().getColor(R.color.textview_black));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into mAttrList, so the adapter's rows must match
        // that list one to one.
        if(conditionInfo != null && conditionInfo.mAttrList != null && conditionInfo.mAttrList.size() > 0){
            ((ProductListActivity)activity).showConditionNext(conditionInfo.mAttrList.get(position));
            //统计编程化数字
            if (ClickEventNames.PageSelectNames.selectNames.containsKey(conditionInfo.mAttrList.get(position).mId)) {
                StatisticsReporter
                        .trackEventOnly(ClickEventNames.PageSelectNames.selectNames.get(conditionInfo.mAttrList.get(position).mId));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_imageview:
                // Back discards unconfirmed edits by copying the saved state into conditionInfo,
                // then closes the menu.
                if (savedConditionInfo != null) {
                    conditionInfo = CommonUtils.convertType(ConditionResultInfo.class, savedConditionInfo);
                    brandAdapter.setConditionInfo(conditionInfo);
                }
                ((ProductListActivity)activity).closeMenu();
                break;
            case R.id.titlebar_right_textview:
                // Confirm saves a copy before submitting, so the next back restores this state.
                // With no loaded data, only the menu closes.
                savedConditionInfo = CommonUtils.convertType(ConditionResultInfo.class, conditionInfo);
                if (conditionInfo != null) {
                    submitCondition();
                }
                ((ProductListActivity)activity).closeMenu();
                break;

            //酒庄团购
            case R.id.mClubLL:
                // The checkbox has already toggled when the click arrives, so isChecked gives the
                // new state. Unchecking stores an empty filter string.
                if (clubCheckBox.isChecked()) {
                    clubFilter = "15:1";
                } else {
                    clubFilter = "";
                }
                break;

            //自营
            case R.id.mSelfLL:
                if (selfCheckBox.isChecked()) {
                    selfFilter = "14:1";
                } else {
                    selfFilter = "";
                }
                break;

            // 甄选商品
            case R.id.mJXZhenxuanLL:
                if (zhenxuanCheckBox.isChecked()) {
                    zhenxuanFilter = "16:1";
                } else {
                    zhenxuanFilter = "";
                }
                break;

            //清除筛选条件
            case R.id.mBtnClearCondition:
                // Clear restores the loaded list only when one exists, but it always resets the
                // three checkboxes and their filter strings.
                if(conditionInfo != null){
                    conditionInfo = CommonUtils.convertType(ConditionResultInfo.class, clearBaseInfo);
                    if(brandAdapter != null){
                        brandAdapter.setConditionInfo(conditionInfo);
                    }
                }
                selfCheckBox.setChecked(false);
                selfFilter = "";
                clubCheckBox.setChecked(false);
                clubFilter = "";
                zhenxuanCheckBox.setChecked(false);
                zhenxuanFilter = "";
                break;

            //按热销商品排序
            case R.id.mHotBrandTV:
                // sortMode is read only by highlightTab in this class, so these taps change only
                // which tab is highlighted.
                sortMode = 0;
                highlightTab(typeLayout, sortMode);
                break;

            //按品牌名称拼音排序
            case R.id.mLetterSortTV:
                sortMode = 2;
                highlightTab(typeLayout, sortMode);
                break;

            default:
                break;
        }

    }

    /**
     * Only attributes with a selection contribute an item, in attribute order. The three filter
     * strings go into title, subtitle and key, and the checkbox states go into selected (club),
     * hasMore (self) and loading (zhenxuan). Nothing is posted when mAttrList is null.
     */
    private void submitCondition() {
        ConditionFilter conditionFilter = new ConditionFilter();
        conditionFilter.items = new ArrayList<>();
        if (conditionInfo.mAttrList != null) {
            for (int i = 0; i < conditionInfo.mAttrList.size(); i++) {
                if (conditionInfo.mAttrList.get(i).mCheckItem != null) {
                    conditionFilter.items.add(conditionInfo.mAttrList.get(i).mCheckItem);
                }
            }
            conditionFilter.title = selfFilter;
            conditionFilter.subtitle = clubFilter;
            conditionFilter.key = zhenxuanFilter;
            if (clubCheckBox.isChecked()) {
                conditionFilter.selected = true;
            } else {
                conditionFilter.selected = false;
            }
            if (selfCheckBox.isChecked()) {
                conditionFilter.hasMore = true;
            } else {
                conditionFilter.hasMore = false;
            }
            if (zhenxuanCheckBox.isChecked()) {
                conditionFilter.loading = true;
            } else {
                conditionFilter.loading = false;
            }
            //写进去
            EventBus.post(conditionFilter);
        }
    }

    /**
     * Redraws the brand list from conditionInfo, which the activity's openMenu may have replaced
     * with a copy of the saved one. Does nothing before initViews has created the adapter.
     */
    public void refreshBrandList() {
        if (brandAdapter != null) {
            brandAdapter.setConditionInfo(conditionInfo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(brandObserver);
        EventBus.unregister(conditionObserver);
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
        // Page open and close events are keyed by getPageName.
        StatisticsReporter.trackPageOpen(getPageName());
    }

    @Override
    public void onPageStop() {
        super.onPageStop();
        StatisticsReporter.trackPageClose(getPageName());
    }

    @Override
    public String getPageName() {
        return "ConditionFragment";
    }

    /**
     * Both slide checks return false, so this menu never allows sliding in either direction.
     */
    public boolean canSlideLeft() {
        return false;
    }

    public boolean canSlideRight() {
        return false;
    }
}
