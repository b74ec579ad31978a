/*
 * Checks that CmLogger.logAsync appends timestamped lines to CMVPN.log in the app cache directory,
 * after the text already there and in call order. A latch posted to BackgroundHandlerThread after
 * the two calls lets the test read the file only once the earlier tasks have run.
 */
package com.cmcm.cmvpn.support;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CmLoggerTest {
    @Test
    public void logAsyncAppendsToCmvpnLogInOrder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File log = new File(app.getCacheDir(), "CMVPN.log");
        // Seeding the file first shows that logging appends to it rather than replacing it.
        Files.write(log.toPath(), "kept from the last run\n".getBytes(StandardCharsets.UTF_8));

        CmLogger.logAsync("first");
        CmLogger.logAsync("second");
        // The background thread runs its tasks in post order: this one comes after both writes.
        CountDownLatch written = new CountDownLatch(1);
        BackgroundHandlerThread.post(written::countDown);
        assertTrue(written.await(10, TimeUnit.SECONDS));

        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // matches() must cover the whole text, so any extra line after the two entries fails the
        // test.
        String time = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";
        assertTrue(text, text.matches("kept from the last run\n"
                + time + " : \\[CMVPN\\] / first\n" + time + " : \\[CMVPN\\] / second\n"));
    }
}
