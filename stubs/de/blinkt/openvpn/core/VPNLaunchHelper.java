// Stand-in for the OpenVPN core's launcher: starts OpenVPNService for a profile through the starter
// that the app handed over.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.VpnProfile;

public final class VPNLaunchHelper {
    private VPNLaunchHelper() {
    }

    public static void startOpenVpn(VpnProfile profile, Context context) {
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.putExtra(OpenVPNService.EXTRA_PROFILE, profile.getUUIDString());
        ServiceStarterHolder.getStarter().startService(context, intent);
    }
}
