/*
 * Produces one stable UUID string per installation. It is cached in a static field and in the
 * preferences file named after the package plus "_jx", under "device_id". The first call derives a
 * name-based UUID from android_id, or from the telephony device id when android_id is missing or
 * equals the excluded value, or a random UUID when neither exists. The UUID is then stored so
 * later calls and later launches return the same value. The method is synchronized so concurrent
 * first calls cannot derive two different ids.
 */
package com.dormenex.client.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dormenex.client.comm.AppContext;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdHelper {
    protected static String deviceId;

    public static String getPlaceholderId() {
        // A fixed "0", apart from the derived id. DeviceInfo.setPushToken ignores this same value.
        return "0";
    }

    public synchronized static String getDeviceId2() {
        if (deviceId == null) {
            String packageName = AppContext.getContext().getPackageName();
            SharedPreferences prefs = AppContext.getContext().getApplicationContext()
                    .getSharedPreferences(packageName + "_jx", Context.MODE_PRIVATE);
            String id = prefs.getString("device_id", null);

            if (id != null) {
                deviceId = id;
            } else {
                final String androidId = Settings.Secure.getString(AppContext.getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                try {
                    final UUID uuid;
                    // a missing or known-bad android_id falls back to the telephony device id
                    if (androidId != null && !("9774d56d682e549c".equals(androidId))) {
                        // nameUUIDFromBytes is deterministic, so the same android_id always gives
                        // the same UUID, even after the preferences are cleared.
                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                    } else {
                        final String deviceId = ((TelephonyManager) AppContext.getContext()
                                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                    }
                    DeviceIdHelper.deviceId = uuid.toString();
                    // commit() writes to disk before returning, so the id is persisted before any
                    // caller can use it.
                    prefs.edit()
                            .putString("device_id", DeviceIdHelper.deviceId)
                            .commit();
                } catch (UnsupportedEncodingException e) {
                    // The checked encoding exception is rethrown unchecked, so callers never
                    // handle it.
                    throw new RuntimeException(e);
                }
            }


        }
        return deviceId;

    }
}
