/*
 * Runs AMap POI keyword searches around a location and lists the results page by page. Tapping a
 * result posts an O2oEditAddressBean on EventBus and finishes the host activity. The keyword and
 * the initial location come from the arguments. A MapSearchParam event replaces the location and
 * reruns page 1. Because onResume calls onRefresh, each resume restarts from page 1. A reply is
 * bound only when its query equals the latest one built by searchPoi.
 */
package com.dormenex.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dormenex.client.adapter.MapSearchResultAdapter;
import com.dormenex.client.bean.O2oEditAddressBean;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.MapSearchParam;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.elderio.ui.R;

import java.util.ArrayList;

/**
 * 描述：查询结果列表
 */
public class PoiSearchResultListFragment extends BaseFragment 
				implements View.OnClickListener, PoiSearch.OnPoiSearchListener , XListView.XListViewListener{


	private XListView listView;
	private LinearLayout emptyLayout;
	
	private MapSearchResultAdapter adapter;

	private PoiSearch.Query query;
	private PoiSearch poiSearch;

	/**
	 * Shared, mutable search state: address comes from the arguments, location from the arguments
	 * or from events, and type is overwritten with the page number by onRefresh and onLoadMore.
	 */
	MapSearchParam searchParams = new MapSearchParam();

    private TypedObserver<MapSearchParam> searchObserver = new TypedObserver() {

        @Override
        public Class<MapSearchParam> getType() {
            return MapSearchParam.class;
        }

        @Override
        public void notify(Object object) {
            onParamChanged((MapSearchParam) object);
        }

        public void onParamChanged(MapSearchParam param) {
            // Events that arrive while the fragment is not added are dropped. Only the location is
            // copied, so the keyword from the arguments is kept.
            if (param != null && PoiSearchResultListFragment.this.isAdded()) {
                page = 1;
                searchParams.location = param.location;
                searchPoi(searchParams);
            }
        }
    };

	private ArrayList<PoiItem> poiItems = new ArrayList<>();
	/**
	 * Passed to query.setPageNum; it is reset to 1 by onRefresh and by location events, and
	 * incremented by onLoadMore.
	 */
	private int page = 1;



    public static PoiSearchResultListFragment newInstance(String words, LatLonPoint latLonPoint) {
        Bundle args = new Bundle();
        args.putParcelable("key_latlon_point", latLonPoint);
        args.putString("key_words", words);

        PoiSearchResultListFragment fragment = new PoiSearchResultListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_map_search_result_list, container, false);

        // The search observer is registered here and unregistered in onDestroy.
        EventBus.register(searchObserver);
		initViews(view);

		setupAdapter();

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
    }


	private void initViews(View view) {


		listView = (XListView) view.findViewById(R.id.mListView);
        // With pull refresh off, a page-1 search starts only from onResume or from a location
        // event.
        listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);

		emptyLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);
		emptyLayout.setVisibility(View.GONE);
	}
	
	private void setupAdapter() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The location may be null, in which case searchPoi builds a query but sends nothing
            // until an event supplies a location.
            searchParams.location = (LatLonPoint) bundle.getParcelable("key_latlon_point");
            searchParams.address = bundle.getString("key_words");
        }

        adapter = new MapSearchResultAdapter(activity,
                poiItems);
		adapter.setItemClickListener(this);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setEmptyView(emptyLayout);

	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.mItemRoot) {
			// The clicked row carries its PoiItem under the item_data tag.
			PoiItem item = (PoiItem) view.getTag(R.id.item_data);

            O2oEditAddressBean addressBean = new O2oEditAddressBean(item.getTitle(),item.getLatLonPoint(),item.getCityCode());
            addressBean.mLatLonPoint = item.getLatLonPoint();

            // The address is posted before finish(), so subscribers receive the pick while this
            // screen closes.
            EventBus.post(addressBean);

            getActivity().finish();

		}

	}

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        page = 1;

        searchParams.type = page;
        searchPoi(searchParams);

    }


    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        page ++;


        searchParams.type = page;
        searchPoi(searchParams);

    }


	private void bindPoiItems(ArrayList<PoiItem> data) {

		if (page == 1) {
			poiItems.clear();
		}

		// A non-empty page is appended and keeps load more on; a null or empty page turns it off,
		// so paging stops at the first empty page.
		if (CommonUtils.isNotEmpty(data) && !data.isEmpty()) {
			poiItems.addAll(data);

            listView.setPullLoadEnable(true);
		} else {
            listView.setPullLoadEnable(false);
		}

		adapter.setPoiItems(poiItems);
		adapter.notifyDataSetChanged();

	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(searchObserver);
    }

	protected void searchPoi(MapSearchParam searchParams) {
		// A new query with empty category and city arguments is built on every search and kept in
		// a field, so onPoiSearched can ignore replies to older queries.
		query = new PoiSearch.Query(searchParams.address, "", "");
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(page);// 设置查询页码
		
		// Without a location no search is sent, so no onPoiSearched callback follows.
		if (searchParams.location != null) {
			poiSearch = new PoiSearch(getActivity(), query);
			poiSearch.setOnPoiSearchListener(this);
			// The bound is a 5000-metre circle around the location.
			poiSearch.setBound(new PoiSearch.SearchBound(searchParams.location,
					5000, true));
			poiSearch.searchPOIAsyn();
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}



	@Override
	public void onPoiSearched(PoiResult result, int rCode) {

		// Both indicators are stopped for every reply, including stale ones that are then ignored.
		listView.stopRefresh();
		listView.stopLoadMore();
		
		// Only rCode 1000 leads to binding; any other code is shown as a toast of the number
		// itself. With code 1000 and a null result or query, the list is bound with null, which
		// clears it on page 1 and turns load more off.
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {
				if (result.getQuery().equals(query)) {
					bindPoiItems(result.getPois());
				}
			} else {
				bindPoiItems(null);
				ToastHelper.showText("对不起，没有搜索到相关数据！");
			}
		} else {
			ToastHelper.showText(String.valueOf(rCode));
		}
	}

    @Override
    public View getScrollableView() {
        return null;
    }


    @Override
    public String getPageName() {
        return "";
    }
}
