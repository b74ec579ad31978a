// Stand-in for the OpenVPN core's profile manager: the one temporary profile.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

public final class ProfileManager {
    private static VpnProfile tmpProfile;

    private ProfileManager() {
    }

    public static synchronized void setTemporaryProfile(VpnProfile profile) {
        tmpProfile = profile;
    }

    public static synchronized VpnProfile get(Context context, String key) {
        if (tmpProfile != null && tmpProfile.getUUIDString().equals(key)) {
            return tmpProfile;
        }
        return null;
    }

    /** Marks the connected profile disconnected; the stand-in keeps no profile to reconnect. */
    public static void setConntectedVpnProfileDisconnected(Context context) {
    }
}
