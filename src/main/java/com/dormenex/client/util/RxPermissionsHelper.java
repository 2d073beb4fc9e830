/*
 * Declares only an empty source-level annotation, PERMISSION_TYPE, carrying no constants.
 */
package com.dormenex.client.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RxPermissionsHelper {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PERMISSION_TYPE {
    }
}
