/*
 * Immutable holder of one connection request: the .ovpn text plus the name, region, country and
 * extra string shown with it. MainActivity builds it from the startVpn call's arguments, so any
 * field is null when its argument was missing.
 */
package com.cmcm.vpnlib.model;

import java.io.Serializable;

/**
 * What the caller gives for one connection: the .ovpn text and how the connection is shown.
 */
public class VpnConfig implements Serializable {
    private final String ovpnProfile;
    private final String name;
    private final String region;
    private final String country;
    private final String extra;

    /**
     * Values are set once here; there are no setters.
     */
    public VpnConfig(String ovpnProfile, String name, String region, String country, String extra) {
        this.ovpnProfile = ovpnProfile;
        this.name = name;
        this.region = region;
        this.country = country;
        this.extra = extra;
    }

    public String getOvpnProfile() {
        return ovpnProfile;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }

    public String getExtra() {
        return extra;
    }
}
