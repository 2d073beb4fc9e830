/*
 * Loads the region tree shared by the address screens into the static REGIONS. init first parses
 * the JSON cached in UserSession. Only when that JSON is empty or parses to null does init read
 * the bundled region.json asset through ResultParser. An exception while reading leaves REGIONS as
 * it stood, and the finally block closes the stream whenever one was opened. setRegions replaces
 * the tree directly.
 */
package com.dormenex.client.ui;

import android.app.Activity;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.dormenex.api.net.ResultParser;
import com.dormenex.client.bean.BaseRegionModel;
import com.dormenex.client.bean.RegionModel;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.util.FileUtils;
import com.dormenex.client.util.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class AddressBaseActivity extends Activity {

    /**
     * Static, so a single loaded tree serves every subclass until init or setRegions replaces it.
     */
    public static RegionModel REGIONS;

    protected Map<BaseRegionModel, BaseRegionModel[]> provinceCityMap = new HashMap<BaseRegionModel, BaseRegionModel[]>();

    protected Map<BaseRegionModel, BaseRegionModel[]> cityDistrictMap = new HashMap<BaseRegionModel, BaseRegionModel[]>();

    public static void init() {
        String data = UserSession.getRegionJson();
        if (!TextUtils.isEmpty(data)) {
            REGIONS = JsonUtils.fromJson(data, RegionModel.class);
            if (REGIONS != null) {
                return;
            }
        }
        // fall back to the bundled region list
        AssetManager am = AppContext.getContext().getAssets();
        InputStream is = null;
        try {
            is = am.open("region.json");
            if (is != null) {
                data = FileUtils.readStream(is);
                if (!TextUtils.isEmpty(data)) {
                    REGIONS = ResultParser.parse(data, RegionModel.class);
                }
            }
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static void setRegions(RegionModel regions) {
        REGIONS = regions;
    }

}
