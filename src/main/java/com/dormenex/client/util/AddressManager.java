/*
 * Holds the signed-in user's address list and the selected address in static fields, which server
 * requests fill and the getters read back. requestAddressList fetches the list for a logged-in
 * user, keeps it when the response succeeds and, if asked, posts a result object on the event bus.
 * setCurrentAddress and selectAddress send the chosen address to the server and update
 * currentAddress. loadCachedAddress copies the server's cached address into currentAddress. All
 * state is static and shared, and both posts reuse one result object, so subscribers see its
 * fields overwritten by the next response.
 */
package com.dormenex.client.util;

import android.text.TextUtils;

import com.dormenex.api.ApiConfig;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AddressList;
import com.dormenex.api.request.CacheAddressTask;
import com.dormenex.api.request.SetCacheAddress;
import com.dormenex.api.result.AddressCacheResult;
import com.dormenex.api.result.AddressListResultInfo;
import com.dormenex.api.result.AddressListResultInfo.AddrListItem;
import com.dormenex.api.result.AddressListUpdateResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址切换部分控制类
 */
public class AddressManager {

    private static ArrayList<AddrListItem> addressList;

    private static AddrListItem currentAddress;
    
    /**
     * A single mutable result shared by every post from requestAddressList; both callbacks reset
     * its fields before they use it.
     */
    private static AddressListUpdateResult addressUpdateResult = new AddressListUpdateResult();

    public static void refreshAddressList(){
    	// Silent refresh: no object is attached and no event is posted, so only the cached list
    	// changes.
    	requestAddressList(null, false);
    }
    /**
     * 请求地址列表
     * @param notifyObj 随通知发送的对象
     * @param notify 是否发送通知
     */
    public static void requestAddressList(final Object notifyObj,
    		final boolean notify) {
        // When not logged in, nothing is requested and no event is posted, even if notify is true.
        if (!UserSession.isLoggedIn()) {
            return;
        }
        AddressList request = new AddressList();
        new ApiRequest<AddressListResultInfo>(request)
                .request(new ResultCallback<AddressListResultInfo>() {
                    @Override
                    public void onUIResult(RootResult<AddressListResultInfo> result) {
                    	// Reset first, so a failed response does not keep the success flag of an
                    	// earlier one.
                    	addressUpdateResult.mSuccess = false;
                    	addressUpdateResult.mNotifyObj = notifyObj;
                        // The cached list is replaced only when both the communication and
                        // business checks pass; otherwise the previous list stays.
                        if (RootResult.isCommunicationOk(result) && RootResult.isBusinessOk(result)) {
                            AddressListResultInfo data = result.mData;
                            addressList = (ArrayList<AddrListItem>) data.mAddrList;
                            addressUpdateResult.mSuccess = true;
                        }
                        // With notify true, an event is posted on success and on failure alike,
                        // and subscribers tell them apart by mSuccess.
                        if (notify) {
                        	EventBus.post(addressUpdateResult);
						}
                    }

					@Override
					public void onUIError(int errorCode, String errorDesc) {
	                    addressUpdateResult.mSuccess = false;
	                	addressUpdateResult.mNotifyObj = notifyObj;
                        if (notify) {
							EventBus.post(addressUpdateResult);
						}
                    }
                }, AddressListResultInfo.class);
    }

    /**
     * Drops the list but blanks the current address in place: the object is kept, so
     * getCurrentAddress can still return it, now with mAddrId 0 and no extra detail.
     */
    public static void clearAddressCache(){
        addressList = null;
        if(currentAddress != null){
            currentAddress.mAddrId = 0;
            currentAddress.mAddressMore = null;
        }
    }

    public static ArrayList<AddrListItem> getAddressList(){
        return addressList;
    }

    /**
     * Chooses what to send: with no user token, the district id; with a token and a positive
     * address id, the address id; otherwise the district id. For example, a token with mAddrId 0
     * sends the district. The field is set right after the request starts, without waiting for its
     * result.
     */
    public static void setCurrentAddress(AddrListItem currentAddress) {
    	SetCacheAddress address = null;
    	if (TextUtils.isEmpty(DeviceInfo.getUserToken())) {
			address = new SetCacheAddress(null, String.valueOf(currentAddress.mDistrictId));
		} else if (currentAddress.mAddrId > 0) {
			address = new SetCacheAddress(String.valueOf(currentAddress.mAddrId), null);
		} else {
			address = new SetCacheAddress(null, String.valueOf(currentAddress.mDistrictId));
		}
        address.execute(AppContext.getContext(), null, ApiConfig.showLoading);
        AddressManager.currentAddress = currentAddress;
    }

    /**
     * Acts only when a user token exists. The id is sent first, then the cached list is searched
     * for the first item with that id. If the list is null or has no match, currentAddress stays
     * as it was even though the request went out.
     */
    public static void selectAddress(int addrId){
    	if (!TextUtils.isEmpty(DeviceInfo.getUserToken())) {
            SetCacheAddress address = new SetCacheAddress(String.valueOf(addrId), null);
            address.execute(AppContext.getContext(), null, ApiConfig.showLoading);
            List<AddrListItem> addrList = getAddressList();
            if (addrList != null && addrList.size() > 0) {
                for (AddrListItem addr : addrList) {
                    if (addr != null) {
                        if (addr.mAddrId == addrId) {
                            AddressManager.currentAddress = addr;
                            break;
                        }
                    }
                }
			}
		}
    }

    /**
     * Only a response with mSuccess 1 and a non-null cached address replaces currentAddress;
     * errors are ignored and leave it unchanged.
     */
    public static void loadCachedAddress() {
		CacheAddressTask cacheTask = new CacheAddressTask();
		new ApiRequest<AddressCacheResult>(cacheTask)
				.request(
						new ResultCallback<AddressCacheResult>() {
							@Override
							public void onUIResult(
									RootResult<AddressCacheResult> result) {
								if (result != null && result.mSuccess == 1
										&& result.mData != null
										&& result.mData.mCacheAddress != null) {
									currentAddress = result.mData.mCacheAddress;
								}
							}

							@Override
							public void onUIError(int errorCode,
									String errorDesc) {

							}
						}, AddressCacheResult.class);

	}

    public static AddrListItem getCurrentAddress() {
        return currentAddress;
    }

}
