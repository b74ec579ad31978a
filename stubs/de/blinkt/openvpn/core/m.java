// Stand-in for the OpenVPN core's launcher: starts OpenVPNService for a profile through the starter
// that the app handed over.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.b_2;

public final class m {
    private m() {
    }

    public static void a(b_2 profile, Context context) {
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.putExtra(OpenVPNService.EXTRA_PROFILE, profile.b());
        de.blinkt.openvpn.a.a_2.a().a(context, intent);
    }
}
