/*
 * Lets the user pick a community search keyword and hands it to CommunitySearchResultActivity
 * under the extra key "keyWord". On create it reads the stored history rows newest first (by _id
 * desc) and shows their words as unchecked tags. Pressing the keyboard search action with typed
 * text, or tapping a tag, queues a history save on a background thread, opens the result page and
 * finishes this one. The clear icon asks for confirmation before deleting every history row and
 * reloading the list.
 */
package com.dormenex.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.dbbean.CommunityHistorySearch;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.widget.CommunitySearchEditView;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.tagView.TagItem;
import com.dormenex.client.widget.tagView.TagListView;
import com.dormenex.client.widget.tagView.TagView;
import com.dormenex.db.DbManager;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区模块搜索页面
 */
public class CommunitySearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, TagListView.OnTagClickListener {
    private CommunitySearchEditView mCevSearchWord;
    private LinearLayout mLlHistorySearch;
    private TagListView mTlvHotWord;
    private ImageView mIvClearSearch;
    private TextView mBtnBeginSearch;
    private Activity mActivity;
    private ConfirmDialog dialog;
    private List<CommunityHistorySearch> comHisSearchList;
    private List<TagItem> tagItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_search);
        mActivity=this;
        // Views must be looked up first, because setupListeners and showHistorySearch dereference
        // the fields assigned here.
        findViews();
        setupListeners();
        showHistorySearch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_begin_search://点击取消按钮，取消用户搜索，直接返回上一级页面
                DeviceUtils.hideKeyboard(mCevSearchWord);
                finish();
                break;
            case R.id.iv_clear_search:
                // A fresh dialog is built on each tap; only button index 1 (yes) gets an action,
                // which wipes the whole history table.
                dialog = new ConfirmDialog(mActivity);
                dialog.setMessage(getString(R.string.confirm_clear_search_history));
                dialog.setButtonTexts(new String[]{getString(R.string.no), getString(R.string.yes)});
                dialog.setButtonListeners(new View.OnClickListener[]{null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击确定，清除所有历史数据
                        DbManager.deleteAll(AppContext.getContext(), new CommunityHistorySearch());
                        // Re-queries so the history section hides once the table comes back empty.
                        showHistorySearch();
                    }
                }});
                dialog.show();
                break;
            case R.id.mScrolContent:
                DeviceUtils.hideKeyboard(mCevSearchWord);
                break;
        }
    }

    @Override
    public void onTagClick(TagView tagView, TagItem tagItem) {
        // Tags with null or empty text are ignored; otherwise a tag acts like a typed search:
        // analytics event, history save, then the result page.
        if(tagItem != null && !TextUtils.isEmpty(tagItem.getText())){
            AnalyticsHelper.onEvent("search_hot_click");
            String keyword = tagItem.getText();
            saveHistory(keyword);
            openSearchResult(keyword);

        }
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action starts a search, but true is returned for every action,
        // so the event is consumed either way.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            startSearch();
        }
        return true;
    }

    private void findViews() {
        mBtnBeginSearch = (TextView) findViewById(R.id.btn_begin_search);
        mCevSearchWord= (CommunitySearchEditView) findViewById(R.id.mCevSearchWord);
        mCevSearchWord.setAutoShowSoftInput(true);
        // Setting the search action here is what lets onEditorAction receive IME_ACTION_SEARCH.
        mCevSearchWord.getAutoCompleteTextView().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mCevSearchWord.setEditorActionListener(this);
        mLlHistorySearch= (LinearLayout) findViewById(R.id.ll_history_search);
        // Stays hidden until showHistorySearch finds at least one stored row.
        mLlHistorySearch.setVisibility(View.GONE);
        mTlvHotWord= (TagListView) findViewById(R.id.taglistview_hotword);
        mTlvHotWord.setTagViewLayout(R.layout.community_search_tag);
        mIvClearSearch= (ImageView) findViewById(R.id.iv_clear_search);

    }

    private void setupListeners() {
        mCevSearchWord.getAutoCompleteTextView().setHint("");
        mIvClearSearch.setOnClickListener(this);
        mBtnBeginSearch.setOnClickListener(this);
        mTlvHotWord.setOnTagClickListener(this);
    }

    /**
     * 显示历史搜索
     */
    private void showHistorySearch() {
        // An empty selection with no args returns all rows, newest first. A null result returns
        // without touching visibility, so the section keeps its current state, which is hidden at
        // start.
        comHisSearchList=DbManager.queryList(AppContext.getContext(), CommunityHistorySearch.class,"",new String[]{},"_id desc");
        if(comHisSearchList==null){
            return;
        }else {
            if(comHisSearchList.size()>0){
                mLlHistorySearch.setVisibility(View.VISIBLE);
                showHistoryTags(comHisSearchList);
            }else{
                mLlHistorySearch.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Rebuilds the tags in place: the same list is reused and cleared, and each tag's id is its
     * position in the newest-first list, so the most recent word gets id 0.
     */
    private void showHistoryTags(List<CommunityHistorySearch> comHisSearchList) {
        if(tagItems==null){
            tagItems=new ArrayList<>();
        }else {
            tagItems.clear();
        }
        for(int i=0;i<comHisSearchList.size();i++){
            TagItem item=new TagItem();
            item.setTagId(i);
            item.setChecked(false);
            item.setText(comHisSearchList.get(i).mHisWord);
            tagItems.add(item);
        }
        mTlvHotWord.setTags(tagItems);

    }

    /**
     * 开始搜索，跳转到搜索结果页
     */
    private void startSearch() {

        // The text is trimmed, so whitespace-only input counts as empty and shows the tip toast
        // instead of searching.
        String hisWord = mCevSearchWord.getAutoCompleteTextView().getText().toString().trim();
        if (TextUtils.isEmpty(hisWord)) {
            ToastHelper.showText(getString(R.string.community_search_no_str_tip));
            return;
        }

        // The save is queued and not awaited; the result page opens right away.
        saveHistory(hisWord);

        openSearchResult(hisWord);

    }

    private void openSearchResult(String hisWord) {
        // Hides the keyboard before leaving; finish() then closes this page after the result page
        // is started.
        DeviceUtils.hideKeyboard(mCevSearchWord);
        Bundle bundle = new Bundle();
        bundle.putString("keyWord", hisWord);
        intentJump(this, CommunitySearchResultActivity.class, bundle, false);
        finish();
    }

    /**
     * Deleting rows with the same word before inserting gives a repeated word a new, highest _id,
     * so it is listed first next time instead of appearing twice.
     */
    private void saveHistory(final String hisWord) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CommunityHistorySearch communityHistorySearch = new CommunityHistorySearch();
                communityHistorySearch.mHisWord = hisWord;
                DbManager.deleteByExample(mActivity, communityHistorySearch);//删除搜索过的重复项
                DbManager.insert2(AppContext.getContext(), communityHistorySearch);
                List<CommunityHistorySearch> comHisSearchList = DbManager.queryList(AppContext.getContext(), CommunityHistorySearch.class, "", new String[]{}, "_id desc");
                int size = comHisSearchList.size();
                // Deletes by word from index size-1 down to 21, keeping indices 0 to 20. With 23
                // rows, indices 22 and 21 go and 21 rows remain. The example object from the
                // insert is reused for each delete.
                if (comHisSearchList.size() > 20) {
                    for (int i = size - 1; i > 20; i--) {
                        communityHistorySearch.mHisWord = comHisSearchList.get(i).mHisWord;
                        DbManager.deleteByExample(mActivity, communityHistorySearch);
                    }

                }


            }
        });
    }
}
