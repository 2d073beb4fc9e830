/*
 * Holds two optional regions in memory, each replaced as a new object by its setter and cleared to
 * null on request. getDistrictId combines them with the current address from AddressManager into
 * one district id string, in order of precedence. DeviceInfo.resolvePlatformId reads that string
 * to choose a platform id.
 */
package com.dormenex.client.util;

import com.dormenex.api.result.AddressListResultInfo;

public class RegionCache {
    public static class Region {
        public int id;
        public String name;
    }

    public static Region primaryRegion;
    public static Region secondaryRegion;

    public static void setPrimaryRegion(int id, String name) {
        primaryRegion = new Region();
        primaryRegion.id = id;
        primaryRegion.name = name;
    }

    public static void setSecondaryRegion(int id, String name) {
        secondaryRegion = new Region();
        secondaryRegion.id = id;
        secondaryRegion.name = name;
    }

    public static Region getPrimaryRegion() {
        return primaryRegion;
    }

    public static Region getSecondaryRegion() {
        return secondaryRegion;
    }

    public static void clearPrimaryRegion() {
        primaryRegion = null;
    }

    public static void clearSecondaryRegion() {
        secondaryRegion = null;
    }

    /**
     * Later sources overwrite earlier ones: primary, then secondary, then the current address if
     * its district is positive. For example, primary 10, no secondary and address district 0 gives
     * "10". Adding secondary 20 gives "20". An id of 0 or less anywhere is treated as absent, and
     * null is returned when nothing is positive.
     */
    public static String getDistrictId() {
        int districtId = 0;

        Region region = getPrimaryRegion();

        if (region != null) {
            districtId = region.id;
        }

        region = getSecondaryRegion();

        if (region != null) {
            districtId = region.id;
        }

        AddressListResultInfo.AddrListItem addr = AddressManager.getCurrentAddress();

        if (addr != null && addr.mDistrictId > 0) {
            districtId = addr.mDistrictId;
        }

        if (districtId > 0) {
            return String.valueOf(districtId);
        }

        return null;
    }
}
