package com.cmcm.cmvpn.install;

import static com.cmcm.cmvpn.install.ReferrerNumericSourceTest.channelId;
import static com.cmcm.cmvpn.install.ReferrerNumericSourceTest.sendReferrer;
import static org.junit.Assert.assertEquals;

import com.cmcm.cmvpn.AppHost;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

/** A fresh process: the receiver handles only the first referrer of a process. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerChannelKeptTest {
    @Test
    public void aChannelTakenOverBeforeIsKept() throws Exception {
        AppHost host = new AppHost();
        KInfocClient.setChannelId("777");
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());

        sendReferrer(host, "utm_source=12345&utm_medium=cpc");
        // The receiver works on a thread of its own; nothing changes, so wait for that thread.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                thread.join(10000);
            }
        }

        assertEquals("777", KInfocClient.getChannelId());
        assertEquals("777", channelId(host));
    }
}
