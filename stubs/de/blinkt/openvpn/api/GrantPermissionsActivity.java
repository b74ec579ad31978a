// Stand-in for the OpenVPN core's permission screen: asks Android for the VPN permission and
// returns RESULT_OK or RESULT_CANCELED to the activity that started it.
package de.blinkt.openvpn.api;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

public class GrantPermissionsActivity extends Activity {
    private static final int REQUEST_VPN = 70;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent prepare = VpnService.prepare(this);
        if (prepare == null) {
            onActivityResult(REQUEST_VPN, RESULT_OK, null);
        } else {
            startActivityForResult(prepare, REQUEST_VPN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_VPN) {
            setResult(resultCode == RESULT_OK ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }
}
