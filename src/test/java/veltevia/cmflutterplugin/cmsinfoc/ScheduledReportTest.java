/*
 * Follows the reporting path end to end. Reports made through cm_flutter_plugin while the report
 * port is closed are kept as files in the cache's infoc folder. Firing the next scheduled alarm
 * then posts them to a local ReportServer. The test identifies the packets that arrive by their
 * user_type byte and checks that the folder empties, including a doctored copy aged past the
 * expiry.
 */
package veltevia.cmflutterplugin.cmsinfoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import com.cmcm.cmvpn.AppHost;

import infocserver.ReportServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hourly alarm starts ReportService, which sends the kept packets and the activity report. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledReportTest {
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void theAlarmSendsKeptPacketsDropsExpiredOnesAndReportsActivity() throws Exception {
        AppHost host = new AppHost();
        // Reports are neither sent nor kept until the policy is agreed, so agreement has to come
        // first.
        host.call("cmvpn", "agreePolicy", null);
        int closedPort;
        // Opening and closing a socket yields a port nothing listens on, so every post to it
        // fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppHost.reportTo(closedPort);
        File dir = new File(host.app.getCacheDir(), "infoc");
        // A packet whose post fails is kept, and so is one not to be sent at once.
        report(host, 7, true);
        assertTrue(host.waitUntil(() -> dir.list().length == 1));
        report(host, 8, false);
        assertTrue(host.waitUntil(() -> dir.list().length == 2));
        // A kept packet past the expiry (14 days) is dropped unsent (it is one the server refuses).
        byte[] kept = Files.readAllBytes(dir.listFiles()[0].toPath());
        // Bumping the last byte (is_new in the scene record) leaves the header's CRC32 of bytes 13
        // onward no longer matching.
        kept[kept.length - 1]++;
        File expired = new File(dir, "expired");
        Files.write(expired.toPath(), kept);
        assertTrue(expired.setLastModified(System.currentTimeMillis() - 15 * DAY));

        ReportServer server = new ReportServer(0).start();
        try {
            AppHost.reportTo(server.port());
            AlarmManager alarms = host.app.getSystemService(AlarmManager.class);
            shadowOf(alarms).getNextScheduledAlarm().operation.send();
            host.pump();
            Set<Byte> userTypes = new HashSet<>();
            for (int i = 0; i < 3; i++) {
                byte[] packet = server.accepted.poll(10, TimeUnit.SECONDS);
                assertNotNull(packet);
                // The scene record ends with user_type, is_initial and is_new, as in {2, 0, 1, 0,
                // 10}, so the third byte from the end is user_type.
                userTypes.add(packet[packet.length - 3]);
            }
            // The two kept packets, and the delegate's activity report (an unpaid user).
            assertEquals(new HashSet<>(Arrays.asList((byte) 7, (byte) 8, (byte) 1)), userTypes);
            // Sent packets and the expired copy are all deleted, so the folder ends empty.
            assertTrue(host.waitUntil(() -> dir.list().length == 0));
        } finally {
            server.stop();
        }
    }

    /**
     * With force true the report is posted at once; with force false it is only kept, which is why
     * both calls above leave a file while the port is closed.
     */
    private static void report(AppHost host, int userType, boolean force) {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("user_type", userType);
        payload.put("is_initial", 0);
        payload.put("is_new", 10);
        Map<String, Object> args = new LinkedHashMap<>();
        args.put("table", "privacyproxy_active_positive");
        args.put("payload", payload);
        args.put("force", force);
        assertEquals("success", host.call("cm_flutter_plugin", "report", args).kind);
    }
}
