/*
 * Holds a chosen address with coordinates plus an optional whitelist of classes checked by exact
 * identity.
 */
package com.dormenex.client.observer.bean;

import com.amap.api.services.core.LatLonPoint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

public class AddressMapLocationResult {

    /**
     * SOURCE retention: the annotation is discarded after compilation and its int constants are
     * inlined where used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectType {
        int TYPE_SELECT_LOCATION = 1;
        int TYPE_SELECT_LIST = 2;
    }

    public String address;//地址名
    public LatLonPoint location;
    public String keyword;
    public String title;
    public List<Class> allowedTypes;//地址选择类型

    public AddressMapLocationResult() {}

    public AddressMapLocationResult(String address, LatLonPoint location) {
        this.address = address;
        this.location = location;
    }

    /**
     * Null or zero-length arguments leave any earlier list unchanged; otherwise the list is a
     * fixed-size view over the given array.
     */
    public List<Class> setAllowedTypes(Class... types) {
        if(types != null && types.length > 0) {
            allowedTypes = Arrays.asList(types);
        }
        return null;
    }

    public static boolean isTypeAllowed(AddressMapLocationResult result, Class type) {
        if(result == null) {
            return false;
        }
        if(result.allowedTypes == null || result.allowedTypes.isEmpty()) {
            return false;
        }
        // Compares with ==, so only the exact Class matches: allowing Object.class does not allow
        // String.class, and a null or empty list allows nothing.
        for(Class    allowType: result.allowedTypes) {
            if(allowType == type) {
                return true;
            }
        }
        return false;
    }

}
