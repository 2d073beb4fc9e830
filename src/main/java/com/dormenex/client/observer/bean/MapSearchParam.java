/*
 * Holds a search address, coordinates and a numeric type, alongside four keyword strings looked up
 * from string resources.
 */
package com.dormenex.client.observer.bean;

import com.amap.api.services.core.LatLonPoint;
import com.dormenex.client.comm.StringUtils;
import com.elderio.ui.R;

public class MapSearchParam {

    /**
     * These four are evaluated once, when the class is first initialized, so later resource
     * changes are not reflected here.
     */
    public static final String searchAllKeyword = StringUtils.getString(R.string.o2o_address_map_select_search_all_keyword);

    public static final String communityKeyword = StringUtils.getString(R.string.o2o_address_map_select_community);

    public static final String buildingKeyword = StringUtils.getString(R.string.o2o_address_map_select_building);

    public static final String foodKeyword = StringUtils.getString(R.string.o2o_address_map_select_food);

    public String address;//地址名
    public LatLonPoint location;
    public int type;

    public MapSearchParam() {

    }

    public MapSearchParam(String address, LatLonPoint location) {
        this.address = address;
        this.location = location;
    }
}
