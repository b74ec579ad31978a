/*
 * Checks that the periodic work sends one activity packet and skips the next run. The test points
 * reports at a local ReportServer, agrees to the policy, then advances the main looper 16 minutes
 * at a time and counts completed AsyncTask pool tasks to know each run has ended. The first run
 * must deliver a packet and store a send time in the app's shared preferences; the second must
 * leave that time unchanged and deliver nothing.
 */
package com.cmcm.cmvpn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import infocserver.ReportServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The periodic work (every 16 minutes) reports the user's activity at most once in four hours. */
@RunWith(RobolectricTestRunner.class)
public class ActiveReportTest {
    @Test
    public void theWorkReportsActivityOnceInFourHours() throws Exception {
        AppHost host = new AppHost();
        // Port 0 lets the server take a free port, which reportTo then reads back through port().
        ReportServer server = new ReportServer(0).start();
        try {
            AppHost.reportTo(server.port());
            host.call(MainActivity.CHANNEL, "agreePolicy", null);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            // Baseline, so each run of the work shows as one more completed task.
            long runs = pool.getCompletedTaskCount();
            SharedPreferences prefs = host.app.getSharedPreferences("vpn_shared_preference", 0);

            // Advancing 16 minutes of looper time brings one run of the periodic work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
            // The packet is taken from the server's queue, allowing up to ten seconds for it to
            // arrive.
            byte[] packet = server.accepted.poll(10, TimeUnit.SECONDS);
            assertNotNull(packet);
            // privacyproxy_active_positive (table 2): user_type=1 (unpaid), is_initial=0, is_new=10.
            assertArrayEquals(new byte[] {2, 0, 1, 0, 10}, Arrays.copyOfRange(packet, packet.length - 5, packet.length));
            // The packet can arrive before the task stores its send time, so the preference is
            // read only after the task completes.
            assertTrue(host.waitUntil(() -> pool.getCompletedTaskCount() == runs + 1));
            long sent = prefs.getLong("active_service_times", 0);
            assertTrue(sent != 0);

            // The next run, 16 minutes later, sends nothing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
            assertTrue(host.waitUntil(() -> pool.getCompletedTaskCount() == runs + 2));
            assertEquals(sent, prefs.getLong("active_service_times", 0));
            // A one-second poll is enough here because the second run has already completed.
            assertNull(server.accepted.poll(1, TimeUnit.SECONDS));
        } finally {
            server.stop();
        }
    }
}
