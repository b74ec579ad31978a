package com.cmcm.vpnlib.controller;

import com.cmcm.vpnlib.model.VpnProfileRecord;

/**
 * Imports, starts and stops VPN profiles of one VPN engine.
 */
public interface VpnController {
    VpnProfileRecord importProfile(String ovpnProfile, String profileName);

    void bindVpnService();

    void clearVpnProfile(VpnProfileRecord profile);

    void updateProfileStatus(VpnProfileRecord record, String region, String country);

    void startVpn(String profileName);

    void stopVpn(String profileName);
}
