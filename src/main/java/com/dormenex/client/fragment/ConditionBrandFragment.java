/*
 * Shows the options of one filter attribute taken from the fragment arguments and records the
 * user's pick in that attribute's mCheckItem, then returns to ProductListActivity through
 * showCondition and notifyCondition. The attribute with id "4" gets two price inputs, and
 * PriceWatcher swaps between a typed range and the preset options. The confirm action turns the
 * typed text into a ListItem. The attribute with id "1" can switch between a plain list
 * (BrandConditionAdapter) and a letter-grouped list with a SideBar index (BrandIndexAdapter), and
 * the chosen mode is stored in UserSession. Every listener reads and mutates the same attrItem, so
 * the flags they set are what the activity sees afterwards.
 */
package com.dormenex.client.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.result.ConditionResultInfo;
import com.dormenex.api.result.ConditionResultInfo.AttrListItem;
import com.dormenex.api.result.ConditionResultInfo.BrandListItem;
import com.dormenex.api.result.ConditionResultInfo.ListItem;
import com.dormenex.api.result.ItemPrice;
import com.dormenex.client.adapter.BrandConditionAdapter;
import com.dormenex.client.adapter.BrandIndexAdapter;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.ui.ProductListActivity;
import com.dormenex.client.widget.PinnedHeaderListView.PinnedHeaderListView;
import com.dormenex.client.widget.SideBar;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌选择
 *
 */
public class ConditionBrandFragment extends BaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, SideBar.OnTouchingLetterChangedListener {
    private View rootView;
    //Titlebar
    private ImageView leftImageView;
    private TextView titleTextView;
    private TextView confirmTextView;
    private RelativeLayout titleLayout;
    //ListView Adapter
    private BrandConditionAdapter brandAdapter;
    private RadioGroup brandTypeGroup;
    private RadioButton hotBrandRadio;
    private RadioButton letterSortRadio;
    private ListView itemListView;

    //存放所有字母和对应的列表项
    private ArrayList<BrandListItem> brandItems;
    /**
     * Mirrors which radio button is checked. loadAttr seeds it from UserSession and
     * onCheckedChanged writes it back, so the chosen list mode is restored the next time an
     * attribute with id "1" is loaded.
     */
    private boolean brandLetterMode = false;

    //按字母排序
    private SideBar sideBar;
    private PinnedHeaderListView letterListView;
    private BrandIndexAdapter letterAdapter;
    private RelativeLayout letterLayout;
    /**
     * The attribute being edited, read from the arguments in loadAttr. The click handlers and the
     * price watcher write selection state straight into this object instead of keeping their own
     * copy. It stays null when the argument is missing.
     */
    private ConditionResultInfo.AttrListItem attrItem;

    //价格输入框
    private LinearLayout priceLayout;
    private EditText minPriceEdit;
    private EditText maxPriceEdit;
    private TextView letterHintText;
    /**
     * Index in attrItem.mListItems of the preset option that PriceWatcher unchecked when price
     * typing began, so that option can be checked again once both inputs are cleared. It starts at
     * 0 and keeps its old value when no option was checked at the time of typing.
     */
    private int lastSelectedIndex;

    private LinearLayout touchLayout;
    private RelativeLayout popupLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_condition_select, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views must exist before listeners are bound. Listeners are bound before loadAttr, so the
        // setChecked and setText calls made there already reach onCheckedChanged (when a radio's
        // state actually changes) and PriceWatcher, which set up the visible list and the confirm
        // button.
        initViews();
        bindListeners();
        loadAttr();
    }

    private void initViews() {

        //触摸
        touchLayout = (LinearLayout)rootView.findViewById(R.id.ll_touch);
        //弹出层
        popupLayout = (RelativeLayout) rootView.findViewById(R.id.mPopupRl);
        //titlebar
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.content_layout_title);
        leftImageView = (ImageView) rootView.findViewById(R.id.titlebar_left_imageview);
        titleTextView = (TextView) rootView.findViewById(R.id.titlebar_text);
        itemListView = (ListView) rootView.findViewById(R.id.mConditionItemLv);
        brandTypeGroup = (RadioGroup) rootView.findViewById(R.id.mBrandTypeRG);
        hotBrandRadio = (RadioButton) rootView.findViewById(R.id.mHotBrandRB);
        letterSortRadio = (RadioButton) rootView.findViewById(R.id.mLetterSortRB);
        confirmTextView = (TextView) rootView.findViewById(R.id.titlebar_right_textview);
        confirmTextView.setText(getResources().getString(R.string.confirm));
        confirmTextView.setVisibility(View.GONE);
        sideBar = (SideBar) rootView.findViewById(R.id.mSideBarLetter);
        letterListView = (PinnedHeaderListView) rootView.findViewById(R.id.mLetterPListView);
        letterLayout = (RelativeLayout) rootView.findViewById(R.id.mRelaLetterContent);
        // 价格
        priceLayout = (LinearLayout) rootView.findViewById(R.id.ll_input_price);
        minPriceEdit = (EditText) rootView.findViewById(R.id.mMinPriceEdit);
        maxPriceEdit = (EditText) rootView.findViewById(R.id.mMaxPriceEdit);
        letterHintText = (TextView) rootView.findViewById(R.id.tv_dislog);
        // While the side bar is touched, it shows the current letter in this hint view.
        sideBar.setTextView(letterHintText);
        letterAdapter = new BrandIndexAdapter(activity);
        letterListView.setAdapter(letterAdapter);
        // letterClickListener and itemClickListener are field initialisers that run when the
        // fragment is constructed, so they are already set when they are handed to the adapters
        // here.
        letterAdapter.setItemClickListener(letterClickListener);
        brandAdapter = new BrandConditionAdapter(activity);
        brandAdapter.setClickListener(itemClickListener);
        itemListView.setAdapter(brandAdapter);
    }

    private void bindListeners() {

        touchLayout.setOnClickListener(this);
        //titlebar
        leftImageView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
        //popup
        popupLayout.setOnClickListener(this);
        brandTypeGroup.setOnCheckedChangeListener(this);
        //右侧字母栏
        sideBar.setOnTouchingLetterChangedListener(this);
        // Each input gets its own watcher instance, but both watchers test the two fields
        // together. An edit to either box therefore decides the confirm button's visibility and
        // the preset checks.
        minPriceEdit.addTextChangedListener(new PriceWatcher());
        maxPriceEdit.addTextChangedListener(new PriceWatcher());
    }

    /**
     * 从参数中读取一条attr，显示该attr对应的选项
     */
    public void loadAttr() {
        // 读取attr
        attrItem = (AttrListItem) getArguments().getSerializable("attrListItem");
        // Without an attribute, the page keeps the inflated layout as it is, and brandAdapter is
        // never given an attr.
        if (attrItem == null) {
            return;
        }
        // 显示名称
        titleTextView.setText(attrItem.mName);
        // Id "4" shows the price inputs. They are prefilled only when the current selection was
        // typed in (mIsInput). For example, a check item with mMixPrice 100 and no mMaxPrice puts
        // "100" in the min box and leaves the max box empty. Each setText fires PriceWatcher,
        // which then shows the confirm button.
        if ("4".equals(attrItem.mId)) {
            priceLayout.setVisibility(View.VISIBLE);
            if(attrItem.mCheckItem != null && attrItem.mCheckItem.mIsInput){
                if (attrItem.mCheckItem.mMixPrice != null) {
                    minPriceEdit.setText(Integer.toString(attrItem.mCheckItem.mMixPrice.mPrice));
                }else {
                    minPriceEdit.setText("");
                }
                if (attrItem.mCheckItem.mMaxPrice != null) {
                    maxPriceEdit.setText(Integer.toString(attrItem.mCheckItem.mMaxPrice.mPrice));
                }else {
                    maxPriceEdit.setText("");
                }
            }
        } else {
            priceLayout.setVisibility(View.GONE);
            // 处理品牌排序
            if ("1".equals(attrItem.mId)) {
                // Restores the last chosen list mode. Checking a radio fires onCheckedChanged,
                // which shows the matching list and writes the mode back to UserSession.
                brandLetterMode = UserSession.isBrandLetterMode();
                if (brandLetterMode) {
                    letterSortRadio.setChecked(brandLetterMode);
                } else {
                    hotBrandRadio.setChecked(!brandLetterMode);
                }
                brandTypeGroup.setVisibility(View.VISIBLE);
                if (attrItem.mBrandLists != null) {
                    brandItems = attrItem.mBrandLists;
                    // Adds one side-bar letter per BrandListItem, in list order. The side bar
                    // therefore lines up with the groups that onTouchingLetterChanged walks to
                    // find a row.
                    List<String> letters = new ArrayList<>();
                    for (int i = 0; i < brandItems.size(); i++) {
                        letters.add(brandItems.get(i).mLetterName);
                    }
                    Object[] oArray = letters.toArray();
                    sideBar.setB(oArray);
                   letterAdapter.setBrands(brandItems);
                }
            }else {
                // Any other attribute uses only the plain list, with no mode switch and no side
                // bar.
                letterLayout.setVisibility(View.GONE);
                brandTypeGroup.setVisibility(View.GONE);
                itemListView.setVisibility(View.VISIBLE);
            }
        }
        //品牌的按钮展示
        brandAdapter.setAttr(attrItem);
    }


    /**
     * 点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //触摸
            case R.id.ll_touch:
            // These views have this listener, but clicks on them do nothing.
            case R.id.content_layout_title:
                break;
            // Back leaves attrItem as it is and returns to the condition menu, asking it to redraw
            // from the current selection flags.
            case R.id.titlebar_left_imageview:
                DeviceUtils.hideKeyboard(leftImageView);
                ((ProductListActivity)activity).showCondition();
                ((ProductListActivity)activity).notifyCondition(); // 通知数据适配器改变
                break;

            //确认价格
            case R.id.titlebar_right_textview:
                DeviceUtils.hideKeyboard(confirmTextView);
                // The old selection is cleared first. If the range check below returns early, the
                // attribute is left with no selection.
                if (attrItem.mCheckItem != null) {
                    attrItem.mCheckItem = null;
                }
                //直接填入
                ItemPrice mixPrice = new ItemPrice();
                ItemPrice maxPrice = new ItemPrice();
                ListItem priceItem = new ListItem();
                String priceString = "";
                // An empty minimum counts as 0. An empty maximum gives an open range, labelled
                // with the minimum plus the "above" string and with no mMaxPrice. Otherwise the
                // label is "min-max" plus the currency string. For example, min 100 and max 300
                // give "100-300" followed by R.string.yuan, and an empty min with max 50 gives
                // "0-50" followed by it.
                if(TextUtils.isEmpty(minPriceEdit.getText().toString())){
                    mixPrice.mPrice = 0;
                }else {
                    mixPrice.mPrice = StringUtils.parseInt((Object) minPriceEdit.getText().toString());
                }
                
                if(TextUtils.isEmpty(maxPriceEdit.getText().toString())){
                    priceString = mixPrice.mPrice + getString(R.string.above);
                }else {
                    maxPrice.mPrice = StringUtils.parseInt((Object) maxPriceEdit.getText().toString());
                    //不让结束价格小于开始价格
                    if(maxPrice.mPrice < mixPrice.mPrice){
                        ToastHelper.showText(getString(R.string.end_mast_bigger_than_start));
                        return;
                    }
                    priceString = mixPrice.mPrice+"-"+ maxPrice.mPrice+getString(R.string.yuan);
                    priceItem.mMaxPrice = maxPrice;
                }

                // The built item is marked as a typed price (mIsInput), so loadAttr can prefill
                // both boxes from it when the page is shown again.
                priceItem.mIsPrice = true;
                priceItem.mIsInput = true;
                priceItem.mPrice = priceString;
                priceItem.mMixPrice = mixPrice;

                // 如果输入为空，那么不存储输入
                if (priceItem.mMaxPrice == null && priceItem.mMixPrice == null) {
                    attrItem.mCheckItem = null;
                }else {
                    attrItem.mCheckItem = priceItem;
                }
                ((ProductListActivity)activity).showCondition();
                ((ProductListActivity)activity).notifyCondition(); // 通知数据适配器改变
                
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 	品牌展示方式：按热销品牌和按字母排序
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch shows one of the two lists and records the mode in the attribute. The mode
        // is persisted after the switch, so an unknown id just writes the unchanged mode back to
        // UserSession.
        switch (checkedId) {
            case R.id.mHotBrandRB:
                letterLayout.setVisibility(View.GONE);
                itemListView.setVisibility(View.VISIBLE);
                attrItem.mIsBrandLetter = false;
                brandLetterMode = attrItem.mIsBrandLetter;
                break;
            case R.id.mLetterSortRB:
                letterLayout.setVisibility(View.VISIBLE);
                itemListView.setVisibility(View.GONE);
                attrItem.mIsBrandLetter = true;
                brandLetterMode = attrItem.mIsBrandLetter;
                break;

            default:
                break;
        }
        UserSession.setBrandLetterMode(brandLetterMode);
    }

    /**
     * 品牌 按字母排序 列表点击
     */
    private android.view.View.OnClickListener letterClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Adapters attach the ListItem to each row view under R.id.item_data. A view without
            // that tag is ignored.
            ListItem item = (ListItem) v.getTag(R.id.item_data);
            if (item != null) {
                attrItem.mCheckItem = item;
                // Clicking a brand that is already checked only returns to the menu, keeping the
                // selection as it is.
                if (attrItem.mCheckItem.mIsItemCheck) {
                    ((ProductListActivity)activity).notifyCondition();
                    ((ProductListActivity)activity).showCondition();
                } else {
                    //统计
                    StatisticsReporter
                            .trackEventOnly(item.mName);

                    // Unchecks every letter-group item except the clicked one. The clicked item is
                    // located by position, not identity: mParentIndex is its group's index in
                    // mBrandLists, and mIndex is its index in that group's mLetterLists. When
                    // those indices match, at most one brand stays checked across all groups.
                    if (attrItem != null && attrItem.mBrandLists != null) {
                        for (int i = 0; i < attrItem.mBrandLists.size(); i++) {
                            BrandListItem brandItem = attrItem.mBrandLists.get(i);
                            if (brandItem != null && brandItem.mLetterLists != null) {
                                if (i == item.mParentIndex) {
                                    for (int j = 0; j < brandItem.mLetterLists.size(); j++) {
                                        if (j != item.mIndex) {
                                            brandItem.mLetterLists.get(j).mIsItemCheck = false;
                                        }
                                    }
                                } else {
                                    for (int j = 0; j < brandItem.mLetterLists.size(); j++) {
                                        brandItem.mLetterLists.get(j).mIsItemCheck = false;
                                    }
                                }
                            }
                        }
                    }
                    // The item is set checked after the loop, so it ends up checked even if its
                    // stored indices do not match its actual place.
                    item.mIsItemCheck = true;
                    ((ProductListActivity)activity).notifyCondition();
                    ((ProductListActivity)activity).showCondition();
                }
            }
        }
    };

    /**
     * 品牌 热销品牌排序 列表项点击
     */
    private android.view.View.OnClickListener itemClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Rows carry their ListItem in the R.id.item_data tag. Untagged views are ignored.
            ListItem item = (ListItem) v.getTag(R.id.item_data);
            if (item != null) {
                // A price option picked from the list carries no typed bounds, so its min and max
                // prices are cleared.
                if (item.mIsPrice) {
                    item.mMixPrice = null;
                    item.mMaxPrice = null;
                }
                if (attrItem != null) {
                    // The "all" option means no filter, which is stored as a null mCheckItem.
                    if (item.mIsAll) {
                        attrItem.mCheckItem = null;
                    } else {
                        attrItem.mCheckItem = item;
                    }
                    
                    // A second click on the checked item only returns to the menu.
                    if (item.mIsItemCheck) {
                        ((ProductListActivity)activity).notifyCondition();
                        ((ProductListActivity)activity).showCondition();
                    }else {

                        //item变限制性色
                        item.mIsItemCheck = true;

                        // 统计
                        StatisticsReporter.trackEventOnly(item.mName);

                        // Finds the clicked item's own list by containment, trying mTextListItems
                        // first and then mListItems. Every other entry of that list is unchecked.
                        // indexOf returns the first equal entry, so that is the position the loop
                        // skips.
                        if (attrItem.mTextListItems != null) {

                            if (attrItem.mTextListItems.contains(item)) {

                                int itemPosition = attrItem.mTextListItems.indexOf(item);

                                for (int i = 0;i< attrItem.mTextListItems.size();i++) {

                                    if (i == itemPosition) {
                                        continue;
                                    }

                                    ListItem tmpListItem = attrItem.mTextListItems.get(i);

                                    tmpListItem.mIsItemCheck = false;

                                }

                            } else if (attrItem.mListItems != null) {

                                if (attrItem.mListItems.contains(item)) {

                                    int itemPosition = attrItem.mListItems.indexOf(item);

                                    for (int i = 0;i< attrItem.mListItems.size();i++) {

                                        if (i == itemPosition) {
                                            continue;
                                        }

                                        ListItem tmpListItem = attrItem.mListItems.get(i);

                                        tmpListItem.mIsItemCheck = false;

                                    }
                                }

                            }

                        }

                        ((ProductListActivity)activity).notifyCondition();
                        ((ProductListActivity)activity).showCondition();

                    }

                }

            }
        }
    };

    /**
     * 字母排序字母点击时，在字母列表中对应的位置
     */
    @Override
    public void onTouchingLetterChanged(String letter) {
        // Hides the keyboard so it does not cover the letter list while the side bar is used.
        DeviceUtils.hideKeyboard(sideBar);
        //首先获得position的位置
        int position = 0;
        // Each group before the touched letter adds one row for its header plus one per brand. For
        // example, with group A holding 3 brands and group B holding 2, touching B gives 1 + 3 =
        // 4, the row of B's header. A letter with no matching group ends at the total row count.
        if (brandItems != null) {
            for (int i = 0; i < brandItems.size(); i++) {
                if (!letter.equals(brandItems.get(i).mLetterName)) {

                    position++;
                } else {

                    break;
                }
                if (brandItems.get(i).mLetterLists != null) {
                    for (int j = 0; j < brandItems.get(i).mLetterLists.size(); j++) {
                        position++;
                    }
                }
            }
        }
        letterListView.setSelection(position);

    }

    /**
     * Keeps a typed price range and the preset price options mutually exclusive. Text in either
     * box unchecks the checked preset and shows confirm, and clearing both boxes brings that
     * preset back.
     */
    class PriceWatcher implements TextWatcher {

        /**
         * Example: presets [all, 0-100, 100-200] with index 1 checked. Typing "5" unchecks index
         * 1, sets lastSelectedIndex to 1, and shows confirm. Deleting the "5" checks index 1 again
         * and clears mCheckItem.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // 如果都为空，那么需要弹回默认值
            if (TextUtils.isEmpty(minPriceEdit.getText())
                    && TextUtils.isEmpty(maxPriceEdit.getText())) {
                // 选中热销品牌的默认选项
                confirmTextView.setVisibility(View.GONE);
                if (attrItem != null) {
                    // A flag is set only when lastSelectedIndex is inside the list. An
                    // out-of-range index leaves every preset unchecked.
                    if (attrItem.mListItems != null && attrItem.mListItems.size() > 0) {
                        // 如果输入条件变空，回到最后一个选择的选项
                        for (int i = 0; i < attrItem.mListItems.size(); i++) {
                            if (i == lastSelectedIndex) {
                                attrItem.mListItems.get(i).mIsItemCheck = true;
                                break;
                            }
                        }
                    }
                    // mCheckItem is cleared even though a preset is checked again, and the adapter
                    // redraws from the item flags.
                    attrItem.mCheckItem = null;
                    brandAdapter.setAttr(attrItem);
                }

            } else {
                confirmTextView.setVisibility(View.VISIBLE);
                // 首先获得已经被选中个item
                if (attrItem != null) {
                    if (attrItem.mListItems != null && attrItem.mListItems.size() > 0) {
                        // Only the first checked option is recorded and unchecked. Any later
                        // checked option keeps its flag.
                        for (int i = 0; i < attrItem.mListItems.size(); i++) {
                            if (attrItem.mListItems.get(i).mIsItemCheck) {
                                attrItem.mListItems.get(i).mIsItemCheck = false;
                                lastSelectedIndex = i;
                                break;
                            }
                        }
                    }
                    brandAdapter.setAttr(attrItem);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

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

    /**
     * Both slide checks return false, so this page never allows sliding in either direction.
     */
    public boolean canSlideLeft() {
        return false;
    }

    public boolean canSlideRight() {
        return false;
    }

    @Override
    public String getPageName() {
        return "ConditionBrandFragment";
    }
}
