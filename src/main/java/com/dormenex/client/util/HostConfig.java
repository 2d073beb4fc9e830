/*
 * Resolves the base host for each backend service. Each getter first returns a host set in memory
 * through the matching setter. Otherwise it lazily parses the host info JSON saved in the user
 * session into a cached HostInfoResult and picks that service's domain when its priority is "0",
 * or its IP for any other non-null priority. The public *Api methods add a final fallback to a
 * built-in default host when nothing was found, and the promotion host skips the parsed info
 * entirely.
 */
package com.dormenex.client.util;

import android.text.TextUtils;

import com.dormenex.api.result.HostInfoResult;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.util.host.DefaultHosts;
import com.dormenex.log.Logger;

import org.json.JSONObject;

public class HostConfig {
	
	private static HostInfoResult hostInfo;
	
	/**
	 * Synchronized so that concurrent first calls parse only once. Once hostInfo is set, even to
	 * an empty result after a parse failure, the session string is not read again for the life of
	 * the process.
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
			if(hostInfo == null){
				// An empty result is cached on purpose, so later calls do not retry the parse.
				hostInfo = new HostInfoResult();
			}
		}
	}
	
	public static String getHomeHost(){
		if(!TextUtils.isEmpty(homeApi))
			return homeApi;
		loadHostInfo();
		String host = null;
		if((hostInfo != null) && (hostInfo.mHomeHostInfo != null)){
			if(hostInfo.mHomeHostInfo.mPriority != null){
				// Example: priority "0" returns the domain and "1" returns the IP; a null priority
				// leaves host null, so getHomeApi falls back to the default host.
				host = hostInfo.mHomeHostInfo.mPriority.equals("0") ? hostInfo.mHomeHostInfo.mDomain : hostInfo.mHomeHostInfo.mIp;
			}
		}
		return host;
	}
	
	public static String getOmsHost(){
		if(!TextUtils.isEmpty(omsApi))
			return omsApi;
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
		if(!TextUtils.isEmpty(productApi))
			return productApi;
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
		if(!TextUtils.isEmpty(userApi))
			return userApi;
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

	/**
	 * Uploads go to the same server as the other requests.
	 */
	public static String getUploadHost() {
		return DefaultHosts.getBaseHost();
	}

	/**
	 * The host of the monitor reports; MonitorHelper does not report errors of calls to it.
	 */
	public static String getClientInfo() {
		return DefaultHosts.getBaseHost();
	}

	/**
	 * Hosts typed in on the test address screen. They are held in memory only, so they last until
	 * the process ends; empty or null means none.
	 */
	private static String homeApi, omsApi, productApi, promotionApi, userApi;

	public static String getHomeApi() {
		String host = getHomeHost();
		return TextUtils.isEmpty(host) ? DefaultHosts.getDefaultHost() : host;
	}

	public static void setHomeApi(String host) {
		homeApi = host;
	}

	public static String getOmsApi() {
		String host = getOmsHost();
		return TextUtils.isEmpty(host) ? DefaultHosts.getAltHost() : host;
	}

	public static void setOmsApi(String host) {
		omsApi = host;
	}

	public static String getProductApi() {
		String host = getProductHost();
		return TextUtils.isEmpty(host) ? DefaultHosts.getMobileHost() : host;
	}

	public static void setProductApi(String host) {
		productApi = host;
	}

	/**
	 * Unlike the other getters, no host saved in the session is consulted here.
	 */
	public static String getPromotionApi() {
		return TextUtils.isEmpty(promotionApi) ? DefaultHosts.getBaseHost() : promotionApi;
	}

	public static void setPromotionApi(String host) {
		promotionApi = host;
	}

	public static String getUserApi() {
		String host = getUserHost();
		return TextUtils.isEmpty(host) ? DefaultHosts.getApiHost() : host;
	}

	public static void setUserApi(String host) {
		userApi = host;
	}
}
