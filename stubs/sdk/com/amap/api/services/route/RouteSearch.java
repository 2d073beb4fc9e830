// Stand-in for the AMap search SDK's com.amap.api.services.route.RouteSearch: there is no routing service here, so every
// ride route search answers, later on the main thread, success with no routes.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

public class RouteSearch {
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateRideRouteAsyn(final RideRouteQuery query) {
		final OnRouteSearchListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onRideRouteSearched(new RideRouteResult(query.fromAndTo.from, query.fromAndTo.to), 1000);
			}
		});
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int errorCode);

		void onDriveRouteSearched(DriveRouteResult result, int errorCode);

		void onWalkRouteSearched(WalkRouteResult result, int errorCode);

		void onRideRouteSearched(RideRouteResult result, int errorCode);
	}

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class RideRouteQuery {
		final FromAndTo fromAndTo;

		/**
		 * The mode is ignored here; in the SDK it picks the riding strategy.
		 */
		public RideRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}
}
