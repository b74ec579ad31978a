/*
 * Checks the bytes of a report packet posted to a local ReportServer once the policy is agreed.
 * The Dart-side report call, with its table, payload and force arguments, goes through
 * cm_flutter_plugin. Before agreement the report is dropped, which the test shows by draining the
 * plugin's reportHandlerThread looper and finding no kept file. The packet is then read field by
 * field: the header, a public record of device facts, and the scene record.
 */
package veltevia.cmflutterplugin.kinfoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.cmcm.cmvpn.AppHost;

import infocserver.ReportServer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import veltevia.cmflutterplugin.CmFlutterPlugin;

/** The report job: the Dart side reports an event once the user has agreed to the policy. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobTest {
    @Test
    public void postsThePacketOnceThePolicyIsAgreed() throws Exception {
        AppHost host = new AppHost();
        ReportServer server = new ReportServer(0).start();
        try {
            AppHost.reportTo(server.port());
            Map<String, Object> args = new LinkedHashMap<>();
            Map<String, Object> payload = new LinkedHashMap<>();
            payload.put("user_type", 1);
            payload.put("is_initial", 0);
            payload.put("is_new", 10);
            args.put("table", "privacyproxy_active_positive");
            args.put("payload", payload);
            args.put("force", false);

            // Before the policy is agreed a report is neither posted nor kept for later.
            assertEquals("success", host.call("cm_flutter_plugin", "report", args).kind);
            // Idling the report thread's looper runs any queued report work, so an empty folder
            // afterwards means the report was dropped, not just still pending.
            shadowOf(CmFlutterPlugin.reportHandlerThread.getLooper()).idle();
            assertEquals(0, new File(host.app.getCacheDir(), "infoc").list().length);

            host.call("cmvpn", "agreePolicy", null);
            args.put("force", true);
            assertEquals("success", host.call("cm_flutter_plugin", "report", args).kind);
            byte[] packet = server.accepted.poll(10, TimeUnit.SECONDS);
            assertNotNull(packet);

            // The header takes 13 bytes (2 + 1 + 2 + 4 + 4), which is why the CRC32 covers the
            // bytes from offset 13 to the end.
            ByteBuffer in = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
            assertEquals(packet.length, in.getShort() & 0xffff);
            assertEquals(1, in.get());
            assertEquals(170, in.getShort());
            assertEquals(2, in.getInt());
            CRC32 crc = new CRC32();
            crc.update(packet, 13, packet.length - 13);
            assertEquals((int) crc.getValue(), in.getInt());
            // The public record: uuid, mcc, mnc, gaid, channel.
            assertEquals(1, in.getShort());
            // The uuid is 32 characters, as in the plugin test; mcc and mnc come out empty,
            // written as a bare zero length.
            assertEquals(32, string(in).length());
            assertEquals(0, in.getShort());
            assertEquals(0, in.getShort());
            // gaid is read and skipped whatever it holds; the channel after it is an int.
            string(in);
            assertEquals(100000, in.getInt());
            // The scene record, and nothing after it.
            byte[] scene = Arrays.copyOfRange(packet, in.position(), packet.length);
            assertArrayEquals(new byte[] {2, 0, 1, 0, 10}, scene);
        } finally {
            server.stop();
        }
    }

    /**
     * Reads a two-byte length and then that many bytes, undoing the 0x88 XOR that InfocTable
     * applies to string fields.
     */
    private static String string(ByteBuffer in) {
        byte[] bytes = new byte[in.getShort()];
        in.get(bytes);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) 0x88;
        }
        return new String(bytes);
    }
}
