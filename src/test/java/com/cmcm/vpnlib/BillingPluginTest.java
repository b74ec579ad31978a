/*
 * Drives MainActivity's method channel through AppHost and checks what an unpaid user gets from
 * billing calls, and what the share and clipboard calls do. Each call goes through the call
 * helper, which requires a success reply delivered on the main looper's thread before it returns
 * the reply's value.
 */
package com.cmcm.vpnlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;

import com.cmcm.cmvpn.AppHost;
import com.cmcm.cmvpn.MainActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingPluginTest {
    private final AppHost host = new AppHost();

    @Test
    public void billingAnswersWhileUnpaid() {
        // With nothing paid, purchase answers code 104, the product query answers an empty string,
        // and the subscription check answers code 112.
        assertEquals("{\"result\":\"104\"}", call("purchase", Collections.singletonMap("productId", "privacyproxy_monthly")));
        assertEquals("", call("queryProducts", null));
        assertEquals("{\"result\":\"112\"}", call("checkSubscription", null));
    }

    @Test
    public void shareTextOpensTheChooserWithTheText() {
        call("shareText", Collections.singletonMap("text", "try this VPN"));
        // getNextStartedActivity returns the earliest intent the host activity started that the
        // test has not yet taken.
        Intent chooser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("try this VPN", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyToClipboardPutsTheText() {
        call("copyToClipboard", Collections.singletonMap("text", "hello"));
        ClipboardManager clipboard = host.app.getSystemService(ClipboardManager.class);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private Object call(String method, Object arguments) {
        AppHost.Reply reply = host.call(MainActivity.CHANNEL, method, arguments);
        assertEquals(method, "success", reply.kind);
        // Flutter takes replies on the main thread only.
        assertEquals(method, Looper.getMainLooper().getThread(), reply.thread);
        return reply.value;
    }
}
