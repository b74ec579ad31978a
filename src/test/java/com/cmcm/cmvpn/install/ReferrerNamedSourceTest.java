/*
 * Sends an install referrer whose source is a name, not a number, and checks that the channel id
 * moves from the default 100000 to 200001 in the app channel, in KInfocClient and in the value
 * cloudConfigChannel reads.
 */
package com.cmcm.cmvpn.install;

import static com.cmcm.cmvpn.install.ReferrerNumericSourceTest.channelId;
import static com.cmcm.cmvpn.install.ReferrerNumericSourceTest.sendReferrer;
import static com.cmcm.cmvpn.install.ReferrerNumericSourceTest.cloudConfigChannel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.cmvpn.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

/** A fresh process: the receiver handles only the first referrer of a process. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerNamedSourceTest {
    @Test
    public void googlePlayAsSourceGivesItsCode() throws Exception {
        AppHost host = new AppHost();
        // This call fills MainActivity's cached id, so the wait below sees a new value only after
        // that cache is dropped.
        assertEquals("100000", channelId(host));
        sendReferrer(host, "utm_source=google-play&utm_medium=organic");

        assertTrue("not taken over", host.waitUntil(() -> !"100000".equals(channelId(host))));
        assertEquals("200001", channelId(host));
        assertEquals("200001", KInfocClient.getChannelId());
        // Checked after the app channel changed, since the cached id is dropped last.
        assertEquals("200001", cloudConfigChannel());
    }
}
