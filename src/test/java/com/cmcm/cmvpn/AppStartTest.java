/*
 * Starts the app and sends one call on each channel: the plugin's "model" must answer Build.MODEL,
 * and "channelId" on the app channel must answer the default 100000.
 */
package com.cmcm.cmvpn;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsTheAppAndAnswersOnEachChannel() {
        AppHost host = new AppHost();
        assertEquals(Build.MODEL, host.call("cm_flutter_plugin", "model", null).value);
        assertEquals("100000", host.call(MainActivity.CHANNEL, "channelId", null).value);
    }
}
