/*
 * Shows one category's banner items in a grid and opens the matching link when an item is tapped.
 * The fragment arguments give the category index and a page name, and the index is used three
 * times: to pick what data is requested, to look up an ad id in
 * ClickEventNames.ClassifyButtonNames.charsetCodes, and in logging. loadCategories fills the
 * grid's adapter from either a cached or a fresh response. The same response is also kept in
 * cateResult, so that a tap position can be mapped back to its item.
 */
package com.dormenex.client.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CategoryDetailRequest;
import com.dormenex.api.result.CatePageResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CateBannerAdapter2;
import com.dormenex.client.util.Navigator;
import com.dormenex.statistics.ClickEventNames;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.renrovel.apptrack.TrackHelper;
import com.elderio.ui.R;

import java.util.List;

/**
 * 用于分类关键词
 */
public class CateGridFragment extends BaseFragment {
	
	
	private CateBannerAdapter2 cateAdapter;
	private GridView gridView;
	private View rootView;
	
	/**
	 * 当前页面对应的数据
	 */
	private CatePageResult cateResult;
	
	/**
	 * 分类的序号
	 */
	private int index = 1;
	
	/**
	 * 埋点用到的
	 */
	private String pageName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_cate_gridview, null);
		gridView = (GridView)rootView.findViewById(R.id.cate_gridview);
		return rootView;
	}
		
	
	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The arguments must hold "index" and "pageName", and they must be read before
		// loadCategories and before the listener below uses them.
		index = getArguments().getInt("index");
		pageName = getArguments().getString("pageName");
		loadCategories(index);
		// Overscroll is turned off only on API levels that have it (GINGERBREAD and later).
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
			gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		
		this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(cateResult!=null){
					List<CatePageResult.CateBannerItem> cateResults = cateResult.mModuleList;
					if(cateResults!=null&&cateResults.size()>0){
						// The adapter was given this same mModuleList, so the grid position
						// indexes straight into it.
						CatePageResult.CateBannerItem item = cateResults.get(position);
						JiuZhangSource source = new JiuZhangSource();
						source.mSo = "3";
						Logger.e("mCateIndex", "mCateIndex　："+index);
						// 埋点
						TrackHelper.trackClick(getString(R.string.jiujiu_click_classify_page),
								getString(R.string.jiujiu_click_classify_) + pageName
										+ getString(R.string.jiujiu_click_classify_icon) + position);
						Logger.e("分类页埋码", "ＭianCate：" + getString(R.string.jiujiu_click_classify_) + pageName
								+ getString(R.string.jiujiu_click_classify_icon) + position);
						
						// An ad click is reported, and the ad id is attached to the source, only
						// when this category index has an entry in charsetCodes; otherwise the
						// link opens without an ad id.
						if(ClickEventNames.ClassifyButtonNames.charsetCodes.containsKey(index)){
							StatisticsReporter.trackAdvClick(ClickEventNames.ClassifyButtonNames.charsetCodes.get(index), item.mAdLink);
							source.mAdvId = ClickEventNames.ClassifyButtonNames.charsetCodes.get(index);
						}
						Navigator.openLink(activity, item.mAdLink, item.mAdTitle, source);
					}
				}
			}
		});
	}

	/**
	 * 加载指定分类的数据
	 */
	private void loadCategories(int cate) {
		// A new, empty adapter is attached before the request starts, so the grid is blank while
		// loading and any earlier items are dropped.
		cateAdapter = new CateBannerAdapter2(activity);
		gridView.setAdapter(cateAdapter);
		showLoading();
		CategoryDetailRequest cateRequest = new CategoryDetailRequest(cate);
		ApiRequest<CatePageResult> request = new ApiRequest<CatePageResult>(
				cateRequest);
		request.setActivity(activity);
		request.request(new ResultCallback<CatePageResult>() {
			@Override
			public void onUICache(RootResult<CatePageResult> result) {
				hideLoading();
				if (result == null || result.mSuccess != 1) {
					return;
				}
				if(!isAdded()){
					return;
				}
				cateResult = result.mData;
				cateAdapter.setBanners(cateResult.mModuleList);
			}

			@Override
			public void onUIResult(RootResult<CatePageResult> result) {
				hideLoading();
				if (result == null || result.mSuccess != 1) {
					return;
				}
				if(!isAdded()){
					return;
				}
				cateResult = result.mData;
				cateAdapter.setBanners(cateResult.mModuleList);
			}

			@Override
			public void onUIError(int errorCode, String errorMsg) {
				hideLoading();
			}

		}, CatePageResult.class);
	}

	@Override
	public String getPageName() {
		// Returns null rather than a page name.
		return null;
	}
}
