// Stand-in for the OpenVPN core's service starter, which the app implements.
package de.blinkt.openvpn.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public interface b_2 {
    ComponentName a(Context context, Intent intent);
}
