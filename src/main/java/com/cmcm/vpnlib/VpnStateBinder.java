/*
 * Answers ConnectionServiceManager.queryState by mapping the last OpenVPN status level to an int.
 * LEVEL_NOTCONNECTED and LEVEL_AUTH_FAILED give 1, LEVEL_START gives 2, LEVEL_CONNECTED gives 3,
 * and every other level gives 0.
 */
package com.cmcm.vpnlib;

import com.cmcm.ipc.ConnectionServiceManager;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

public class VpnStateBinder extends ConnectionServiceManager.Stub {
    @Override
    public int queryState() {
        ConnectionStatus state = VpnStatus.getLastLevel();
        switch (state){
            case LEVEL_NOTCONNECTED:
                return 1;
            case LEVEL_AUTH_FAILED:
                return 1;
            case LEVEL_START:
                return 2;
            case LEVEL_CONNECTED:
                return 3;
            default:
                break;
        }

        return 0;
    }
}
