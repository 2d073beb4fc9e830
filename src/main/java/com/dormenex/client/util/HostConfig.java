package com.dormenex.client.util;

import android.text.TextUtils;

import com.dormenex.api.result.HostInfoResult;
import com.dormenex.client.session.UserSession;
import com.dormenex.log.Logger;

import org.json.JSONObject;

public class HostConfig {
	
	/**
	 * Loaded lazily and never null after loadHostInfo.
	 */
	private static HostInfoResult hostInfo;
	
	/**
	 * synchronized so concurrent first calls parse the stored JSON only once.
	 */
	private static synchronized void loadHostInfo(){
		if(hostInfo == null){
			String hostInfoStr = UserSession.getHostInfo();
			if(!TextUtils.isEmpty(hostInfoStr)){
				try {
					hostInfo = JsonUtils.fromJson(new JSONObject(hostInfoStr), HostInfoResult.class);
				} catch (Exception e) {
					Logger.printException(e);
				}
			}
			// Empty or unparsable stored info gives an empty result, which is cached, so later
			// session changes are not read again.
			if(hostInfo == null){
				hostInfo = new HostInfoResult();
			}
		}
	}
	
	public static String getHomeHost(){
		loadHostInfo();
		String host = null;
		if((hostInfo != null) && (hostInfo.mHomeHostInfo != null)){
			if(hostInfo.mHomeHostInfo.mPriority != null){
				// A priority of "0" selects the domain and any other value selects the IP. A
				// missing section or null priority returns null, so callers must handle null.
				host = hostInfo.mHomeHostInfo.mPriority.equals("0") ? hostInfo.mHomeHostInfo.mDomain : hostInfo.mHomeHostInfo.mIp;
			}
		}
		return host;
	}
	
	public static String getOmsHost(){
		loadHostInfo();
		String host = null;
		if((hostInfo != null) && (hostInfo.mOmsHostInfo != null)){
			if(hostInfo.mOmsHostInfo.mPriority != null){
				host = hostInfo.mOmsHostInfo.mPriority.equals("0") ? hostInfo.mOmsHostInfo.mDomain : hostInfo.mOmsHostInfo.mIp;
			}
		}
		return host;
	}
	
	public static String getProductHost(){
		loadHostInfo();
		String host = null;
		if((hostInfo != null) && (hostInfo.mProductHostInfo != null)){
			if(hostInfo.mProductHostInfo.mPriority != null){
				host = hostInfo.mProductHostInfo.mPriority.equals("0") ? hostInfo.mProductHostInfo.mDomain : hostInfo.mProductHostInfo.mIp;
			}
		}
		return host;
	}
	
	public static String getUserHost(){
		loadHostInfo();
		String host = null;
		if((hostInfo != null) && (hostInfo.mUserHostInfo != null)){
			if(hostInfo.mUserHostInfo.mPriority != null){
				host = hostInfo.mUserHostInfo.mPriority.equals("0") ? hostInfo.mUserHostInfo.mDomain : hostInfo.mUserHostInfo.mIp;
			}
		}
		return host;
	}
	
	
	public static void clearHostInfo() {
	}
}
