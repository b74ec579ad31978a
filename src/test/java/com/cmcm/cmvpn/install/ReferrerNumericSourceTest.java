package com.cmcm.cmvpn.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cmcm.cmvpn.AppHost;
import com.cmcm.cmvpn.MainActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

/** A fresh process: the receiver handles only the first referrer of a process. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerNumericSourceTest {
    @Test
    public void aNumericSourceTakesTheChannelOver() throws Exception {
        AppHost host = new AppHost();
        assertEquals("100000", channelId(host));

        sendReferrer(host, "utm_source=12345&utm_medium=cpc");

        // The app channel's cached id is dropped last, so all three are set once it changes.
        assertTrue("not taken over", host.waitUntil(() -> !"100000".equals(channelId(host))));
        assertEquals("12345", channelId(host));
        assertEquals("12345", KInfocClient.getChannelId());
        assertEquals("12345", cloudConfigChannel());
    }

    /** The broadcast that the store sends after the install, as Android delivers it. */
    static void sendReferrer(AppHost host, String referrer) {
        host.app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(host.app.getPackageName()).putExtra("referrer", referrer));
        host.pump();
    }

    static Object channelId(AppHost host) {
        return host.call(MainActivity.CHANNEL, "channelId", null).value;
    }

    static Object cloudConfigChannel() throws ReflectiveOperationException {
        Field channel = com.c.a.d.a_2.class.getDeclaredField("b");
        channel.setAccessible(true);
        return channel.get(null);
    }
}
