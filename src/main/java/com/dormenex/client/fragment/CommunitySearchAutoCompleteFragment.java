/*
 * Shows auto-complete words in a full-height list whose row clicks go to a listener supplied by
 * the host, and hides the host's soft keyboard when the list is touched. setItemClickListener must
 * come before onCreateView, and showAutoCompleteWords after it.
 */
package com.dormenex.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dormenex.api.result.AutoWordResult;
import com.dormenex.api.result.CommunityTopicListResult;
import com.dormenex.client.adapter.AutoCompleteAdapter2;
import com.dormenex.client.ui.CommunityAddProActivity;
import com.dormenex.client.widget.FullListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CommunitySearchAutoCompleteFragment extends BaseFragment {

    private FullListView listView;
    private AutoCompleteAdapter2 adapter;
    private List<CommunityTopicListResult.TopicResult> searchWords = new ArrayList<CommunityTopicListResult.TopicResult>();
    /**
     * Copied into the adapter in initViews, so a listener set after onCreateView does not reach
     * the adapter.
     */
    private View.OnClickListener itemClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = (FullListView) inflater.inflate(R.layout.community_search_auto_complete_layout, null);

        initViews();

        initListeners();

        return listView;
    }

    private void initViews() {
        setupEmptyView(listView);
        adapter = new AutoCompleteAdapter2(activity);
        adapter.setClickListener(itemClickListener);
    }

    private void initListeners() {
        listView.setAdapter(adapter);
        // Casts the host to CommunityAddProActivity, so the fragment must be hosted there;
        // returning false lets the list still handle the touch.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((CommunityAddProActivity) getActivity()).hideSoftKeyboard();
                }
                return false;
            }
        });
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Needs the adapter created in onCreateView; replaces the shown words and redraws the list.
     */
    public void showAutoCompleteWords(List<AutoWordResult.AutoComWord> words) {
        adapter.setWords(words);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageStop() {
        super.onPageStop();
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
    }

    public boolean canSlideLeft() {
        return false;
    }

    public boolean canSlideRight() {
        return false;
    }

    @Override
    public String getPageName() {
        return null;
    }
}
