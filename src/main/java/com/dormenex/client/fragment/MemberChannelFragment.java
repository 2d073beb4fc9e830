/*
 * Shows a paged product list for one channel type in an XListView, taking the type from the
 * arguments set by newInstance. onCreateView wires the list for pull refresh and load more, then
 * immediately requests page 1. Each load sends GoldMallProductIndexRequest with the current page
 * and type. A good reply is bound, replacing the list on page 1 and appending otherwise; a failed
 * reply rolls page back to loadedPage. bindData filters the products, swaps in local images for
 * luck_draw batches, and enables load more while pages remain.
 */
package com.dormenex.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.GoldMallProductIndexRequest;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.MemberChannelAdapter;
import com.dormenex.client.bean.MemberChannelData;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：会员频道商品列表
 */
public class MemberChannelFragment extends BaseFragment implements XListView.XListViewListener{

	private XListView listView;
    private ArrayList<MemberChannelData.BaseBean> dataList;
    private MemberChannelAdapter adapter;

    private LinearLayout emptyLayout;

    private int type;
	/**
	 * page is the page being requested: onRefresh resets it to 1 and onLoadMore increments it
	 * before the request is sent.
	 */
	private int page = 1;
	// Page of the last reply that carried data
	private int loadedPage = 0;


	public static MemberChannelFragment newInstance(int type) {
		MemberChannelFragment fragment = new MemberChannelFragment();
		Bundle args = new Bundle();
		args.putInt("type",  type);
		fragment.setArguments(args);
		return fragment;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_member_channel, container, false);

        initViews(view);

        setupListView();

        // The first load is started from onCreateView, so it runs again whenever the view is
        // recreated.
        onRefresh();

        return view;
    }

    private void initViews(View view) {

        listView = (XListView) view.findViewById(R.id.id_jx_nested_inner_scrollview);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);

    }

    private void setupListView() {

        listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setEmptyView(emptyLayout);


        dataList = new ArrayList<>();
        // The adapter holds the same dataList instance, so bindData's clear and addAll appear
        // after notifyDataSetChanged without handing the list over again.
        adapter = new MemberChannelAdapter(activity, dataList);
        listView.setAdapter(adapter);

    }



    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        page = 1;

        loadChannelData();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        page++;

        loadChannelData();
    }


    /**
     * 加载商品数据
     */
    private void loadChannelData() {

        GoldMallProductIndexRequest request = new GoldMallProductIndexRequest(page, type);

        ApiRequest apiRequest = new ApiRequest<>(request);
		apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<MemberChannelData>() {

                @Override
                public void onUIResult(RootResult<MemberChannelData> result) {

                    // The refresh indicator is stopped first on every reply, whether it succeeds
                    // or fails.
                    listView.stopRefresh();

                    if (RootResult.isCommunicationOk(result)) {
                        if (result.mData != null) {
                            // loadedPage is recorded before binding, so later rollbacks return to
                            // this page.
                            loadedPage = page;
                            bindData(result.mData);

                        } else {
                            // page is rolled back to the last page that loaded on null data, on a
                            // failed result, and on an error, so the next load-more asks for the
                            // page after it.
                            page = loadedPage;
                            ToastHelper.showResIdShort(R.string.error_unknow);
                        }


                    } else {
                        page = loadedPage;
                        if (result != null) {
                            ToastHelper.showText(result.mErrorMsg);
                        } else {
                            ToastHelper.showResIdShort(R.string.error_unknow);
                        }
                    }

                }

                @Override
                public void onUIError(int errorCode, String errorMsg) {
                    listView.stopRefresh();
                    page = loadedPage;
                }


        }, MemberChannelData.class);

    }


        /**
         * 绑定商品列表的数据
         */
    private void bindData(MemberChannelData data) {

        // Page 1 clears the list, so a pull refresh replaces the contents, while any later page
        // appends.
        if (page == 1) {
            dataList.clear();
        }

        if (data != null && data.mList != null) {
            List<MemberChannelData.Product> filterProducts = MemberChannelData.filterInvalidProduct(data.mList);
            //抽奖类型的商品轮流使用四张本地图片
            if (filterProducts.size() > 0 && "luck_draw".equals(filterProducts.get(0).mExchangeType)) {
                int index = 0;
                for (MemberChannelData.Product product : filterProducts) {
                    switch (index % 4) {
                        case 0:
                            product.mImage = "drawable://2131232108";
                            break;
                        case 1:
                            product.mImage = "drawable://2131232109";
                            break;
                        case 2:
                            product.mImage = "drawable://2131232110";
                            break;
                        case 3:
                            product.mImage = "drawable://2131232111";
                            break;
                    }
                    index++;
                }
            }
            dataList.addAll(filterProducts);

        }

        adapter.notifyDataSetChanged();

        // For example, page 2 with mTotalPage 3 keeps load more on, while page 3 turns it off.
        if (page < data.mTotalPage) {//根据返回的分页数据loadmore
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }

    }

	@Override
	public String getPageName() {
		return "MemberChannelFragment";
	}

}
