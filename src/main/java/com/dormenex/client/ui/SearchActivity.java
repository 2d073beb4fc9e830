/*
 * Runs the search screen: a text field with a hint taken from a hot-search result, a block of
 * hot-keyword tags, a history list kept in the local database, and a suggestion list fetched as
 * the user types. readExtras decides from the launch extras which of these to load. Each network
 * call posts its result back on the UI thread and returns early once the activity is finishing.
 * Every way of picking a term (typed text, hint, tag, history row, suggestion) ends in
 * startSearch. startSearch either posts the term back over EventBus to the goods list or opens
 * ProductListActivity, and then finishes.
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
import com.dormenex.api.request.SearchBoxHotWordsRequest;
import com.dormenex.api.request.SearchHotKeywordRequest;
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
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.StatisticsSource;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索关键字入口
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener , TagListView.OnTagClickListener {
    /**
     * 控制当前页面整页加载的可上下滑动的ScrollView
     */
    private ObservableScrollView contentScroll;
    /**
     * 搜索热词列表
     */
    private TagListView hotWordTagList;
    /**
     * 搜索热词
     */
    private List<TagItem> hotTags;

    /**
     * 搜索按钮
     */
    private TextView searchButton;
    /**
     * 搜索输入框
     */
    private CustomeEditView searchEdit;
    /**
     * 联想ScrollView
     */
    private ObservableScrollView autoWordScroll;
    /**
     * 联想搜索列表
     */
    private FullListView autoWordListView;

    /**
     * 热词布局
     */
    private LinearLayout hotWordLayout;
    /**
     * 历史搜索ContentView
     */
    private LinearLayout historySearchLayout;
    /**
     * 历史搜索列表
     */
    private FullListView historyListView;
    /**
     * 左键
     */
    private ImageView leftImage;
    /**
     * 清除按钮
     */
    private ImageView clearImage;
    /**
     * 提示弹窗
     */
    private ConfirmDialog confirmDialog;

    /**
     * 联想对象（获取）
     */
    private AutoWordResult autoWordResult;
    /**
     * 热搜对象
     */
    private HotSearch hotSearch;
    /**
     * 历史数据对象
     */
    private List<HistorySearch> historyList;
    /**
     * 历史记录Adapter
     */
    private HistorySearchAdapter historyAdapter;

    private int historyMax = 10;

    /**
     * 搜索热词
     */
    private List<HotKeyword.HotKeywords> hotKeywords;

    /**
     * 联想adapter
     */
    private AutoCompleteAdapter2 autoWordAdapter;

    /**
     * 热词请求参数
     */
    private int hotWordPage = 0;

    /**
     * 联想搜索的关键字
     */
    private String keyWord;

    /**
     *  来自商品list 页面搜索
     */
    private boolean fromGoodsList = false;

    /**
     * 来自类型（传过来的值）
     */
    private int fromType;
    /**
     *   搜索来源统计
     */
    private JiuZhangSource searchSource;

    /**
     * Same object as this, kept so the anonymous listeners and adapters below can take the
     * activity as a Context without writing SearchActivity.this.
     */
    private Activity thisActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order that follows matters: findViews must fill every view field before setListeners
        // and readExtras touch them, and readExtras needs the listeners' views in place before it
        // fills the field and starts requests.
        super.onCreate(savedInstanceState);
        thisActivity = this ;
        setContentView(R.layout.activity_search);

        // Registered before any request starts, so the hot-search result posted by
        // loadBoxHotWord reaches updateHint.
        EventBus.register(hotSearchObserver);
        findViews();

        setListeners();

        readExtras();

        // Records the page view once per creation, under the same string resource that the click
        // tracking in this class uses as its page label.
        TrackHelper.trackPageName(getString(R.string.jiujiu_click_search));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a late hot-search post cannot reach
        // updateHint on a destroyed screen.
        EventBus.unregister(hotSearchObserver);
    }


    /**
     * Receives the HotSearch posted by loadBoxHotWord and turns its first entry into the field's
     * hint; it also stores the result in hotSearch, which doSearch and the history click handler
     * later compare against.
     */
    private TypedObserver<HotSearch> hotSearchObserver = new TypedObserver<HotSearch>() {

        @Override
        public void notify(HotSearch t) {
            // The notify call is forwarded unchanged, including a null value, which updateHint
            // handles by falling back to the default hint in the second branch.
            updateHint(t);
        }

        /**
         * 设置假提示语（只能显示一条）
         */
        private void updateHint(HotSearch t) {

            // Opened from the goods list with a keyword, the field shows that keyword, and the
            // hint only changes when the first hot entry has a non-empty keyword; otherwise, any
            // missing list, empty list or blank first keyword falls back to R.string.search_goods.
            if (fromGoodsList && !TextUtils.isEmpty(keyWord)) {

                if (TextUtils.isEmpty(keyWord)) {
                    searchEdit.getAutoCompleteTextView().setHint(R.string.search_goods);
                } else {
                    searchEdit.getAutoCompleteTextView().setText(keyWord);
                    searchEdit.getAutoCompleteTextView().setSelection(keyWord.length());
                }

                if (t != null) {
                    // Kept even in this branch so later clicks can match a term against the first
                    // hot entry.
                    hotSearch = t;
                    if (hotSearch.mList != null && hotSearch.mList.size() > 0 && !TextUtils.isEmpty(hotSearch.mList.get(0).mKeyword)) {
                        searchEdit.getAutoCompleteTextView().setHint(hotSearch.mList.get(0).mKeyword);
                    }

                }

            } else {

                if (t != null) {
                    hotSearch = t;
                    if (t.mList != null && t.mList.size() > 0) {

                        if (!TextUtils.isEmpty(t.mList.get(0).mKeyword)) {
                            searchEdit.getAutoCompleteTextView().setHint(t.mList.get(0).mKeyword);
                        } else {
                            searchEdit.getAutoCompleteTextView().setHint(R.string.search_goods);
                        }

                    } else {

                        searchEdit.getAutoCompleteTextView().setHint(R.string.search_goods);
                    }
                } else {
                    searchEdit.getAutoCompleteTextView().setHint(R.string.search_goods);
                }
            }

        }

        @Override
        public Class<HotSearch> getType() {
            // Tells the bus which event class this observer takes, so only HotSearch posts are
            // handed to notify.
            return HotSearch.class;
        }

    };


    /**
     * 初始化控件
     */
    private void findViews() {

        leftImage = (ImageView) findViewById(R.id.titlebar_left_imageview);
        contentScroll = (ObservableScrollView) findViewById(R.id.mScrolContent);
        searchButton = (TextView) findViewById(R.id.btn_begin_search);
        searchEdit = (CustomeEditView) findViewById(R.id.mCevSearchWord);
        // The field opens the soft keyboard on its own, so the other listeners in this class hide
        // it again whenever the user touches or scrolls a list.
        searchEdit.setAutoShowSoftInput(true);
        searchEdit.setAutoComplteWatcher(searchTextWatcher);
        searchEdit.setEditorActionListener(editorActionListener);

        hotWordLayout = (LinearLayout) findViewById(R.id.ll_hot_word);  //加载热词组件
        // Both the hot-word block and the history block start hidden and are shown only when their
        // data arrives non-empty.
        hotWordLayout.setVisibility(View.GONE);
        hotWordTagList = (TagListView) findViewById(R.id.taglistview_hotword); //加载热词的数据列表
        hotWordTagList.setTagViewLayout(R.layout.tag); //加载热门搜索框样式

        historySearchLayout = (LinearLayout) findViewById(R.id.ll_history_search);
        historySearchLayout.setVisibility(View.GONE);
        historyListView = (FullListView) findViewById(R.id.lv_history_search);
        clearImage = (ImageView) findViewById(R.id.iv_clear_search);

        autoWordScroll = (ObservableScrollView) findViewById(R.id.mLlAutoCon);
        autoWordListView = (FullListView) findViewById(R.id.mLvAutoCom);

    }

    /**
     * 获取页面跳转参数
     */
    private void readExtras() {

        // With no extras at all, fromType stays 0 and no hot words or history are loaded; only the
        // suggestion adapter at the end is set up.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // A missing key resets the flag to false, so the default does not depend on any
            // earlier value.
            if (bundle.containsKey("mIsFormGoodsList")) {
                fromGoodsList = bundle.getBoolean("mIsFormGoodsList");
            } else {
                fromGoodsList = false;
            }

            if (bundle.containsKey("keyWord")) {
                // The keyword is kept in the field keyWord as well, because updateHint reads it
                // again when the hot-search result arrives.
                keyWord = bundle.getString("keyWord");
                if (!TextUtils.isEmpty(keyWord)) {
                    searchEdit.getAutoCompleteTextView().setText(keyWord);
                    searchEdit.getAutoCompleteTextView().setSelection(keyWord.length());
                }
            }

            if (bundle.containsKey("from")) {
                fromType = bundle.getInt("from");

                //表示从优惠券那里过来的，找的是优惠券商品
                if (5 == fromType) {
                    searchEdit.getAutoCompleteTextView().setHint(R.string.search_coupon_goods);

                } else {
                    searchEdit.getAutoCompleteTextView().setHint(R.string.search_goods);

                    // Request order: the box hot word, then the history adapter, then hot keywords
                    // if the network is up, then history from the database. The adapter has to
                    // exist before showHistory calls setItems.
                    loadBoxHotWord();
                    initHistoryList();

                    //如果有网，加载热门关键字
                    if (DeviceUtils.isNetworkAvailable()) {
                        loadHotKeywords();
                    }
                    showHistory();
                }
            }
        }

        // Built after the branches so it exists in every case, including a null bundle; fromType
        // is passed so the adapter gets the same source value as the search.
        autoWordAdapter = new AutoCompleteAdapter2(thisActivity, fromType);
        autoWordAdapter.setClickListener(itemClickListener);
        autoWordListView.setAdapter(autoWordAdapter);

    }

    /**
     * 渲染历史记录
     */
    private void showHistory() {

        // The history list is only shown when its adapter was set up in initHistoryList.
        if (historyAdapter == null) {
            return;
        }

        // Reads every stored history row, newest first by descending _id, so row 0 is the last
        // saved term.
        historyList = DbManager.queryList(AppContext.getContext(), HistorySearch.class, "", new String[]{}, "_id desc");

        // A null result leaves the block's visibility as it was, while an empty list hides it.
        if (historyList != null) {
            if (historyList.size() > 0) {
                historySearchLayout.setVisibility(View.VISIBLE);
            } else {
                historySearchLayout.setVisibility(View.GONE);
            }
        }

        // historyList is shared with the item click handler in initHistoryList, which indexes it
        // by the clicked position.
        historyAdapter.setItems(historyList);
    }


    /**
     * 加载搜索框热词
     */
    private void loadBoxHotWord() {
        // Without a network the box hot word is never requested, so hotSearch stays null and the
        // hint set in readExtras remains.
        if (!checkNetworkSilently())
            return;

        SearchBoxHotWordsRequest request = new SearchBoxHotWordsRequest();
        // Each request method in this class registers its request under the activity's hash code
        // this way before building the ApiRequest.
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);

        ApiRequest<HotSearch> apiRequest = new ApiRequest<HotSearch>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<HotSearch>() {

            @Override
            public void onUIResult(RootResult<HotSearch> rootResult) {

                // Checked before posting so a result that lands after finish does not update the
                // hint.
                if (isFinishing()) {
                    return;
                }

                // Only a result with mSuccess equal to 1 and non-null data is posted; failures and
                // onUIError leave the hint unchanged.
                if (rootResult != null && rootResult.mSuccess == 1 && rootResult.mData != null) {
                    EventBus.post(rootResult.mData);
                }
            }

            @Override
            public void onUIError(int errorCode, String message) {
            }

        }, HotSearch.class);
    }


    /**
     * 加载热门关键字
     */
    private void loadHotKeywords() {

        // hotWordPage is never changed in this class, so the request always asks for the page
        // numbered 0.
        SearchHotKeywordRequest request = new SearchHotKeywordRequest(hotWordPage);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);

        ApiRequest<HotKeyword> apiRequest = new ApiRequest<HotKeyword>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<HotKeyword>() {

            @Override
            public void onUIResult(RootResult<HotKeyword> rootResult) {
                // Communication failures are dropped silently; a business failure with a result
                // shows the server message as a toast and hides the hot-word block.
                if (RootResult.isCommunicationOk(rootResult)) {

                    if (isFinishing()) {
                        return;
                    }

                    if (RootResult.isBusinessOk(rootResult)) {
                        HotKeyword hotKeyword = rootResult.mData;
                        hotKeywords = hotKeyword.mHotKeywords;

                        // The hot-word block stays hidden, as set in findViews, when
                        // the list is empty.
                        if (hotKeywords != null && hotKeywords.size() > 0) {
                            hotWordLayout.setVisibility(View.VISIBLE);
                            showHotKeywords(hotKeywords);
                        }
                    } else {
                        if (rootResult != null) {
                            ToastHelper.showText(RootResult.getErrorMessage(rootResult));
                            hotWordLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onUIError(int errorCode, String message) {
            }
        }, HotKeyword.class);
    }


    /**
     * 获取联想词汇
     *
     * @param mAutoWord
     */
    private void requestAutoWords(String mAutoWord) {

        // Called on every text change with the full current text, so one request goes out per
        // keystroke.
        AssociateHistorySearch request = new AssociateHistorySearch(mAutoWord);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);

        ApiRequest<AutoWordResult> apiRequest = new ApiRequest<AutoWordResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<AutoWordResult>() {

            @Override
            public void onUIResult(RootResult<AutoWordResult> rootResult) {
                if (RootResult.isCommunicationOk(rootResult)) {

                    if (isFinishing()) {
                        return;
                    }

                    if (RootResult.isBusinessOk(rootResult)) {
                        // Each successful response replaces autoWordResult, which deleteWord later
                        // edits in place, so the list shown is always the one from the last
                        // response processed.
                        autoWordResult = rootResult.mData;
                        showAutoWords(autoWordResult);

                    }
                }

            }

            @Override
            public void onUIError(int errorCode, String message) {
            }

        }, AutoWordResult.class);
    }


    private void showAutoWords(AutoWordResult autoWords) {
        // A result without mResult or a list leaves both views as they are, so the page does not
        // switch to the suggestion view.
        if (autoWords.mResult != null) {
            if (autoWords.mResult.mList != null) {
                autoWordAdapter.setWords(autoWords.mResult.mList);
                // Swaps the views: suggestions take the screen and the main content is hidden,
                // until the text watcher restores it when the field becomes empty.
                autoWordScroll.setVisibility(View.VISIBLE);
                contentScroll.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 删除关键字
     *
     * @param word
     */
    private void deleteWord(final AutoWordResult.AutoComWord word) {
        // Asks the server to drop the word by its name; the local list and database are only
        // touched after the server reports success.
        RemoveHistorySearchTask request = new RemoveHistorySearchTask(word.mName);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);

        ApiRequest<DeleteWordResult> apiRequest = new ApiRequest<DeleteWordResult>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<DeleteWordResult>() {

            @Override
            public void onUIResult(RootResult<DeleteWordResult> rootResult) {

                if (isFinishing()) {
                    return;
                }

                if (RootResult.isBusinessOk(rootResult)) {
                    // mResult 0 means the server refused the delete and only a toast is shown; 1
                    // removes the word everywhere; any other value does nothing.
                    if (rootResult.mData.mResult == 0) {
                        ToastHelper.showText(getString(R.string.delete_defeat));
                    }

                    if (1 == rootResult.mData.mResult) {
                        // The contains and remove calls match the word by equals, so the entry
                        // removed is the one the click handler took from the view's tag, and the
                        // adapter is refilled with the shortened list.
                        if (autoWordResult != null && autoWordResult.mResult != null && autoWordResult.mResult.mList != null && autoWordResult.mResult.mList.contains(word)) {
                            autoWordResult.mResult.mList.remove(word);

                            autoWordAdapter.setWords(autoWordResult.mResult.mList);
                        }

                        // Deletes every history row whose hisWord equals the name, then refreshes
                        // the history block so it may hide if it becomes empty.
                        DbManager.deleteWhere(AppContext.getContext(), HistorySearch.class, "hisWord = ?", new String[]{word.mName});
                        showHistory();
                    }

                }
            }

            @Override
            public void onUIError(int errorCode, String message) {
            }

        }, DeleteWordResult.class);
    }

    /**
     * 显示热词
     *
     * @param hotKeywords
     */
    private void showHotKeywords(List<HotKeyword.HotKeywords> hotKeywords) {
        // A new list is built on each call, so a second response replaces the tags rather than
        // adding to them.
        hotTags = new ArrayList<TagItem>();
        for (int i = 0; i < hotKeywords.size(); i++) {
            TagItem tagItem = new TagItem();
            // Tag ids run 0 to size-1 in server order; for three keywords they are 0, 1 and 2.
            tagItem.setTagId(i);
            tagItem.setChecked(false);
            tagItem.setText(hotKeywords.get(i).mKeyword);
            tagItem.setTextColor(CommonUtils.parseColorOrDefault(thisActivity, hotKeywords.get(i).mColor));
            // The activity URL rides in the tag's tag slot; onTagClick reads it back to choose
            // between opening the URL and searching the text.
            tagItem.setTag(hotKeywords.get(i).mActivityUrl);
            hotTags.add(tagItem);
        }
        hotWordTagList.setTags(hotTags);
    }


    /**
     * 初始化历史搜索列表
     */
    private void initHistoryList() {

        // Must run before showHistory, which returns without doing anything while this adapter is
        // null.
        historyAdapter = new HistorySearchAdapter(thisActivity);
        historyListView.setAdapter(historyAdapter);

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                StatisticsReporter.trackEventOnly("Page_Search_Button-History");

                TrackHelper.trackClick(getString(R.string.jiujiu_click_search), getString(R.string.jiujiu_click_search_recently));

                // The position indexes historyList, which has to match the list the adapter was
                // given in showHistory.
                final String word = historyList.get(position).mHisWord;

                if (!TextUtils.isEmpty(word)) {
                    // The clicked term is saved again so it moves to the top of the history as the
                    // newest row.
                    saveHistoryWord(word);
                    // When the term equals the first hot entry, that entry's search type decides:
                    // KEYWORDS searches the term, ACTIVITY_URL opens the page named by the entry's
                    // mText, and any other type does nothing after saving.
                    if (hotSearch != null && hotSearch.mList != null && hotSearch.mList.size() > 0) {
                        if (word.equals(hotSearch.mList.get(0).mKeyword)) {
                            if ("KEYWORDS".equals(hotSearch.mList.get(0).mSearchType)) {
                                startSearch(word);
                            } else if ("ACTIVITY_URL".equals(hotSearch.mList.get(0).mSearchType)) {
                                Navigator.openActivityPage(SearchActivity.this, hotSearch.mList.get(0).mText, hotSearch.mList.get(0).mText);
                            }
                        } else {
                            startSearch(word);
                        }
                    } else {
                        startSearch(word);
                    }
                }
            }
        });
    }


    /**
     * 设置触摸、滚动和点击监听，操作列表时收起键盘
     */
    private void setListeners() {
        // Each touch listener returns false so the event still reaches the view and scrolling
        // works; a press only hides the keyboard.
        contentScroll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    DeviceUtils.hideKeyboard(searchEdit);
                }

                return false;
            }
        });

        contentScroll.setOnScrollListener(new ObservableScrollView.ScrollListener() {

            @Override
            public void onScrollChanged(int y) {
                // Any scroll of the content, by any distance, hides the keyboard.
                DeviceUtils.hideKeyboard(searchEdit);
            }

        });

        autoWordListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    DeviceUtils.hideKeyboard(searchEdit);
                }

                return false;
            }
        });
        // These three views and the tag list share this activity as their listener; onClick and
        // onTagClick tell them apart.
        searchButton.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        leftImage.setOnClickListener(this);

        hotWordTagList.setOnTagClickListener(this);

    }

    /**
     * 事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No listener in this class is set on the content scroll view for clicks, so this case
            // is only reached if one is set elsewhere.
            case R.id.mScrolContent:
                DeviceUtils.hideKeyboard(searchEdit);
                break;

            case R.id.btn_begin_search:
                String word = "";

                if (!TextUtils.isEmpty(searchEdit.getAutoCompleteTextView().getText())) {
                    word = searchEdit.getAutoCompleteTextView().getText().toString();
                }

                StatisticsReporter.trackEventOnly("Page_Search_Button-Search");
                // Hides the suggestion list before doSearch, since doSearch may only show a toast
                // and stay on this screen.
                autoWordScroll.setVisibility(View.GONE);

                doSearch();

                break;
            case R.id.iv_clear_search:

                confirmDialog = new ConfirmDialog(thisActivity);
                confirmDialog.setMessage(getString(R.string.confirm_clear_search_history));
                confirmDialog.setButtonTexts(new String[]{getString(R.string.no), getString(R.string.yes)});
                // Only the second button has an action; the first gets null for its listener.
                confirmDialog.setButtonListeners(new View.OnClickListener[]{null, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Deletes every history row, then showHistory reads back an empty list and
                        // hides the history block.
                        DbManager.deleteAll(AppContext.getContext(), new HistorySearch());
                        showHistory();
                    }
                }});

                confirmDialog.show();
                break;

            case R.id.titlebar_left_imageview:
                DeviceUtils.hideKeyboard(searchEdit);
                finish();
                break;

        }

    }

    @Override
    public void onBackPressed() {

        // Finishes explicitly after the default back handling, and the two zero arguments turn off
        // the exit animation.
        super.onBackPressed();
        this.finish();
        overridePendingTransition(0, 0);

    }


    /**
     * 保存关键字，最多保留21条历史记录
     *
     * @param word
     */
    private void saveHistoryWord(final String word) {
        // The database work runs off the UI thread, so a showHistory call made right after this is
        // not ordered against the insert.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                HistorySearch hs = new HistorySearch();
                hs.mHisWord = word;
                // Removing rows with the same word first keeps one row per term, and the new
                // insert gives it the highest _id so it sorts first.
                DbManager.deleteByExample(thisActivity, hs);
                DbManager.insert2(AppContext.getContext(), hs);

                List<HistorySearch> list = DbManager.queryList(AppContext.getContext(), HistorySearch.class, "", new String[]{}, "_id desc");

                int size = list.size();
                // With the list sorted newest first, indexes 0 to 20 are kept, which is 21 rows;
                // for a size of 25 the loop runs i from 24 down to 21 and deletes 4 rows by their
                // word.
                if (list.size() > 20) {
                    for (int i = size - 1; i > 20; i--) {
                        // The same hs object is reused as the delete example, now carrying the
                        // older row's word.
                        hs.mHisWord = list.get(i).mHisWord;
                        DbManager.deleteByExample(thisActivity, hs);

                    }
                }
            }
        });
    }

    /**
     * 首先判断输入框是否为空，如果不为空搜索输入框的内容，如果搜索框为空，搜索框的提示
     */
    private void doSearch() {

        // 统计
        AnalyticsHelper.onEvent("search_dosearch");
        // 输入的搜索词
        String keyword = "";

        // 搜索框输入内容不为空
        if (!TextUtils.isEmpty(searchEdit.getAutoCompleteTextView().getText())) {
            // Typed text wins over the hint; the hint is only used when the field is empty and it
            // equals the first hot entry's keyword.
            keyword = searchEdit.getAutoCompleteTextView().getText().toString().trim();
            // 搜索框输入内容为空
        } else {

            // 热词集合有值
            if (hotSearch != null && hotSearch.mList != null && hotSearch.mList.size() > 0) {

                // 热词Hint有值
                if (!TextUtils.isEmpty(searchEdit.getAutoCompleteTextView().getHint().toString())) {

                    // 如果热词Hint等于热词集合第一个热词
                    if (searchEdit.getAutoCompleteTextView().getHint().toString().equals(hotSearch.mList.get(0).mKeyword)) {

                        // Example: the field is empty and the hint shows the first hot keyword, so
                        // that keyword becomes the search term; a default hint from a string
                        // resource never matches and leaves keyword empty.
                        keyword = searchEdit.getAutoCompleteTextView().getHint().toString().trim();

                    }
                }
            }
        }

        // An empty term ends the method here; only the coupon source (fromType 5) still searches,
        // with an empty string, opening the list with no keyword.
        if (TextUtils.isEmpty(keyword)) {

            if (fromType == 5) {
                // 优惠券从没搜索词直接进列表页
                startSearch(keyword);
            } else {
                ToastHelper.showText(getString(R.string.input_commodity_name_please));
            }
            return;

        }

        TrackHelper.trackClick(getString(R.string.jiujiu_click_search), getString(R.string.jiujiu_click_search_frame));

        if (hotSearch != null && hotSearch.mList != null && hotSearch.mList.size() > 0) {

            // On a match, a KEYWORDS entry saves and searches its mText rather than the shown
            // keyword, while an ACTIVITY_URL entry saves the keyword and opens the page given by
            // mText.
            if (keyword.equals(hotSearch.mList.get(0).mKeyword)) {

                if ("KEYWORDS".equals(hotSearch.mList.get(0).mSearchType)) {

                    saveHistoryWord(hotSearch.mList.get(0).mText);
                    startSearch(hotSearch.mList.get(0).mText);

                } else if ("ACTIVITY_URL".equals(hotSearch.mList.get(0).mSearchType)) {

                    saveHistoryWord(keyword);
                    // 跳转URL到活动列表
                    Navigator.openActivityPage(this, hotSearch.mList.get(0).mText, hotSearch.mList.get(0).mText);
                }

            } else {
                saveHistoryWord(keyword);
                startSearch(keyword);
            }

        } else {

            // Reached only when no hot-search list is loaded; the term is read again from the
            // field, so typed text is saved and searched.
            String mEditontent = searchEdit.getAutoCompleteTextView().getText().toString().trim();

            if (TextUtils.isEmpty(mEditontent)) {
                ToastHelper.showText(getString(R.string.input_commodity_name_please));
                return;
            }

            saveHistoryWord(mEditontent);
            startSearch(mEditontent);
        }
    }

    /**
     * Every search path ends here; the activity always finishes afterwards, whether the term is
     * sent back or a list page is opened.
     */
    private void startSearch(String mSearchKey) {

        // 隐藏键盘
        DeviceUtils.hideKeyboard(searchEdit);

        // 记录SourceType
        searchSource = new JiuZhangSource();
        // Marks the source for the statistics object that goes with the term.
        searchSource.mSo = "1";
        searchSource.mSearchKey = mSearchKey;

        // 来自商品列表页时把搜索词通知回去
        if (fromGoodsList) {
            // Goods-list callers get the term back through EventBus instead of a new page, so this
            // screen just closes.
            publishSearchKey(mSearchKey);
            this.finish();

        } else {

                Bundle bundle = new Bundle();
                // The extras use the key "keyword", which differs from the "keyWord" key this
                // screen itself reads in readExtras.
                bundle.putString("keyword", mSearchKey);
                bundle.putInt("from", fromType);
                bundle.putSerializable("jiuZhangSource", searchSource);
                intentJump(this,ProductListActivity.class, bundle, false);
                finish();
            }
        }

    /**
     * Wraps the term and the searchSource set just before in startSearch into one event, so
     * startSearch must fill searchSource before calling this.
     */
    private void publishSearchKey(String key){
        StatisticsSource source = new StatisticsSource();
        source.name = key;
        source.source = searchSource;
        EventBus.post(source);
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Reads the field rather than the s argument; a non-empty field requests suggestions,
            // and an empty one hides suggestions and brings back the main content.
            if (!TextUtils.isEmpty(searchEdit.getAutoCompleteTextView().getText())) {
                requestAutoWords(searchEdit.getAutoCompleteTextView().getText().toString());
            } else {
                autoWordScroll.setVisibility(View.GONE);
                contentScroll.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // Any editor action searches the raw field text directly, without trimming, saving
            // history or checking the hot entry as doSearch does.
            startSearch(searchEdit.getAutoCompleteTextView().getText().toString());
            return true;
        }
    };

    /**
     * Handles clicks inside suggestion rows; the row views carry their AutoComWord under two tag
     * keys, one for the delete icon and one for the name.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View clickedView) {
            switch (clickedView.getId()) {

                case R.id.iv_delete_word:

                    // 删单个历史记录
                    final AutoWordResult.AutoComWord word = (AutoWordResult.AutoComWord) clickedView.getTag(R.id.item_data_one);
                    // A missing tag ends the click with no dialog; the delete only happens after
                    // the user confirms with the second button.
                    if (word != null) {

                        StatisticsReporter.trackEventOnly("Search-lxcShanChu");

                        confirmDialog = new ConfirmDialog(thisActivity);
                        confirmDialog.setMessage(getString(R.string.confirm_delete_word));
                        confirmDialog.setButtonTexts(new String[]{getString(R.string.cancel), getString(R.string.ok)});
                        confirmDialog.setButtonListeners(new View.OnClickListener[]{new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                StatisticsReporter.trackEventOnly("Search-lxcShanChu-NO");
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                StatisticsReporter.trackEventOnly("Search-lxcShanChu-YES");

                                deleteWord(word);
                            }
                        }});

                        confirmDialog.show();
                    }

                    break;

                case R.id.tv_auto_name:

                    AutoWordResult.AutoComWord searchWord = (AutoWordResult.AutoComWord) clickedView.getTag(R.id.item_data);
                    if (searchWord != null) {

                        // The source type only chooses which statistics event is sent; history and
                        // server suggestions are searched the same way.
                        if ("HISTORY".equals(searchWord.mSearchKeySourceType)) {
                            StatisticsReporter.trackEventOnly("Search-lxcSouSuoLiShi");
                        }

                        if ("SearchKey".equals(searchWord.mSearchKeySourceType)) {
                            StatisticsReporter.trackEventOnly("Page_Search_Button-Connect");
                        }

                        String name = searchWord.mName;
                        // A chosen suggestion is saved to history before the search, like taps on
                        // tags and history rows.
                        saveHistoryWord(name);
                        startSearch(name);
                    }
                    break;

            }
        }
    };


    /**
     * 页面名称
     */
    @Override
    protected String getPageName() {
        return "search";
    }

    @Override
    public void onTagClick(TagView tagView, TagItem tag) {

        StatisticsReporter.trackEventOnly("Page_Search_Button-Hot");

        TrackHelper.trackClick(getString(R.string.jiujiu_click_search), getString(R.string.jiujiu_click_search_hot));

        // The click events are sent before this check, so a tag with empty text is still counted
        // but does nothing else.
        if (tag == null || TextUtils.isEmpty(tag.getText())) {
            return;
        }

        AnalyticsHelper.onEvent("search_hot_click");

        saveHistoryWord(tag.getText());
        if(tag.getTag() != null){

            // The tag holds the activity URL set in showHotKeywords; any string longer than one
            // character opens it as a URL, while a shorter one or a null tag searches the tag text
            // instead.
            if(tag.getTag().toString().length() > 1){

                Navigator.openUrl( activity,tag.getTag().toString(), "", false,false,false);
            } else{
                startSearch(tag.getText());
            }

        } else {
            startSearch(tag.getText());
        }
    }
}
