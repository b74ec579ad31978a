// Stand-in for the OpenVPN core's profile manager: the one temporary profile.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.b_2;

public final class k {
    private static b_2 tmpProfile;

    private k() {
    }

    public static synchronized void a(b_2 profile) {
        tmpProfile = profile;
    }

    public static synchronized b_2 a(Context context, String key) {
        if (tmpProfile != null && tmpProfile.b().equals(key)) {
            return tmpProfile;
        }
        return null;
    }

    /** Marks the connected profile disconnected; the stand-in keeps no profile to reconnect. */
    public static void a(Context context) {
    }
}
