package com.cmcm.cmvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import infocserver.ReportServer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import veltevia.cmflutterplugin.CmAppConfig;
import veltevia.cmflutterplugin.CmFlutterPlugin;

@RunWith(RobolectricTestRunner.class)
public class AgreePolicyTest {
    @Test
    public void reportsAreSentOnlyOnceThePolicyIsAgreed() throws Exception {
        AppHost host = new AppHost();
        ReportServer server = new ReportServer(0).start();
        try {
            CmAppConfig config = CmFlutterPlugin.appConfig;
            CmFlutterPlugin.Companion.setAppConfig(new CmAppConfig(config.getCubeProductName(), config.getCubeChanneld(),
                    config.getInfocProductId(), config.getInfocPublicTable(),
                    "http://127.0.0.1:" + server.port() + "/c/v2", (byte) 1));

            report(host, 7);
            // Let the report thread handle that report before the user agrees.
            CountDownLatch handled = new CountDownLatch(1);
            CmFlutterPlugin.reportHandler.post(handled::countDown);
            assertTrue(handled.await(10, TimeUnit.SECONDS));

            assertEquals("success", host.call(MainActivity.CHANNEL, "agreePolicy", null).kind);
            report(host, 9);

            byte[] packet = server.accepted.poll(10, TimeUnit.SECONDS);
            assertNotNull("no report sent after the agreement", packet);
            // The last three bytes are the fields of privacyproxy_active_positive.
            assertEquals("user_type of the first report sent", 9, packet[packet.length - 3]);
        } finally {
            server.stop();
        }
    }

    private static void report(AppHost host, int userType) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("user_type", userType);
        payload.put("is_initial", 0);
        payload.put("is_new", 10);
        Map<String, Object> args = new HashMap<>();
        args.put("table", "privacyproxy_active_positive");
        args.put("payload", payload);
        args.put("force", true);
        assertEquals("success", host.call("cm_flutter_plugin", "report", args).kind);
    }
}
