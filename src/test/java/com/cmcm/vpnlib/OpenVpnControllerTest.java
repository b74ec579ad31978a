package com.cmcm.vpnlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cmcm.vpnlib.model.VpnProfileRecord;

import de.blinkt.openvpn.VpnProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How OpenVpnController imports .ovpn text for ConnectionService. */
@RunWith(RobolectricTestRunner.class)
public class OpenVpnControllerTest {

    @Test
    public void importReturnsNullForUnparsableTextAndFillsInRetriesAndName() {
        OpenVpnController controller = new OpenVpnController(RuntimeEnvironment.getApplication());

        // An unclosed inline block: the core's parser throws, and nothing is imported.
        assertNull(controller.importProfile("client\nremote 127.0.0.1 1194\n<ca>\nxyz\n", "Local"));

        // No connect-retry-max: three retries; no name: a temporary one.
        VpnProfileRecord record = controller.importProfile("client\nremote 10.0.0.1 443\n", null);
        VpnProfile profile = (VpnProfile) record.getProfile();
        assertEquals("3", profile.mConnectRetryMax);
        assertTrue(profile.mName, profile.mName.startsWith("TempAppVPN-"));

        // Retries the profile sets, and its given name, are kept.
        profile = (VpnProfile) controller.importProfile("remote 10.0.0.1\nconnect-retry-max 0\n", "Local").getProfile();
        assertEquals("0", profile.mConnectRetryMax);
        assertEquals("Local", profile.mName);
    }
}
