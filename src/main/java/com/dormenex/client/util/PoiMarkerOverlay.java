/*
 * Places one marker per PoiItem on an AMap map and manages them as a group. addMarkers builds each
 * marker from the PoiItem at the same index and attaches the matching store item as its object
 * when a store list was given. It records each marker for removeMarkers and selectMarker.
 * selectMarker resets every recorded marker to the normal icon and gives the chosen one the larger
 * selected icon. zoomToMarkers fits the camera to the points.
 */
package com.dormenex.client.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.dormenex.api.result.O2OHomeNearShopResult.HomeStoreListItem;
import com.dormenex.client.comm.AppContext;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示当前地点范围的图层
 * 这个图层主要是封装了一套添加删除marker的逻辑，如果不使用，则可以不使用。
 * 
 */
public class PoiMarkerOverlay  {
	private AMap map;
	private List<PoiItem> poiItems;
	private List<HomeStoreListItem> storeItems;
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	/**
	 * Both icons are built when the overlay is constructed, so the application context and its
	 * resources must already be available. The selected icon is 40 dp square, the normal one 30
	 * dp.
	 */
	private BitmapDescriptor normalIcon = BitmapDescriptorFactory.fromBitmap(createNormalIcon());
	private BitmapDescriptor selectedIcon = BitmapDescriptorFactory.fromBitmap(createSelectedIcon());

	public PoiMarkerOverlay(AMap map,List<PoiItem> poiItems) {
		this.map = map;
		this.poiItems = poiItems;
	}
	
	public PoiMarkerOverlay(AMap map,List<PoiItem> poiItems,List<HomeStoreListItem> storeItems){
		this.map = map;
		this.poiItems = poiItems;
		this.storeItems = storeItems;
	}

	/**
	 * 添加Marker到地图中。
	 */
	public void addMarkers() {
		try {
			// poiItems and storeItems are matched by index, so a non-null storeItems needs at least as many
			// entries. Any exception ends the loop, and the markers added so far stay on the map.
			for (int i = 0; i < poiItems.size(); i++) {
				// Position, title, snippet and icon come from the overridable hooks below, per
				// index.
				Marker marker = map.addMarker(createMarkerOptions(i));
				if (storeItems != null) {
					marker.setObject(storeItems.get(i)); // 将门店数据放于Marker
				}
				markers.add(marker);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}		
	}

	/**
	 * 去掉Marker。
	 */
	public void removeMarkers() {
		for (Marker marker : markers) {
			marker.remove();
		}
	}

	/**
	 * 选中指定点，显示不同的图标
	 * 
	 * @param selectMarker
	 */
	public void selectMarker(Marker selectMarker){
		// The selected icon is set after the reset, so it always wins. The marker passed in need
		// not be one this overlay added.
		for (Marker marker : markers) {
			marker.setIcon(normalIcon);
		}
		selectMarker.setIcon(selectedIcon);
	}
	
	/**
	 * 移动镜头到当前的视角。
	 */
	public void zoomToMarkers() {
		try {
			// Missing or empty points, or no map, leave the camera as it is; any exception from
			// the map is printed and ignored.
			if (poiItems == null || poiItems.size() <= 0) {
				return;
			}
			if(map == null){
				return;
			}
			// A single point has no extent to fit, so it is centred at zoom 18. Several points are
			// fitted by their bounds with padding 5.
			if(poiItems.size() == 1){
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poiItems.get(0).getLatLonPoint().getLatitude(),
						poiItems.get(0).getLatLonPoint().getLongitude()), 18));
			} else {
				LatLngBounds bounds = computeBounds();
				map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}		
	}

	private LatLngBounds computeBounds() {
		LatLngBounds.Builder b = LatLngBounds.builder();
		// Each point widens the builder's box, so the result is the smallest box holding every
		// PoiItem.
		for (int i = 0; i < poiItems.size(); i++) {
			b.include(new LatLng(poiItems.get(i).getLatLonPoint().getLatitude(),
					poiItems.get(i).getLatLonPoint().getLongitude()));
		}
		return b.build();
	}

	private MarkerOptions createMarkerOptions(int index) {
		return new MarkerOptions()
				.position(
						new LatLng(poiItems.get(index).getLatLonPoint().getLatitude(),
								poiItems.get(index).getLatLonPoint().getLongitude()))
				.title(getMarkerTitle(index))
				.snippet(getMarkerSnippet(index))
				.icon(getIcon(index));
	}

	/**
	 * Ignores the index and returns the shared normal icon for every marker.
	 */
	protected BitmapDescriptor getIcon(int markerPosition) {
		return normalIcon;
	}

	// 创建默认的图标
	public static Bitmap createNormalIcon() {
		// 商店图标大小
        return scaleBitmap(drawableToBitmap(AppContext.getInstance().getResources().getDrawable(R.drawable.ic_default_shop_location)),
        		CommonUtils.dpToPx(30), CommonUtils.dpToPx(30));
	}
	
	// 创建被选中图标
	public static Bitmap createSelectedIcon() {
		// 选中商店后图标放大1.3倍
		return scaleBitmap(drawableToBitmap(AppContext.getInstance().getResources().getDrawable(R.drawable.ic_selected_shop_location)),
				CommonUtils.dpToPx(40), CommonUtils.dpToPx(40));
	}

    /** drawable转换bitmap */
    static Bitmap drawableToBitmap(Drawable drawable) {

		// 取 drawable 的长宽
		int w = drawable.getIntrinsicWidth();
		// The bitmap takes the drawable's intrinsic size, so a drawable with no size (-1) or zero
		// size makes createBitmap throw. Opaque drawables use RGB_565, half the memory of
		// ARGB_8888, since they need no alpha.
		int h = drawable.getIntrinsicHeight();

		// 取 drawable 的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		// 建立对应 bitmap
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		// 建立对应 bitmap 的画布
		Canvas canvas = new Canvas(bitmap);
		// Bounds must be set before draw, or the drawable paints into its old bounds.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	protected String getMarkerTitle(int markerPosition) {
		return poiItems.get(markerPosition).getTitle();
	}

	protected String getMarkerSnippet(int markerPosition) {
		return poiItems.get(markerPosition).getSnippet();
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
		int w = bitmap.getWidth();
	    int h = bitmap.getHeight();
	    Matrix matrix = new Matrix();
	    // Each axis scales on its own, so aspect ratio is not kept. A 60×60 px drawable scaled to
	    // 90×90 px uses 1.5 on both axes, and filtering smooths the result.
	    matrix.postScale((float) reqWidth / w, (float) reqHeight / h);
	    Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	    return resizedBitmap;
	}
}
