/*
 * Collects device identifiers for the event report's shared fields. The Android and advertising
 * ids are kept in static fields after the first read that returns a value, and failures become
 * empty strings rather than exceptions.
 */
package com.cmcm.cmvpn.support;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class DeviceInfo {
    private static String advertisingId;
    private static String androidId;

    public static String getPaddedAndroidId(Context context) {
        String id = getAndroidId(context);
        int idLen = 0;
        if (id != null) {
            idLen = id.length();
        }
        StringBuilder sb = new StringBuilder();
        // Left-pads to 32 characters, e.g. a 16-character id gets 16 zeros in front. A null id
        // gives 32 zeros, and an id of 32 or more characters comes back unchanged.
        for (int i = 0; i < 32 - idLen; i++) {
            sb.append('0');
        }
        if (id != null) {
            sb.append(id);
        }
        return sb.toString();
    }

    public static String getSimMcc(Context context) {
        try {
            String ret = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            StringBuilder sb = new StringBuilder();
            // The operator string is the MCC followed by the MNC, e.g. "12345" yields MCC "123"; a
            // string shorter than five characters gives an empty result.
            if (ret != null && ret.length() >= 5) {
                sb.append(ret.substring(0, 3));
            }
            return sb.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getSimMnc(Context context) {
        try {
            String ret = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            StringBuilder sb = new StringBuilder();
            if (ret != null && ret.length() >= 5) {
                // The MNC is everything after the MCC, two or three digits.
                sb.append(ret.substring(3));
            }
            return sb.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getAdvertisingId(Context context) {
        if (Build.VERSION.SDK_INT < 19) {
            return null;
        }
        if (advertisingId != null) {
            return advertisingId;
        }
        // The Play services lookup blocks and throws on the main thread. A failure returns ""
        // without caching, so a later call retries.
        try {
            advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            return advertisingId;
        } catch (Throwable e) {
            return "";
        }
    }

    private static String getAndroidId(Context context) {
        if (androidId != null) {
            return androidId;
        }
        // A null result is not cached either, so the lookup repeats until it returns a value.
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
            return androidId;
        } catch (Throwable e) {
            return "";
        }
    }
}
