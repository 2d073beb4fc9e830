/*
 * Resolves province, city and district names to a numeric region id, using a region tree held in a
 * static cache. The cache is filled lazily from JSON saved in the user session, or from a bundled
 * region.json asset when the session holds none. fetchRegions refreshes the tree from the server,
 * saves it to the session and reloads the cache. Lookups return the deepest id that matches, or
 * defaultRegionId when no province matches.
 */
package com.dormenex.client.util;

import android.text.TextUtils;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.RegionList;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.bean.AddressInfo;
import com.dormenex.client.bean.RegionModel;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.ui.AddressBaseActivity;
import com.dormenex.log.Logger;

import java.io.InputStream;

import org.json.JSONObject;

public class AddressHelper {
	/**
	 * Volatile so that the double-checked null test in loadAddress sees a fully built tree that
	 * another thread published.
	 */
	private static volatile AddressInfo cachedAddress;

	/**
	 * Fills the cache once. Session JSON wins, and the asset is read only when the session JSON is
	 * empty or parses to null. If the asset fails, the exception is logged and the cache stays
	 * null, so the next call tries again.
	 */
	private static void loadAddress() {
		if (cachedAddress == null) {
			synchronized (AddressHelper.class) {
				if (cachedAddress == null) {
					String string = UserSession.getAddressJson();
					if (!TextUtils.isEmpty(string)) {
						Logger.logInfo(AddressHelper.class.getSimpleName(), "AddressHelper start init");
						cachedAddress = JsonUtils.fromJson(string, AddressInfo.class);
						Logger.logInfo(AddressHelper.class.getSimpleName(), "AddressHelper  not null " + (cachedAddress != null));
						Logger.logInfo(AddressHelper.class.getSimpleName(), "AddressHelper  init end");
						if (cachedAddress != null) {
							return;
						}
					}

					InputStream is = null;
					// 读本地文件
					try {
						is = AppContext.getContext().getAssets().open("region.json");
						if (is != null) {
							string = FileUtils.readStream(is);
							JSONObject jsonObject = new JSONObject(string);
							cachedAddress = JsonUtils.fromJson(jsonObject, AddressInfo.class);
						}
					} catch (Exception e) {
						Logger.logException(e);
					} finally {
						try {
							if (is != null) {
								is.close();
							}
						} catch (Exception e) {
							Logger.logException(e);
						}
					}
				}
			}
		}

	}

	/**
	 * The province matches by prefix, so a name "AbcProvince" matches an entry named "Abc". City
	 * and district need exact equality. A level that is missing, empty or unmatched returns the id
	 * of the level above it: a province with id 12 and an unknown city gives 12.
	 */
	public static int findRegionId(String provinceName,
			String cityName, String regionName) {
		if (TextUtils.isEmpty(provinceName)) {
			return defaultRegionId();
		}

		loadAddress();

		if (cachedAddress == null) {
			return defaultRegionId();
		}

		AddressInfo.ProvinceList province = null;

		if (cachedAddress.mProvinceList != null) {
			for (AddressInfo.ProvinceList item : cachedAddress.mProvinceList) {
				if (item != null && provinceName.startsWith(item.mName)) {
					province = item;
					break;
				}
			}
		}

		if (province == null) {
			return defaultRegionId();
		}

		if (province.mCityList == null) {
			return province.mId;
		}

		if (TextUtils.isEmpty(cityName)) {
			return province.mId;
		}

		AddressInfo.CityList city = null;

		for (AddressInfo.CityList item : province.mCityList) {
			if (item != null && cityName.equals(item.mName)) {
				city = item;
				break;
			}
		}

		if (city == null) {
			return province.mId;
		}

		if (city.mDistrictList == null) {
			return city.mId;
		}

		if (TextUtils.isEmpty(regionName)) {
			return city.mId;
		}

		AddressInfo.DistrictList regoion = null;

		for (AddressInfo.DistrictList item : city.mDistrictList) {
			if (item != null && regionName.equals(item.mName)) {
				regoion = item;
				break;
			}
		}

		if (regoion == null) {
			return city.mId;
		}

		return regoion.mId;
	}

	/**
	 * Clearing the cache before loading forces a re-read, so newly saved session JSON takes
	 * effect.
	 */
	public static void resetAddress() {
		cachedAddress = null;
		loadAddress();
	}

	public static int defaultRegionId() {
		return 500;
	}

	public static void fetchRegions() {
		RegionList request = new RegionList();
		ApiRequest<RegionModel> apiRequest = new ApiRequest<RegionModel>(request);
		apiRequest.request(new ResultCallback<RegionModel>() {
			@Override
			public void onUIResult(final RootResult<RegionModel> result) {
				// Only a result with mSuccess 1 and non-null data is applied. Errors are ignored
				// and the old tree stays in place.
				if (result != null && result.mSuccess == 1 && result.mData != null) {
					AddressBaseActivity.setRegions(result.mData);
					// Serializing, saving and reparsing run off the UI thread, and resetAddress
					// reloads from the JSON just saved.
					BackgroundExecutor.execute(new Runnable() {
						@Override
						public void run() {
							{
							String targetJson = JsonUtils.toJsonString(result.mData);
							UserSession.setAddressJson(targetJson);
							resetAddress();
							}
						}
					});
				}
			}

			@Override
			public void onUIError(int errNo, String errMsg) {
			}
		}, RegionModel.class);
	}
}
