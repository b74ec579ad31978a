/*
 * Shows that a report made before the report library is initialised is kept rather than lost.
 * reportData answers false and writes nothing at first; once the main looper has run the init, the
 * report appears as a packet file in the cache's infoc folder. The test then checks the packet's
 * header: a two-byte total length, and at offset 9 a CRC32 of the bytes from 13 on.
 */
package veltevia.cmflutterplugin.kinfoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cmcm.cmvpn.AppHost;

import java.io.File;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app has started, but the main looper has not yet handled the report library's init. */
@RunWith(RobolectricTestRunner.class)
public class ReportBeforeInitTest {
    @Test
    public void aReportBeforeInitIsKeptAsAPacketOnceInitIsDone() throws Exception {
        assertFalse(KInfocClient.isInited());
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The closed port makes the post fail, so the packet stays on disk where the test can read
        // it.
        AppHost.reportTo(closedPort);
        KInfocClient.setPolicyAgreed();

        assertFalse(KInfocClient.getInstance().reportData("privacyproxy_active_positive",
                "user_type=1&is_initial=0&is_new=10", true));
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "infoc");
        assertEquals(0, dir.list().length);

        assertTrue(idleUntil(KInfocClient::isInited));
        assertTrue(idleUntil(() -> dir.list().length == 1));
        byte[] packet = Files.readAllBytes(dir.listFiles()[0].toPath());
        ByteBuffer header = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
        CRC32 crc = new CRC32();
        crc.update(packet, 13, packet.length - 13);
        assertEquals(packet.length, header.getShort(0) & 0xffff);
        assertEquals((int) crc.getValue(), header.getInt(9));
        // The last five bytes are the scene record: table index 2, then user_type 1, is_initial 0
        // and is_new 10.
        assertArrayEquals(new byte[] {2, 0, 1, 0, 10}, Arrays.copyOfRange(packet, packet.length - 5, packet.length));
    }

    private static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 20 ms each, about 10 s, running the main looper every round so
        // that work posted to it, such as the library's init, can go ahead.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
