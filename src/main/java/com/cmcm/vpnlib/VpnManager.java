/*
 * Holds one process-wide VpnManager that forwards profile import, service binding, profile
 * registration, and VPN start and stop to an OpenVpnController. Each forwarding method does
 * nothing, or returns null, when no controller is set.
 */
package com.cmcm.vpnlib;

import android.content.Context;

import com.cmcm.vpnlib.controller.VpnController;
import com.cmcm.vpnlib.model.VpnProfileRecord;

public class VpnManager {

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile VpnManager instance;
    private VpnController controller;

    private VpnManager(Context context) {
        this.controller = new OpenVpnController(context);
    }

    /**
     * Only the context from the first call reaches the controller; contexts passed later are
     * ignored.
     */
    public static VpnManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VpnManager.class) {
                if (instance == null) {
                    instance = new VpnManager(context);
                }
            }
        }
        return instance;
    }


    public VpnProfileRecord importProfile(String ovpnProfile, String profileName) {
        if (this.controller != null) {
            return this.controller.importProfile(ovpnProfile, profileName);
        }
        return null;
    }

    public void bindVpnService() {
        if (this.controller != null) {
            this.controller.bindVpnService();
        }
    }

    public void clearVpnProfile(VpnProfileRecord profile) {
        if (this.controller != null) {
            this.controller.clearVpnProfile(profile);
        }
    }

    public void updateProfileStatus(VpnProfileRecord profile, String region, String country) {
        if (this.controller != null) {
            this.controller.updateProfileStatus(profile, region, country);
        }
    }

    public void startVpn(String profileName) {
        if (this.controller != null) {
            this.controller.startVpn(profileName);
        }
    }

    public void stopVpn(String profileName) {
        if (this.controller != null) {
            this.controller.stopVpn(profileName);
        }
    }
}
