package com.cmcm.vpnlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.cmvpn.AppHost;
import com.cmcm.cmvpn.MainActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start commands that ConnectionService must not act on. The session flow's io scheduler runs in
 * place, so a start the app wrongly makes has reached OpenVPNService (state 2 or 3) by the time
 * the startVpn call has been answered and its intents handed on.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnStartRulesTest {

    @Before
    public void runSessionFlowInPlace() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void startsNothingWithoutVpnPermissionOrWithoutARemote() throws Exception {
        AppHost host = new AppHost();
        try (ServerSocket remote = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            String good = "client\nremote 127.0.0.1 " + remote.getLocalPort() + "\n";

            // Without the permission, command 2 is dropped, though the call answers true.
            assertEquals(true, start(host, good).value);
            assertEquals(1, state(host));

            host.call(MainActivity.CHANNEL, "requestVpnPermission", null);
            // A profile that parses but names no remote does not pass the start check.
            start(host, "client\ndev tun\nproto tcp\nconnect-retry-max 1\n");
            assertEquals(1, state(host));

            // The same start as the first one goes through once permitted.
            start(host, good);
            assertTrue(host.waitUntil(() -> state(host) == 3));
            host.call(MainActivity.CHANNEL, "stopVpn", null);
            assertTrue(host.waitUntil(() -> state(host) == 1));
        }
    }

    private static AppHost.Reply start(AppHost host, String ovpn) {
        Map<String, Object> args = new HashMap<>();
        args.put("ovpn", ovpn);
        args.put("name", "Local");
        args.put("region", "local");
        args.put("country", "XX");
        args.put("extra", "");
        return host.call(MainActivity.CHANNEL, "startVpn", args);
    }

    private static int state(AppHost host) {
        return (Integer) host.call(MainActivity.CHANNEL, "vpnState", null).value;
    }
}
