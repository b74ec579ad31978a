package com.cmcm.vpnlib.model;

/**
 * An imported profile: the core's profile object and its key, which is also the record's id.
 */
public class VpnProfileRecord {
    public String name;
    public String extra;
    public String region;
    public String country;
    private Object profile;
    private Object key;

    public Object getProfile() {
        return profile;
    }

    public void setProfile(Object profile) {
        this.profile = profile;
    }

    public Object getKey() {
        return key;
    }

    public void setKey(Object key) {
        this.key = key;
    }

    public Object getId() {
        return key;
    }
}
