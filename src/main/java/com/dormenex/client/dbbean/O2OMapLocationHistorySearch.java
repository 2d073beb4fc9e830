/*
 * Declares an o2o_map_location_history_search row for a user: a place's name, address, adcode and
 * coordinates. Each field is bound to its column by @Column, and longitude and latitude are kept
 * as strings rather than numbers.
 */
package com.dormenex.client.dbbean;

import com.dormenex.db.DbEntity;
import com.dormenex.db.dbinterface.Column;
import com.dormenex.db.dbinterface.Table;

@Table(name = "o2o_map_location_history_search")
public class O2OMapLocationHistorySearch extends DbEntity {

    @Column(name = "userId")
    public String mUserId;

    @Column(name = "name")
    public String mName;

    @Column(name = "address")
    public String mAddress;

    @Column(name = "longitude")
    public String mLongitude;

    @Column(name = "latitude")
    public String mLatitude;

    @Column(name = "adcode")
    public String mAdcode;
}
