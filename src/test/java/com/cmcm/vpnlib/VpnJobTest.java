/*
 * Runs a full VPN session through the method channel against a local ServerSocket that plays the
 * OpenVPN remote. Permission is granted first, because startVpn acts only once permitted. The test
 * then waits for vpnState 3, accepts the connection the tunnel opened, sends stopVpn, and expects
 * state 1 and a closed socket.
 */
package com.cmcm.vpnlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.cmvpn.AppHost;
import com.cmcm.cmvpn.MainActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The VPN job: the app's VpnServiceManager starts OpenVPN for an .ovpn profile and stops it. */
@RunWith(RobolectricTestRunner.class)
public class VpnJobTest {

    @Test
    public void startsTheProfileUntilConnectedAndStopsIt() throws Exception {
        AppHost host = new AppHost();
        // Port 0 picks a free loopback port. The backlog of 5 holds the tunnel's connection until
        // accept runs after state 3, and the 10 s timeout makes a tunnel that never connects fail
        // instead of hang.
        try (ServerSocket remote = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            remote.setSoTimeout(10000);
            assertEquals(true, host.call(MainActivity.CHANNEL, "requestVpnPermission", null).value);
            assertEquals(1, state(host));

            Map<String, Object> args = new HashMap<>();
            args.put("ovpn", "client\ndev tun\nremote 127.0.0.1 " + remote.getLocalPort() + "\n<ca>\nxyz\n</ca>\n");
            args.put("name", "Local");
            args.put("region", "local");
            args.put("country", "XX");
            args.put("extra", "");
            assertEquals(true, host.call(MainActivity.CHANNEL, "startVpn", args).value);
            assertTrue("state never reached 3", host.waitUntil(() -> state(host) == 3));

            try (Socket tunnel = remote.accept()) {
                assertEquals(true, host.call(MainActivity.CHANNEL, "stopVpn", null).value);
                assertTrue("state never went back to 1", host.waitUntil(() -> state(host) == 1));
                tunnel.setSoTimeout(10000);
                // A read of -1 means the peer closed the stream, which shows that stopping the VPN
                // drops its connection to the remote.
                assertEquals("the connection to the remote is closed", -1, tunnel.getInputStream().read());
            }
        }
    }

    /**
     * vpnState answers an Integer: 1 before start and after stop, 3 once connected.
     */
    private static int state(AppHost host) {
        return (Integer) host.call(MainActivity.CHANNEL, "vpnState", null).value;
    }
}
