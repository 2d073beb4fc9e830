/*
 * Holds one switch whose check always reports the feature as disabled.
 */
package com.dormenex.client.util;

public class FeatureFlags {

    public static boolean isEnabled() {
        return false;
    }
}
