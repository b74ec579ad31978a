// Stand-in for the OpenVPN core's service starter, which the app implements.
package de.blinkt.openvpn.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public interface ServiceStarter {
    ComponentName startService(Context context, Intent intent);
}
