/*
 * Lets the user find a place by typing a keyword, or pick one from saved search history, and hands
 * the chosen place back to other screens through EventBus. The single ListView holds one of two
 * adapters at a time. loadLinkId puts in the history adapter, whose rows report clicks through
 * onClick. searchPOIAsyn leads, via onPoiSearched, to showSearchResults, which puts in a result
 * adapter handled by onItemClick. Both paths end in onHistorySelected, which saves the place to
 * the local history table in the background, posts it and closes the activity.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dormenex.client.adapter.FilterableMapAdapter;
import com.dormenex.client.adapter.MapHistoryAdapter;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.dbbean.O2OMapLocationHistorySearch;
import com.dormenex.client.fragment.O2OMainHomeFragment;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.AddressMapLocationResult;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.widget.ClearEditText;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.db.DbManager;
import com.elderio.ui.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 输入提示activity界面
 */
public class MapInputTipsActivity extends AppCompatBaseActivity implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener {
    /**
     * Intent extra keys; loadSourceExtra reads the city extra through the literal "city", which
     * equals KEY_CITY, and the point through KEY_LATLONPOINT.
     */
    public final static String KEY_CITY = "city";
    public final static String KEY_LATLONPOINT = "LatLonPoint";

    private ImageView backButton;
    private ClearEditText inputEditText;
    private ListView inputListView;
    private String city = "北京";
    /**
     * Centre of the keyword search; while it is null, searchPOIAsyn sends nothing, so typing only
     * hides the history block.
     */
    private LatLonPoint location;
    /**
     * Holds the most recently sent query; onPoiSearched drops any response whose query is not
     * equal to it.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private View searchLayout;
    private View clearHistoryButton;
    private boolean isFromOrderConfirm;//是否来自订单确认页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_input_tip);
        loadSourceExtra();
        // 绑定listView控件
        inputListView = (ListView) findViewById(R.id.inputlist);

        //绑定返回按钮
        backButton = (ImageView) findViewById(R.id.title_back);
        backButton.setOnClickListener(this);

        // 绑定inpu控件
        inputEditText = (ClearEditText) findViewById(R.id.input_edittext);
        inputEditText.addTextChangedListener(this);

        //绑定搜索历史、清楚按钮
        searchLayout = findViewById(R.id.mSearchLayout);
        clearHistoryButton = findViewById(R.id.mSearchClearHistory);
        clearHistoryButton.setOnClickListener(this);

        loadLinkId();
    }

    private void loadSourceExtra() {
        // 读取传入参数
        city = getIntent().getStringExtra("city");
        location = getIntent().getParcelableExtra(
                KEY_LATLONPOINT);
        isFromOrderConfirm = getIntent().getBooleanExtra("isFromOrderConfirm", false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String newText = s.toString().trim();
        // Clearing the field, or leaving only spaces, swaps the list back to the history adapter
        // instead of searching.
        if (TextUtils.isEmpty(newText)) {
            loadLinkId();
        } else {
            searchLayout.setVisibility(View.GONE);
            searchPOIAsyn(newText);
        }
    }

    /**
     * POI搜索API
     */
    public void searchPOIAsyn(String keyWord) {
        try {
            if (location != null) {
                // 按关键字搜索，类型和城市为空
                query = new PoiSearch.Query(keyWord, "", "");
                query.setPageSize(20);// 设置每页最多返回多少条poiitem
                query.setPageNum(1);// 设置查第一页

                poiSearch = new PoiSearch(this, query);
                poiSearch.setOnPoiSearchListener(this);
                //设置周边搜索的中心点以及半径（单位：米），结果按离中心点的距离排序
                poiSearch.setBound(new PoiSearch.SearchBound(location, 5000000, true));
                poiSearch.searchPOIAsyn();// 异步搜索
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows here come from showSearchResults, so the keys match the maps built there; this
        // listener is only attached while search results are shown.
        Map<String, String> historyMap = (Map<String, String>) parent.getAdapter().getItem(position);
        O2OMapLocationHistorySearch history = new O2OMapLocationHistorySearch();
        history.mName = historyMap.get("name");
        history.mAddress = historyMap.get("address");
        history.mLatitude = historyMap.get("latitude");
        history.mLongitude = historyMap.get("longitude");
        history.mAdcode = historyMap.get("adcode");
        onHistorySelected(history);

    }

    //选择某条历史记录
    private void onHistorySelected(O2OMapLocationHistorySearch history) {
        // Saving is queued before finish(), so it runs on the background executor after the screen
        // closes.
        saveHistory(this, history);
        if (isFromOrderConfirm) {
            EventBus.post(history);
        } else {
            AddressMapLocationResult result = new AddressMapLocationResult(history.mName, new LatLonPoint(StringUtils.toDouble(history.mLatitude, 0), StringUtils.toDouble(history.mLongitude, 0)));
            // Limits which receivers accept this event to the listed screens.
            result.setAllowedTypes(AddressMapSelectActivity.class, PoiKeywordSearchActivity.class, O2OMainHomeFragment.class, O2oAddressSelectActivity.class);
            // title carries the adcode, which for search results holds the POI city code.
            result.title = history.mAdcode;
            result.keyword = history.mName;
            EventBus.post(result);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back://返回
                finish();
                break;
            case R.id.mSearchClearHistory://清除历史记录
                // The first listener slot is null, so Cancel only closes the dialog; the second
                // slot deletes the history.
                ConfirmDialog.showTwoButtons(activity, "确认删除所有历史记录", R.string.cancel, R.string.sure, new View.OnClickListener[]{
                        null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes every history row on the UI thread, then reloads, which
                                // hides the history block because the list is now empty.
                                DbManager.deleteAll(AppContext.getContext(), new O2OMapLocationHistorySearch());
                                loadLinkId();
                            }
                        }
                });
                break;
            case R.id.mHistoryItem://选择某条历史记录
                // The history adapter tags each row with its record; clicks on rows without a
                // record tag are ignored.
                Object obj = v.getTag(R.id.item_data);
                if (obj != null && obj instanceof O2OMapLocationHistorySearch) {
                    onHistorySelected((O2OMapLocationHistorySearch) obj);
                }
                break;
        }
    }

    //加载历史记录列表
    private void loadLinkId() {
        // Loads all history rows newest first, because _id grows with each insert.
        List<O2OMapLocationHistorySearch> histories = DbManager.queryList(AppContext.getContext(), O2OMapLocationHistorySearch.class, "", new String[0], "_id desc");
        MapHistoryAdapter historyAdapter = new MapHistoryAdapter(this);
        historyAdapter.setItemClickListener(this);
        historyAdapter.setHistory(histories);

        // History rows send their clicks through onClick, so the item listener from a previous
        // search is removed to stop onItemClick from casting a history item to a map.
        inputListView.setOnItemClickListener(null);
        inputListView.setAdapter(historyAdapter);
        // The history header and clear button show only when at least one record exists.
        searchLayout.setVisibility(histories == null || histories.isEmpty() ? View.GONE : View.VISIBLE);
    }

    //在后台保存选中的地址历史记录
    private void saveHistory(final Context context, final O2OMapLocationHistorySearch item) {
        if (null == item) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Removes any stored row equal to the item before inserting it, so picking the
                // same place again moves it to the top instead of duplicating it.
                DbManager.deleteByExample(context, item);// 先删除，防止重复
                DbManager.insert2(AppContext.getContext(), item);
                List<O2OMapLocationHistorySearch> historyList = DbManager.queryList(AppContext.getContext(), O2OMapLocationHistorySearch.class, "", new String[0], "_id desc");
                int size = historyList.size();
                // With 25 rows, the loop deletes indices 24 down to 21 and keeps indices 0 to 20,
                // the 21 newest.
                if (historyList.size() > 20) {
                    for (int i = size - 1; i > 20; i--) {
                        DbManager.deleteByExample(context, historyList.get(i));
                    }
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Only code 1000 is handled as success; any other code is shown to the user as a toast of
        // the raw number.
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Responses to older keystrokes carry a different query and are skipped, so a slow
                // reply cannot overwrite newer results.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    showSearchResults(result.getPois());

                }
            } else {
                // Passing null builds no adapter, so the list keeps whatever it showed before and
                // only the toast appears.
                showSearchResults((ArrayList<PoiItem>) null);
                ToastHelper.showText("对不起，没有搜索到相关数据！");
            }
        } else {
            ToastHelper.showText(String.valueOf(rcode));
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rcode) {
    }

    /**
     * Converts each non-null POI into a map and shows the names, addresses and formatted distances
     * in a new FilterableMapAdapter; a null list leaves the view untouched.
     */
    private void showSearchResults(ArrayList<PoiItem> result) {
        List<Map<String, Object>> dataList = new ArrayList<>();
        if (result != null) {
            int len = result.size();
            for (int i = 0; i < len; i++) {
                PoiItem item = result.get(i);
                if (item != null) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("adcode", item.getCityCode());
                    data.put("name", item.getTitle());
                    data.put("address", item.getSnippet());
                    data.put("latitude", String.valueOf(item.getLatLonPoint().getLatitude()));
                    data.put("longitude", String.valueOf(item.getLatLonPoint().getLongitude()));
                    // Distance is in metres: 850 shows as "850m", and 2345 shows as 2345/1000 =
                    // 2.345, formatted to one decimal as "2.3km".
                    int distanceInt = item.getDistance();
                    data.put("distanceFloat", item.getDistance());
                    DecimalFormat df = new DecimalFormat("0.0");
                    data.put("distance", distanceInt < 1000 ? distanceInt + "m" : df.format((float) distanceInt / 1000) + "km");
                    dataList.add(data);
                }
            }
            // 设置适配器
            String[] from = new String[]{"name", "address", "distance"};
            int[] to = new int[]{R.id.mTitle, R.id.mAddress, R.id.mDistance};
            FilterableMapAdapter adapter = new FilterableMapAdapter(getApplicationContext(), dataList, R.layout.item_map_search_layout, from, to);
            // Switches the list to item-click handling, because these rows carry no tags for
            // onClick.
            inputListView.setOnItemClickListener(this);
            inputListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getPageName() {
        // No page name is reported for this screen.
        return null;
    }

}
