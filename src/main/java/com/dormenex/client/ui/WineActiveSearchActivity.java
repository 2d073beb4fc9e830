/*
 * Runs the product search screen. On creation it reads the shop type, the statistics source info
 * and a shop name from the intent, then loads three things: hot-keyword tags and a hot-search hint
 * from the server, and the local search history from the database. Each change to the typed text
 * requests autocomplete suggestions, and those suggestions replace the content panel while the box
 * is non-empty. Every way of choosing a word ends in searchKeyword, which finishes the screen: the
 * search button, the keyboard action, a history row, a hot tag or a suggestion row. The shared
 * fields hotSearch, historySearches and typeIndex tie these paths to the loaded data and to click
 * tracking.
 */
package com.dormenex.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AssociateHistorySearch;
import com.dormenex.api.request.RemoveHistorySearchTask;
import com.dormenex.api.request.SearchHotKeywordTask;
import com.dormenex.api.request.ShopBoxHotWordsTask;
import com.dormenex.api.result.AutoWordResult;
import com.dormenex.api.result.DeleteWordResult;
import com.dormenex.api.result.HotKeyword;
import com.dormenex.api.result.HotSearch;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.AutoCompleteAdapter2;
import com.dormenex.client.adapter.HistorySearchAdapter;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.dbbean.HistorySearch;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.StatisticsSource;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.widget.CustomeEditView;
import com.dormenex.client.widget.FullListView;
import com.dormenex.client.widget.ObservableScrollView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.tagView.TagItem;
import com.dormenex.client.widget.tagView.TagListView;
import com.dormenex.client.widget.tagView.TagView;
import com.dormenex.db.DbManager;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class WineActiveSearchActivity extends BaseActivity implements View.OnClickListener, TagListView.OnTagClickListener {

    /**
     * Passed in through the "sourceInfo" intent extra, so it is Serializable. Each id is sent
     * through StatisticsReporter.trackEventOnly only when the extra was supplied. mSearchEventId
     * is sent on the search button and on suggestion rows, mSearchHotEventId on tag taps, and
     * mSearchRecentEventId on history rows.
     */
    public static class SearchSourceInfo implements Serializable {
        public String mSearchEventId; //搜索按钮点击
        public String mSearchHotEventId; //搜索热词按钮点击
        public String mSearchRecentEventId; //最近搜索点击
    }

    private ImageView backButton;
    private CustomeEditView searchEditView;
    private TagListView hotWordTagList;
    private LinearLayout hotWordLayout;
    private LinearLayout historyLayout;
    private FullListView historyListView;
    private ImageView clearButton;
    private ObservableScrollView contentScrollView;
    private FullListView autoCompleteListView;
    private ObservableScrollView autoCompleteScrollView;
    private HistorySearchAdapter historyAdapter;
    private AutoCompleteAdapter2 autoCompleteAdapter;
    /**
     * Hot keywords from the last successful loadHotKeywords response, turned into tags by
     * showHotKeywords.
     */
    private List<HotKeyword.HotKeywords> hotKeywords;
    /**
     * History rows ordered newest first ("_id desc"), replaced on every showHistory call.
     */
    private List<HistorySearch> historySearches;
    private TextView searchButton;

    private ConfirmDialog dialog;

    private JiuZhangSource statSource;
    private Activity thisActivity;

    /**
     * Latest autocomplete response. deleteAutoWord removes a deleted word from its list so the
     * adapter can be refilled without a new request.
     */
    private AutoWordResult autoWordResult;
    /**
     * Box hot-search response. Only its first item is ever read: it supplies the edit box hint,
     * and it decides whether a matching input is searched as a keyword or opened as an activity
     * URL.
     */
    private HotSearch hotSearch;

    private List<TagItem> hotTags;
    /**
     * Comes from the intent with a default of 1, and is sent with both hot-word requests.
     */
    private int shopType;
    /**
     * The four tracking arrays run in parallel, each with three entries in the same order, and are
     * indexed by typeIndex.
     */
    private String[] clickPageEvents; //页面点击事件
    private String[] clickFrameEvents; //框架点击事件
    private String[] clickHotEvents; //热点词点击事件
    private String[] clickRecentEvents; //最近点击事件
    /**
     * Derived from shopType in initData. Every tracking call checks that it lies within the array
     * bounds before using it.
     */
    private int typeIndex;
    /**
     * Picks the outcome in searchKeyword: true posts the keyword on the EventBus, false opens
     * ProductListActivity.
     */
    private boolean sendToObserver = false; //是否发送到观察者模式
    private SearchSourceInfo sourceInfo;
    private String shopName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisActivity = this;
        setContentView(R.layout.activity_wine_active_search);
        // shopType is read here, and the hot-word requests started from loadData depend
        // on it, so this must stay first.
        initData();
        findViews();
        bindListeners();
        // Creates historyAdapter. It must run after the views are found and before
        // loadData, whose showHistory calls historyAdapter.setItems.
        initHistoryList();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void findViews() {
        backButton = (ImageView) findViewById(R.id.titlebar_left_imageview);
        contentScrollView = (ObservableScrollView) findViewById(R.id.mScrolContent);
        searchButton = (TextView) findViewById(R.id.btn_begin_search);
        searchEditView = (CustomeEditView) findViewById(R.id.mCevSearchWord);
        searchEditView.setAutoShowSoftInput(true);
        // Text changes go to searchTextWatcher, which drives autocomplete. Keyboard actions go to
        // editorActionListener.
        searchEditView.setAutoComplteWatcher(searchTextWatcher);
        searchEditView.setEditorActionListener(editorActionListener);

        hotWordLayout = (LinearLayout) findViewById(R.id.ll_hot_word);
        // Both sections start hidden and are shown only once their data loads with at least one
        // entry.
        hotWordLayout.setVisibility(View.GONE);
        hotWordTagList = (TagListView) findViewById(R.id.taglistview_hotword);
        hotWordTagList.setTagViewLayout(R.layout.tag);
        hotWordTagList.setLimitLine(true);
        // Hot tags wrap over at most three lines.
        hotWordTagList.setLimitLineCount(3);
        historyLayout = (LinearLayout) findViewById(R.id.ll_history_search);
        historyLayout.setVisibility(View.GONE);
        historyListView = (FullListView) findViewById(R.id.lv_history_search);
        clearButton = (ImageView) findViewById(R.id.iv_clear_search);

        autoCompleteScrollView = (ObservableScrollView) findViewById(R.id.mLlAutoCon);
        autoCompleteListView = (FullListView) findViewById(R.id.mLvAutoCom);
        autoCompleteAdapter = new AutoCompleteAdapter2(thisActivity);
        // Clicks on a suggestion row's delete icon or word text both arrive at
        // autoCompleteClickListener, which switches on the view id.
        autoCompleteAdapter.setClickListener(autoCompleteClickListener);
        autoCompleteListView.setAdapter(autoCompleteAdapter);
    }

    private void initData() {
        clickPageEvents = new String[] {getString(R.string.jiujiu_click_wine_search_page),
                getString(R.string.jiujiu_click_grape_search),
                getString(R.string.jiujiu_click_foreign_search_page)};
        clickFrameEvents = new String[] {getString(R.string.jiujiu_click_wine_search_page_frame),
                getString(R.string.jiujiu_click_grape_search_frame),
                getString(R.string.jiujiu_click_foreign_search_frame)};
        clickHotEvents = new String[]{getString(R.string.jiujiu_click_wine_search_page_hot),
                getString(R.string.jiujiu_click_grape_search_hot),
                getString(R.string.jiujiu_click_foreign_search_hot)};
        clickRecentEvents = new String[] {getString(R.string.jiujiu_click_wine_search_page_recently),
                getString(R.string.jiujiu_click_grape_search_recently),
                getString(R.string.jiujiu_click_foreign_search_recently)};
        // Defaults to 1 when the caller passes no shop type.
        shopType = getIntent().getIntExtra("shopType", 1);
        sourceInfo = (SearchSourceInfo)getIntent().getSerializableExtra("sourceInfo");
        shopName = getIntent().getStringExtra("shopName");

        // Maps the shop type to an array index: 1→0, 2→1, 3→2, and 4→2, so types 3 and 4 share the
        // third events. Any other value falls outside 0–2; for example 5→4 and 0→-1. The bounds
        // checks then skip tracking for it.
        if (shopType == 4) {
            typeIndex = shopType - 2;
        } else {
            typeIndex = shopType - 1;
        }
        if (clickPageEvents.length > typeIndex && typeIndex >= 0) {
            TrackHelper.trackPageName(clickPageEvents[typeIndex]);
        }
    }

    private void loadData() {
        // Hot-keyword tags are requested only when the network is up. loadBoxHotWord does its
        // own silent check.
        if (NetworkHelper.isNetworkAvailable(thisActivity)) {
            loadHotKeywords();
        }
        loadBoxHotWord();
        showHistory();

    }

    @SuppressWarnings("unchecked")
    private void showHistory() {
        // Loads every history row with no filter, newest first.
        historySearches = DbManager.queryList(AppContext.getContext(), HistorySearch.class, "", new String[]{},
                "_id desc");
        // A null result leaves the section's visibility unchanged but is still handed to the
        // adapter.
        if (historySearches != null) {
            if (historySearches.size() > 0) {
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.GONE);
            }
        }
        historyAdapter.setItems(historySearches);
    }

    private void loadBoxHotWord() {

        // Offline, it returns without a request, so the hint stays at its layout default.
        if (!checkNetworkSilently())
            return;
        ShopBoxHotWordsTask shopBoxHotWordsTask = new ShopBoxHotWordsTask(shopType);
        // Callbacks are registered under this activity's hash code, alongside the same
        // setActivity(activity) used by every request here.
        CallbackRegistry.addJsonCallback(activity.hashCode(), shopBoxHotWordsTask);
        ApiRequest<HotSearch> apiRequest = new ApiRequest<HotSearch>(shopBoxHotWordsTask);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<HotSearch>() {

            @Override
            public void onUIError(int statusCode, String message) {
            }

            @Override
            public void onUIResult(RootResult<HotSearch> result) {
                // The response can arrive after the screen has finished, so UI updates are skipped
                // then.
                if (isFinishing()) {
                    return;
                }
                //显示搜索热词
                if (result != null && result.mSuccess == 1 && result.mData != null) {
                    hotSearch = result.mData;
                    List<HotSearch.HotSearchItem> hotSearchList = result.mData.mList;
                    if (hotSearchList != null && hotSearchList.size() > 0) {
                        // Only the first item becomes the hint, and an empty keyword falls back to
                        // the generic search_goods text. The search button later treats an empty
                        // box as a search for this hint only if the hint equals that first
                        // keyword.
                        if (TextUtils.isEmpty(hotSearchList.get(0).mKeyword)) {
                            searchEditView.getAutoCompleteTextView().setHint(R.string.search_goods);
                        } else {
                            searchEditView.getAutoCompleteTextView().setHint(hotSearchList.get(0).mKeyword);
                        }
                    }
                }
            }
        }, HotSearch.class);
    }

    private void loadHotKeywords() {
        SearchHotKeywordTask task = new SearchHotKeywordTask(shopType);
        CallbackRegistry.addJsonCallback(activity.hashCode(), task);
        ApiRequest<HotKeyword> apiRequest = new ApiRequest<HotKeyword>(task);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<HotKeyword>() {

            @Override
            public void onUIError(int statusCode, String message) {
            }

            @Override
            public void onUIResult(RootResult<HotKeyword> result) {
                // A communication failure is ignored silently. A business failure shows the
                // server's error message and hides the hot-word section.
                if (RootResult.isCommunicationOk(result)) {
                    if (isFinishing()) {
                        return;
                    }

                    if (RootResult.isBusinessOk(result)) {
                        HotKeyword hotKeywordResult = result.mData;
                        hotKeywords = hotKeywordResult.mHotKeywords;
                        // A null or empty list leaves the section hidden, as findViews set it.
                        if (hotKeywords != null && hotKeywords.size() > 0) {
                            hotWordLayout.setVisibility(View.VISIBLE);
                            showHotKeywords(hotKeywords);
                        }
                    } else {
                        if (result != null) {
                            ToastHelper.showText(RootResult.getErrorMessage(result));
                            hotWordLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }, HotKeyword.class);
    }

    /**
     * Called on every text change. Each response overwrites autoWordResult and the list, so the
     * response that arrives last is the one shown.
     */
    private void requestAutoComplete(String key) {
        AssociateHistorySearch assHistorySearch = new AssociateHistorySearch(key);
        CallbackRegistry.addJsonCallback(activity.hashCode(), assHistorySearch);
        ApiRequest<AutoWordResult> apiRequest = new ApiRequest<AutoWordResult>(assHistorySearch);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<AutoWordResult>() {

            @Override
            public void onUIResult(RootResult<AutoWordResult> result) {
                if (RootResult.isCommunicationOk(result)) {
                    if (isFinishing()) {
                        return;
                    }
                    if (RootResult.isBusinessOk(result)) {
                        autoWordResult = result.mData;
                        showAutoComplete(autoWordResult);
                    }
                }
            }

            @Override
            public void onUIError(int statusCode, String message) {
            }
        }, AutoWordResult.class);
    }

    /**
     * Swaps the suggestion panel in for the content panel whenever a list is present, even an
     * empty one. A missing result or list changes nothing.
     */
    private void showAutoComplete(AutoWordResult autoWordResult) {
        if (autoWordResult.mResult != null && autoWordResult.mResult.mList != null) {
            autoCompleteAdapter.setWords(autoWordResult.mResult.mList);
            autoCompleteScrollView.setVisibility(View.VISIBLE);
            contentScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes a suggested word on the server by name. A result of 0 shows a failure toast. A
     * result of 1 also drops the word from the cached suggestions and from local history, then
     * reloads the history section.
     */
    private void deleteAutoWord(final AutoWordResult.AutoComWord item) {
        RemoveHistorySearchTask removeTask = new RemoveHistorySearchTask(item.mName);
        CallbackRegistry.addJsonCallback(activity.hashCode(), removeTask);
        ApiRequest<DeleteWordResult> apiRequest = new ApiRequest<DeleteWordResult>(removeTask);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<DeleteWordResult>() {

            @Override
            public void onUIError(int statusCode, String message) {
            }

            @Override
            public void onUIResult(RootResult<DeleteWordResult> result) {
                if (isFinishing()) {
                    return;
                }
                if (RootResult.isBusinessOk(result)) {
                    if (result.mData.mResult == 0) {
                        ToastHelper.showText(getString(R.string.delete_defeat));
                    }
                    if (1 == result.mData.mResult) {
                        if (autoWordResult != null && autoWordResult.mResult != null
                                && autoWordResult.mResult.mList != null
                                && autoWordResult.mResult.mList.contains(item)) {

                            autoWordResult.mResult.mList.remove(item);
                            autoCompleteAdapter.setWords(autoWordResult.mResult.mList);
                        }
                        // Matches by word, so every local history row holding this word is
                        // removed.
                        DbManager.deleteWhere(AppContext.getContext(), HistorySearch.class,
                                "hisWord = ?", new String[]{item.mName});
                        showHistory();
                    }
                }
            }
        }, DeleteWordResult.class);
    }

    /**
     * Builds one tag per keyword, with the list index as the tag id. The text color is parsed from
     * the server value through CommonUtils.parseColorOrDefault. The keyword's activity URL is
     * stored as the tag's object, and onTagClick reads it back to choose between opening a URL and
     * searching.
     */
    private void showHotKeywords(List<HotKeyword.HotKeywords> hotKeywords) {
        hotTags = new ArrayList<TagItem>();
        for (int i = 0; i < hotKeywords.size(); i++) {
            TagItem tag1 = new TagItem();
            tag1.setTagId(i);
            tag1.setChecked(false);
            tag1.setText(hotKeywords.get(i).mKeyword);
            tag1.setTextColor(CommonUtils.parseColorOrDefault(thisActivity, hotKeywords.get(i).mColor));
            tag1.setTag(hotKeywords.get(i).mActivityUrl);
            hotTags.add(tag1);
        }
        hotWordTagList.setTags(hotTags);
    }

    private void initHistoryList() {
        historyAdapter = new HistorySearchAdapter(thisActivity);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (sourceInfo != null) {
                    StatisticsReporter.trackEventOnly(sourceInfo.mSearchRecentEventId);
                }
                // The row position indexes the list last loaded by showHistory.
                String mKeyWord = historySearches.get(position).mHisWord;
                if (!TextUtils.isEmpty(mKeyWord)) {
                    if (clickPageEvents.length > typeIndex && typeIndex >= 0) {
                        TrackHelper.trackClick(clickPageEvents[typeIndex], clickRecentEvents[typeIndex]);
                    }
                    // The tapped word is saved before branching, so it moves to the top of history
                    // even when an activity URL is opened instead.
                    saveHistoryWord(mKeyWord);
                    // When the tapped word equals the first hot-search keyword, that item's type
                    // decides. KEYWORDS searches the tapped word, and ACTIVITY_URL opens the
                    // item's mText. Any other type leaves the screen open with nothing done.
                    if (hotSearch != null && hotSearch.mList != null && hotSearch.mList.size() > 0) {
                        if (mKeyWord.equals(hotSearch.mList.get(0).mKeyword)) {
                            if ("KEYWORDS".equals(hotSearch.mList.get(0).mSearchType)) {
                                searchKeyword(mKeyWord);
                            } else if ("ACTIVITY_URL".equals(hotSearch.mList.get(0).mSearchType)) {
                                Navigator.openActivityUrl(WineActiveSearchActivity.this, hotSearch.mList.get(0).mText,
                                        hotSearch.mList.get(0).mText);

                            }
                        } else {
                            searchKeyword(mKeyWord);
                        }
                    } else {
                        searchKeyword(mKeyWord);
                    }
                }
            }
        });

    }

    private void bindListeners() {
        // Touching or scrolling either panel hides the keyboard. Returning false lets the views
        // still handle the touch normally.
        contentScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    DeviceUtils.hideKeyboard(searchEditView);
                }
                return false;
            }
        });
        contentScrollView.setOnScrollListener(new ObservableScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                DeviceUtils.hideKeyboard(searchEditView);
            }
        });
        autoCompleteListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    DeviceUtils.hideKeyboard(searchEditView);
                }
                return false;
            }
        });
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        hotWordTagList.setOnTagClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The clear icon asks for confirmation. The first button has no listener, and the
            // second deletes every history row and reloads, which hides the now-empty section.
            case R.id.iv_clear_search:
                dialog = new ConfirmDialog(thisActivity);

                dialog.setMessage(getString(R.string.confirm_clear_search_history));
                dialog.setButtonTexts(new String[]{getString(R.string.no), getString(R.string.yes)});
                dialog.setButtonListeners(new View.OnClickListener[]{null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DbManager.deleteAll(AppContext.getContext(), new HistorySearch());
                        showHistory();
                    }
                }});
                dialog.show();
                break;

            case R.id.mScrolContent:
                DeviceUtils.hideKeyboard(searchEditView);
                break;

            case R.id.btn_begin_search:
                if (sourceInfo != null) {
                    StatisticsReporter.trackEventOnly(sourceInfo.mSearchEventId);
                }
                autoCompleteScrollView.setVisibility(View.GONE);
                AnalyticsHelper.onEvent("search_dosearch");
                String hotSearchKey;
                // 如果未输入搜索框是空，取热词第一个
                String inputKey = "";
                // With an empty box, the hint is used as the query only when it equals the first
                // hot-search keyword. For example, a hint "x" with mList[0].mKeyword "x" gives
                // inputKey "x". The fallback search_goods hint normally matches no keyword, so it
                // leads to the toast below.
                if (TextUtils.isEmpty(searchEditView.getAutoCompleteTextView().getText())) {
                    if (hotSearch != null && hotSearch.mList != null && hotSearch.mList.size() > 0
                            && !TextUtils.isEmpty(searchEditView.getAutoCompleteTextView().getHint().toString())) {
                        if (searchEditView.getAutoCompleteTextView().getHint().toString()
                                .equals(hotSearch.mList.get(0).mKeyword)) {
                            // 搜索框是热词第一个
                            hotSearchKey = searchEditView.getAutoCompleteTextView().getHint().toString().trim();
                            inputKey = hotSearchKey;
                        }
                    }
                } else {
                    // 如果输入框不为空
                    inputKey = searchEditView.getAutoCompleteTextView().getText().toString().trim();
                }

                // 直接返回提示信息
                if (TextUtils.isEmpty(inputKey)) {
                    ToastHelper.showText(getString(R.string.input_commodity_name_please));
                    return;
                }
                // 搜索统计
                if (clickPageEvents.length > typeIndex && typeIndex >= 0) {
                    TrackHelper.trackClick(clickPageEvents[typeIndex], clickFrameEvents[typeIndex]);
                }
                // When the input matches the first hot-search item: KEYWORDS saves and searches
                // that item's mText, not the displayed keyword. ACTIVITY_URL saves the displayed
                // keyword and opens mText. Other inputs are saved and searched as typed.
                if (hotSearch != null && hotSearch.mList != null && hotSearch.mList.size() > 0) {
                    if (inputKey.equals(hotSearch.mList.get(0).mKeyword)) {
                        if ("KEYWORDS".equals(hotSearch.mList.get(0).mSearchType)) {
                            saveHistoryWord(hotSearch.mList.get(0).mText);
                            searchKeyword(hotSearch.mList.get(0).mText);
                        } else if ("ACTIVITY_URL".equals(hotSearch.mList.get(0).mSearchType)) {
                            saveHistoryWord(inputKey);
                            Navigator.openActivityUrl(WineActiveSearchActivity.this, hotSearch.mList.get(0).mText,
                                    hotSearch.mList.get(0).mText);

                        }
                    } else {
                        saveHistoryWord(inputKey);
                        searchKeyword(inputKey);
                    }

                } else {
                    // Without hot-search data, the query can only come from the typed text, so it
                    // is read again from the box.
                    String keyword = searchEditView.getAutoCompleteTextView().getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        ToastHelper.showText(getString(R.string.input_commodity_name_please));
                    } else {
                        saveHistoryWord(keyword);
                        searchKeyword(keyword);
                    }

                }
                break;
            case R.id.titlebar_left_imageview:
                DeviceUtils.hideKeyboard(searchEditView);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Passing 0 for both animations replaces the default exit transition with none.
        overridePendingTransition(0, 0);
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each non-empty change sends a suggestion request. Clearing the box hides the
            // suggestions and shows the content panel again.
            if (!TextUtils.isEmpty(searchEditView.getAutoCompleteTextView().getText())) {
                requestAutoComplete(searchEditView.getAutoCompleteTextView().getText().toString());
            } else {
                autoCompleteScrollView.setVisibility(View.GONE);
                contentScrollView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Runs on a background thread so the database work stays off the UI thread. The history
     * display is not refreshed here; it is reloaded only through showHistory.
     */
    private void saveHistoryWord(final String keyWord) {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                final HistorySearch hs = new HistorySearch();
                hs.mHisWord = keyWord;
                // Deleting any existing row with this word first means the insert moves it to the
                // newest position (the highest _id), without a duplicate.
                DbManager.deleteByExample(thisActivity, hs);
                DbManager.insert2(AppContext.getContext(), hs);
                // Entries past the cap are trimmed right after each insert.
                int maxHistoryCount = 20;
                List<HistorySearch> list = DbManager.queryList(AppContext.getContext(), HistorySearch.class, "",
                        new String[]{}, "_id desc");
                int listCount = list.size();
                if (list.size() > maxHistoryCount) {
                    int baseGap = listCount - 1;
                    // Deletes from the oldest end, reusing hs as the delete example. For example,
                    // with 23 rows baseGap starts at 22, deletes indexes 22 and 21, and stops at
                    // 20, so indexes 0 through 20 remain.
                    while (baseGap > maxHistoryCount) {
                        hs.mHisWord = list.get(baseGap).mHisWord;
                        DbManager.deleteByExample(thisActivity, hs);
                        baseGap--;
                    }
                }
            }
        });
    }

    /**
     * Hides the keyboard and builds the statistics source with mSo "1" and the keyword. It then
     * either posts the keyword or opens ProductListActivity with keyword, from 2 and that source.
     * It finishes the screen on both paths.
     */
    private void searchKeyword(String keyword) {
        DeviceUtils.hideKeyboard(searchEditView);
        statSource = new JiuZhangSource();
        statSource.mSo = "1";
        statSource.mSearchKey = keyword;
        if (sendToObserver) {
            publishSearchKeyword(keyword);
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("keyword", keyword);
            bundle.putInt("from", 2);
            bundle.putSerializable("jiuZhangSource", statSource);
            intentJump(WineActiveSearchActivity.this, ProductListActivity.class, bundle, false);
            finish();
        }
    }

    /**
     * Wraps the keyword and the statSource field into one event. It depends on searchKeyword
     * having just assigned that field.
     */
    private void publishSearchKeyword(String keyword) {
        StatisticsSource statSource = new StatisticsSource();
        statSource.name = keyword;
        statSource.source = this.statSource;
        EventBus.post(statSource);
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // The untrimmed text goes straight to searchKeyword. Unlike the button, nothing is
            // saved to history and the hot-search item is not consulted.
            String inputKey = searchEditView.getAutoCompleteTextView().getText().toString();

            searchKeyword(inputKey);
            // Returning false leaves the keyboard action's default handling in place as well.
            return false;
        }
    };

    /**
     * 自动补全监听
     */
    private View.OnClickListener autoCompleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_delete_word:
                    // The adapter attaches the suggestion object under item_data_one on the delete
                    // icon, and under item_data on the word text.
                    final AutoWordResult.AutoComWord word = (AutoWordResult.AutoComWord) view.getTag(R.id.item_data_one);
                    if (word != null) {
                        dialog = new ConfirmDialog(thisActivity);

                        dialog.setMessage(getString(R.string.confirm_delete_word));
                        dialog.setButtonTexts(new String[]{getString(R.string.cancel), getString(R.string.ok)});
                        // The cancel button gets a listener that does nothing. Only the confirm
                        // button calls deleteAutoWord.
                        dialog.setButtonListeners(new View.OnClickListener[]{new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteAutoWord(word);
                            }
                        }});
                        dialog.show();
                    }
                    break;
                case R.id.tv_auto_name:
                    if (sourceInfo != null) {
                        StatisticsReporter.trackEventOnly(sourceInfo.mSearchEventId);
                    }
                    AutoWordResult.AutoComWord item = (AutoWordResult.AutoComWord) view.getTag(R.id.item_data);
                    if (item != null) {
                        String text = item.mName;
                        // A suggestion is saved to history and searched as-is, without the
                        // hot-search comparison used by the button.
                        saveHistoryWord(text);
                        searchKeyword(text);
                    }
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    protected String getPageName() {
        return "search";
    }

    @Override
    public void onTagClick(TagView tagview, TagItem tag) {
        if (sourceInfo != null) {
            StatisticsReporter.trackEventOnly(sourceInfo.mSearchHotEventId);
        }
        if (null != tag) {
            if (clickPageEvents.length > typeIndex && typeIndex >= 0) {
                TrackHelper.trackClick(clickPageEvents[typeIndex], clickHotEvents[typeIndex]);
            }
            if (TextUtils.isEmpty(tag.getText())) {
                return;
            }
            AnalyticsHelper.onEvent("search_hot_click");
            saveHistoryWord(tag.getText());
            if (tag.getTag() != null) {
                if (tag.getTag().toString().length() > 1) {
                    Navigator.openUrl(activity, tag.getTag().toString(), "", false, false, false);
                } else {
                    searchKeyword(tag.getText());
                }
            } else {
                searchKeyword(tag.getText());
            }
        }
    }
}
