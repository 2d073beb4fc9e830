// Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiSearch: there is no place search service here, so
// every search answers, later on the main thread, success with no places.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;

public class PoiSearch {
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * The bound is ignored here; in the SDK it limits the search to the circle around its center.
	 */
	public void setBound(SearchBound bound) {
	}

	public void searchPOIAsyn() {
		final OnPoiSearchListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// 1000 is the SDK's success code; neither the query nor any bound changes this
				// empty answer.
				l.onPoiSearched(new PoiResult(query, new ArrayList<PoiItem>(), new ArrayList<SuggestionCity>()), 1000);
			}
		});
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	public static class Query {
		public Query(String query, String category, String city) {
		}

		/**
		 * Page size and page number are ignored here, unlike the SDK, which pages its results by
		 * them.
		 */
		public void setPageSize(int pageSize) {
		}

		public void setPageNum(int pageNum) {
		}
	}

	public static class SearchBound {
		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
		}
	}
}
