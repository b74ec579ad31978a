package com.cmcm.vpnlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cmvpn.privacy.proxy.R;

import com.cmcm.vpnlib.controller.VpnController;
import com.cmcm.vpnlib.model.VpnProfileRecord;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.k;
import de.blinkt.openvpn.core.m;

import java.io.StringReader;

public class OpenVpnController implements VpnController {
    private Context context;
    private OpenVPNService service;
    private volatile boolean binding = false;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                OpenVPNService.a_2 binder = (OpenVPNService.a_2) iBinder;
                service = binder.a();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when the cast fails, so the next bindVpnService tries again. In that
            // case service stays null.
            binding = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            service = null;
            binding = false;
        }
    };

    public OpenVpnController(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the profile text cannot be parsed. The exception is only logged.
     */
    @Override
    public VpnProfileRecord importProfile(String ovpnProfile, String profileName) {
        de.blinkt.openvpn.core.b_2 cp = new de.blinkt.openvpn.core.b_2();
        try {
            cp.a(new StringReader(ovpnProfile));
            de.blinkt.openvpn.b_2 profile = cp.a();
            // An unnamed profile gets a unique name: "TempAppVPN-" followed by the current time in
            // milliseconds.
            profile.g = TextUtils.isEmpty(profileName) ?  "TempAppVPN-" + System.currentTimeMillis() : profileName;
            if (profile.R == null || profile.R.equals("-1")) {
                profile.R = "3";
            }
            VpnProfileRecord vpnProfile = new VpnProfileRecord();
            vpnProfile.setProfile(profile);
            // ConnectionService turns this key into the profile name it passes to startVpn.
            vpnProfile.setKey(profile.b());
            return vpnProfile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void bindVpnService() {
        if (this.service == null && !this.binding) {
            this.binding = true;
            Intent intent = new Intent(this.context, OpenVPNService.class);
            intent.setAction("de.blinkt.openvpn.START_SERVICE");
            try {
                this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clearVpnProfile(VpnProfileRecord profile) {
        if (profile != null) {
            Object object = profile.getProfile();
            if (object != null) {
                if (object instanceof de.blinkt.openvpn.b_2) {
                    k.a((de.blinkt.openvpn.b_2) object);
                }
            }
        }
    }

    @Override
    public void updateProfileStatus(VpnProfileRecord record, String region, String country) {
        if (record != null) {
            Object object = record.getProfile();
            if (object != null) {
                // In any other case the record keeps its previous region and country.
                if (object instanceof de.blinkt.openvpn.b_2 && ((de.blinkt.openvpn.b_2) object).f == 3) {
                    ((de.blinkt.openvpn.b_2) object).E = region;
                    ((de.blinkt.openvpn.b_2) object).D = country;
                    record.region = region;
                    record.country = country;
                }
            }
        }
    }

    @Override
    public void startVpn(final String profileName) {
        de.blinkt.openvpn.b_2 profile = k.a(this.context, profileName);
        // Any result other than no_error_found returns without starting anything.
        if (profile.g(this.context) != R.string.no_error_found) {

            return;
        }
        m.a(profile, this.context.getApplicationContext());
    }

    @Override
    public void stopVpn(String profileName) {
        k.a(this.context);
        // The bound service is used only once binding has completed. Before that, only
        // k.a(context) runs.
        if (this.service != null && this.service.e() != null) {
            this.service.e().a(false);
        }
    }


}
