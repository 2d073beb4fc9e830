/*
 * Runs a search screen with a search box, a hot-word tag list, a stored history list and an
 * autocomplete list that is fetched from the server as the user types. Two intent flags set the
 * mode. fromMainShop sends every history read, write and clear to the shop-history table.
 * fromGoodsList decides whether a chosen keyword is posted on EventBus or passed to a department
 * search screen. A keyword can come from a submitted query, a history row, an autocomplete row or
 * a hot tag, and each one goes through saveHistory. Then returnSearchResult closes the screen,
 * except for a hot tag whose tag text is longer than one character.
 */
package com.dormenex.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AssociateHistorySearch;
import com.dormenex.api.result.AutoWordResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.AutoCompleteAdapter;
import com.dormenex.client.adapter.HistorySearchAdapter2;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.dbbean.O2OHistorySearch;
import com.dormenex.client.dbbean.O2OShopHistorySearch;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.StatisticsSource;
import com.dormenex.client.observer.bean.UrlHolder;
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
import com.elderio.ui.R;

import java.util.List;

public class O2OSearchActivity extends BaseActivity implements OnClickListener, TagListView.OnTagClickListener {
    /*—————————————控件——————————————*/
    private ImageView backButton;
    private CustomeEditView searchEdit;//搜索框
    private TextView gotoButton;
    private ObservableScrollView hotScrollView;
    private ImageView clearHistoryButton;//清除历史记录
    private FullListView historyListView;//历史搜索列表
    private TagListView hotWordList;//热搜关键字
    private ObservableScrollView autoCompleteScrollView;
    private FullListView autoCompleteListView;//自动补全列表
    private LinearLayout hotWordLayout;
    private LinearLayout historyLayout;
    /*—————————————数据————————————*/
    private HistorySearchAdapter2 historyAdapter;
    private AutoCompleteAdapter autoCompleteAdapter;

    /**
     * Only one of these two lists is filled, chosen by fromMainShop. The history click listener
     * indexes into that list by row position, so it must be the same list that loadHistory gave
     * the adapter.
     */
    private List<O2OHistorySearch> historySearches;
    private List<O2OShopHistorySearch> shopHistorySearches;
    /**
     * Holds the last autocomplete result that passed both result checks; failed requests leave it
     * unchanged.
     */
    private AutoWordResult autoWordResult;
    private int searchMode = 0;
    /**
     * Both flags are read from the intent in initData and not changed afterwards, so the
     * history list, the adapter and the click listener all use the same mode.
     */
    private boolean fromGoodsList = false, fromMainShop = false;//是否来自商品列表、是否来自商家页面
    /**
     * A new dialog is built on each tap of the clear button and kept here.
     */
    private ConfirmDialog clearHistoryDialog;
    /**
     * The preset keyword from the intent; when it is non-empty it fills the search box at start.
     */
    private String keyWord;

    private Activity currentActivity;

    /**
     * Defaults to 0 when the intent lacks it, and is only used when the screen hands off to a
     * department search.
     */
    private int departmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2o_activity_search);
        currentActivity = this;

        // The order matters: setupViews uses the views found here, and initData calls loadHistory,
        // which needs the historyAdapter that setupViews creates.
        findViews();
        setupViews();
        setupListeners();
        initData();
    }

    private void findViews(){
        //加载控件，赋值
        backButton = (ImageView) findViewById(R.id.o2o_search_back);
        searchEdit = (CustomeEditView) findViewById(R.id.o2o_search_edit);
        gotoButton = (TextView) findViewById(R.id.o2o_search_goto);
        hotScrollView = (ObservableScrollView) findViewById(R.id.o2o_search_hot_scrolcontent);
        hotWordLayout = (LinearLayout) findViewById(R.id.o2o_search_ll_hot_word);
        hotWordList = (TagListView) findViewById(R.id.o2o_search_hotword);
        historyLayout = (LinearLayout) findViewById(R.id.o2o_search_ll_history);
        clearHistoryButton = (ImageView) findViewById(R.id.o2o_search_clear_history);
        historyListView = (FullListView) findViewById(R.id.o2o_search_history_search);
        autoCompleteScrollView = (ObservableScrollView) findViewById(R.id.o2o_search_autocon_sv);
        autoCompleteListView = (FullListView) findViewById(R.id.o2o_search_autocon_lv);
    }

    private void setupViews(){
        //初始时，热搜列表和历史搜索列表都不显示
        hotWordLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        autoCompleteScrollView.setVisibility(View.GONE);
        // The watcher is attached before initData, so a preset keyword set there also fires it.
        searchEdit.setAutoComplteWatcher(autoCompleteWatcher);
        searchEdit.setEditorActionListener(editorActionListener);
        searchEdit.setAutoShowSoftInput(true);
        searchEdit.setBackGround(R.drawable.bg_round_solid_white_5);

        autoCompleteAdapter = new AutoCompleteAdapter(currentActivity);
        autoCompleteAdapter.setItemClickListener(autoWordClickListener);
        autoCompleteListView.setAdapter(autoCompleteAdapter);

        historyAdapter = new HistorySearchAdapter2(currentActivity);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(historyItemClickListener);
    }

    private void setupListeners(){
        //绑定事件
        backButton.setOnClickListener(this);
        gotoButton.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        hotWordList.setOnTagClickListener(this);
        hotWordList.setOnTagClickListener(this);
    }

    private void initData(){
        if (getIntent() != null) {
            // Both flags must be read before loadHistory runs below, because it picks the table by
            // fromMainShop.
            fromGoodsList = getIntent().getBooleanExtra("isFormGoodsList", false);//是否来自商品列表
            fromMainShop = getIntent().getBooleanExtra("isFormMainShop", false);// 是否来自商家页面

            keyWord = getIntent().getStringExtra("keyWord");
            if (!TextUtils.isEmpty(keyWord)) {
                // Setting the text triggers autoCompleteWatcher, so a non-empty preset keyword
                // starts an autocomplete request at once. The cursor is then moved to the end of
                // the text.
                searchEdit.getAutoCompleteTextView().setText(keyWord);
                searchEdit.getAutoCompleteTextView().setSelection(keyWord.length());
            }

            departmentId = getIntent().getIntExtra("departmentId", 0);

        }

        //设置提示搜索内容
        if (!fromMainShop) {
            // In shop mode the search box keeps the hint from its layout.
            searchEdit.setHint(getString(R.string.o2o_search_hint));
        }

        loadHistory();

    }

    /**
     * 加载并显示历史搜索记录
     */
    private void loadHistory() {
        //显示历史搜索记录
        if (fromMainShop) {
            // Rows are ordered by _ID descending, so the newest search comes first. An empty
            // selection with no arguments reads the whole table. If the query returns null, the
            // history block keeps its current visibility.
            shopHistorySearches = DbManager.queryList(AppContext.getContext(), O2OShopHistorySearch.class, "", new String[]{}, BaseColumns._ID + " " + "desc");
            if (shopHistorySearches != null) {
                if (shopHistorySearches.size() > 0) {
                    historyLayout.setVisibility(View.VISIBLE);
                } else {
                    historyLayout.setVisibility(View.GONE);
                }
            }
            historyAdapter.setShopHistory(shopHistorySearches, fromMainShop);
        } else {
            // Same as the shop branch, but on the general history table.
            historySearches = DbManager.queryList(AppContext.getContext(), O2OHistorySearch.class, "", new String[]{}, BaseColumns._ID + " " + "desc");
            if (historySearches != null) {
                if (historySearches.size() > 0) {
                    historyLayout.setVisibility(View.VISIBLE);
                } else {
                    historyLayout.setVisibility(View.GONE);
                }
            }
            historyAdapter.setHistoryList(historySearches);
        }
    }

    /**
     * 自动补全的关键字
     * @param str 输入的内容
     */
    private void loadAutoWords(String str) {
        // Sends one request per text change, carrying the whole current text. Errors are ignored,
        // so a failed request leaves the previous list on screen.
        AssociateHistorySearch request = new AssociateHistorySearch(str);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        ApiRequest<AutoWordResult> apiRequest = new ApiRequest<AutoWordResult>(request);
        apiRequest.setActivity(activity);

        apiRequest.request(new ResultCallback<AutoWordResult>() {
            @Override
            public void onUIResult(RootResult<AutoWordResult> rootResult) {

                if (RootResult.isCommunicationOk(rootResult)) {
                    // Once the activity is finishing, a late response no longer touches the views.
                    if (isFinishing()) {
                        return;
                    }
                    if(RootResult.isBusinessOk(rootResult)) {
                        autoWordResult = rootResult.mData;
                        showAutoWords(autoWordResult);
                    }
                }
            }

            @Override
            public void onUIError(int code, String message) {

            }
        }, AutoWordResult.class);
    }


    /**
     * 显示自动补全的列表数据
     */
    private void showAutoWords(AutoWordResult result) {
        // When the server sends no list, both areas stay as they are; otherwise the autocomplete
        // area replaces the hot area.
        if (result.mResult != null && result.mResult.mList != null) {
            autoCompleteAdapter.setItems(result.mResult.mList);
            autoCompleteScrollView.setVisibility(View.VISIBLE);
            hotScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * 自动搜索提示的输入监听
     */
    private TextWatcher autoCompleteWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Reads the field itself rather than s. Any non-empty text, even spaces, starts a
            // request, while an empty field hides autocomplete and brings back the hot area.
            if (!TextUtils.isEmpty(searchEdit.getAutoCompleteTextView().getText())) {
                loadAutoWords(searchEdit.getAutoCompleteTextView().getText().toString());
            } else {
                autoCompleteScrollView.setVisibility(View.GONE);
                hotScrollView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //历史搜索记录点击事件监听器
    private OnItemClickListener historyItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps rejected by CommonUtils.isClickAllowed(1000L) do nothing, so a quick double tap
            // does not save and navigate twice.
            if (CommonUtils.isClickAllowed(1000L)) {
                String string = "";
                if (fromMainShop) {
                    // position indexes the list that loadHistory gave the adapter for the current
                    // mode.
                    string = shopHistorySearches.get(position).mHisWord;
                } else {
                    string = historySearches.get(position).mHisWord;
                }
                if (!TextUtils.isEmpty(string)) {
                    saveHistory(string);
                    returnSearchResult(string);
                }
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search key is handled. True is returned only when a search starts; an empty
            // field shows a tip and returns false, so the action is not consumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
                if (!TextUtils.isEmpty(searchEdit.getAutoCompleteTextView().getText())) {
                    String keyword = searchEdit.getAutoCompleteTextView().getText().toString().trim();
                    saveHistory(keyword);
                    returnSearchResult(keyword);
                    return true;
                } else if (TextUtils.isEmpty(searchEdit.getAutoCompleteTextView().getText().toString().trim())) {
                    ToastHelper.showText(getString(R.string.o2o_search_tip));
                    return false;
                }
            }

            return false;
        }
    };

    private View.OnClickListener autoWordClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_auto_name: {
                    // The adapter stores each word on its row view under R.id.item_data.
                    // mSearchKeySourceType only decides which statistics event is logged, and both
                    // kinds then search by mName.
                    AutoWordResult.AutoComWord word = (AutoWordResult.AutoComWord) v.getTag(R.id.item_data);
                    if (word != null) {

                        if ("HISTORY".equals(word.mSearchKeySourceType)) {
                            StatisticsReporter.trackEventOnly("Search-lxcSouSuoLiShi");
                        }
                        if ("SearchKey".equals(word.mSearchKeySourceType)) {
                            StatisticsReporter.trackEventOnly("Page_Search_Button-Connect");
                        }
                        String result = word.mName;//点击的对应的关键词
                        //保存搜索历史并显示搜索结果
                        saveHistory(result);
                        returnSearchResult(result);
                    }
                }
                break;
                case R.id.o2o_search_back:
                    finish();
                    break;
            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.o2o_search_goto:// 搜索
                // Autocomplete is hidden first. Text made only of spaces passes the outer check
                // but trims to empty, so it returns without saving. An empty field shows the tip.
                if (CommonUtils.isClickAllowed(1000L)) {
                    autoCompleteScrollView.setVisibility(View.GONE);
                    AnalyticsHelper.onEvent("search_dosearch");
                    if (!TextUtils.isEmpty(searchEdit.getAutoCompleteTextView().getText())) {
                        String keyword = searchEdit.getAutoCompleteTextView().getText().toString().trim();
                        if (TextUtils.isEmpty(keyword))
                            return;

                        // 保存搜索历史并显示搜索结果
                        saveHistory(keyword);
                        returnSearchResult(keyword);
                    } else if (TextUtils.isEmpty(searchEdit.getAutoCompleteTextView().getText().toString().trim())) {
                        ToastHelper.showText(getString(R.string.o2o_search_tip));
                        return;
                    }
                }
                break;
            case R.id.o2o_search_back:
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                DeviceUtils.hideKeyboard(searchEdit);
                finish();
                break;
            case R.id.o2o_search_clear_history:// 清除历史搜索记录
                clearHistoryDialog = new ConfirmDialog(currentActivity);
                clearHistoryDialog.setMessage(getString(R.string.confirm_clear_search_history));
                clearHistoryDialog.setButtonTexts(new String[]{getString(R.string.no), getString(R.string.yes)});
                // The first button has a null listener. Only the second one clears the table for
                // the current mode and reloads; an empty reload hides the history block.
                clearHistoryDialog.setButtonListeners(new OnClickListener[]{null, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fromMainShop) {
                            DbManager.deleteAll(AppContext.getContext(), new O2OShopHistorySearch());
                        } else {
                            DbManager.deleteAll(AppContext.getContext(), new O2OHistorySearch());
                        }
                        loadHistory();
                    }
                }
                });
                clearHistoryDialog.show();
                break;
        }
    }

    private void saveHistory(final String string) {
        // Runs off the UI thread. It deletes any row with the same word and inserts it again, so
        // the word gets a new, higher _ID and moves to the top of the newest-first list. It then
        // re-reads the list and deletes words from its oldest end.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (fromMainShop) {
                    O2OShopHistorySearch bean = new O2OShopHistorySearch();
                    bean.mHisWord = string;
                    DbManager.deleteByExample(currentActivity, bean);
                    DbManager.insert2(AppContext.getContext(), bean);

                    List<O2OShopHistorySearch> list = DbManager.queryList(AppContext.getContext(), O2OShopHistorySearch.class, "", new String[]{}, BaseColumns._ID + " " + "desc");
                    int size = list.size();
                    // With 22 rows, size becomes 21 and the loop deletes only the word at index
                    // 21, stopping at 20; with 21 rows or fewer, nothing is deleted. The same bean
                    // is reused as the delete example, with its word swapped in each pass.
                    if (list.size() > 20) {
                        size--;
                        for (; size > 20; size--) {
                            bean.mHisWord = list.get(size).mHisWord;
                            // 超过20条历史记录，则删除掉
                            DbManager.deleteByExample(currentActivity, bean);
                        }
                    }
                } else {
                    // Same steps as the shop branch, on the general history table.
                    O2OHistorySearch bean = new O2OHistorySearch();
                    bean.mHisWord = string;
                    DbManager.deleteByExample(currentActivity, bean);
                    DbManager.insert2(AppContext.getContext(), bean);

                    List<O2OHistorySearch> list = DbManager.queryList(AppContext.getContext(), O2OHistorySearch.class, "", new String[]{}, BaseColumns._ID + " " + "desc");
                    int size = list.size();
                    if (list.size() > 20) {
                        size--;
                        for (; size > 20; size--) {
                            bean.mHisWord = list.get(size).mHisWord;
                            // 超过20条历史记录，则删除掉
                            DbManager.deleteByExample(currentActivity, bean);
                        }
                    }
                }
            }
        });
    }


    /**
     * 发布搜索商品消息
     *
     * @param string 搜索关键词
     */
    private void publishGoodsSearch(String string) {

        // The keyword travels in StatisticsSource.name; subscribers on EventBus get it by that
        // type.
        StatisticsSource m = new StatisticsSource();
        m.name = string;

        EventBus.post(m);
    }

    /**
     * 发布搜索商家消息
     *
     * @param string 搜索关键词
     */
    private void publishShopSearch(String string) {
        // The keyword is put unchanged into the url field of UrlHolder, so subscribers can tell
        // shop searches from goods searches by the posted type.
        UrlHolder holder = new UrlHolder();
        holder.url = string;
        EventBus.post(holder);
    }

    // 显示搜索结果
    private void returnSearchResult(final String string) {
        // Both paths end in finish(). With fromGoodsList the keyword is posted for the screen that
        // opened this one: a UrlHolder in shop mode, a StatisticsSource otherwise. Without it, a
        // department search screen opens with departmentId and the shop flag.
        DeviceUtils.hideKeyboard(searchEdit);
        if (fromGoodsList) {
            if( fromMainShop){
                publishShopSearch(string);

            }else{
                publishGoodsSearch(string);
            }
            finish();
        } else {
            Navigator.openDepartmentSearch(currentActivity, departmentId, string, fromMainShop);
            finish();
        }
    }

    //热搜词标签点击事件监听器
    @Override
    public void onTagClick(TagView tagView, TagItem tagItem) {
        if (CommonUtils.isClickAllowed(1000L) ) {
            if( tagItem != null && !TextUtils.isEmpty(tagItem.getText())){
                AnalyticsHelper.onEvent("search_hot_click");
                // History is saved before the branch, so the word is recorded on the tag path as
                // well. A tag whose string form is longer than one character opens
                // Navigator.openSearchByTag and leaves this screen open. A null or one-character
                // tag searches the tag text like any other keyword.
                saveHistory(tagItem.getText());
                if (tagItem.getTag() != null) {
                    if (tagItem.getTag().toString().length() > 1) {
                        Navigator.openSearchByTag(activity, tagItem.getTag().toString(), "", false, false, false);
                    } else {
                        returnSearchResult(tagItem.getText());
                    }
                } else {
                    returnSearchResult(tagItem.getText());
                }
            }
        }
    }

    @Override
    protected String getPageName() {
        return null;
    }
}
