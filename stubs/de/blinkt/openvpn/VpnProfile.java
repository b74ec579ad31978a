// Stand-in for the OpenVPN core's profile (the engine can't be had here): what the config parser
// read, with the fields and checks that the app uses.
package de.blinkt.openvpn;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class VpnProfile {
    public static final int TYPE_USERPASS = 3;

    private final UUID uuid = UUID.randomUUID();
    public String mName;
    /** Connect retries as text; "-1" when the config sets none. */
    public String mConnectRetryMax = "-1";
    /** TYPE_USERPASS when the config asks for user name and password. */
    public int mAuthenticationType;
    public String mUsername;
    public String mPassword;
    public String remoteHost;
    public int remotePort = 1194;

    public String getUUIDString() {
        return uuid.toString();
    }

    /** cmvpn.privacy.proxy.R.string.no_error_found when the profile can be started, else the string of the fault. */
    public int checkProfile(Context context) {
        if (TextUtils.isEmpty(remoteHost)) {
            return cmvpn.privacy.proxy.R.string.no_remote_defined;
        }
        return cmvpn.privacy.proxy.R.string.no_error_found;
    }
}
