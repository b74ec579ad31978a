/*
 * Carries one connect request through ConnectionService's flow: the incoming config, the imported
 * profile, and whether the start was issued. The random sessionId fixed at construction lets the
 * flow tell whether a newer request has replaced this one.
 */
package com.cmcm.vpnlib;

import android.text.TextUtils;

import com.cmcm.vpnlib.model.VpnConfig;
import com.cmcm.vpnlib.model.VpnProfileRecord;

import java.util.UUID;

public class VpnSession {

    private String sessionId = UUID.randomUUID().toString();
    /**
     * Volatile because the flow writes these on an io thread while other threads may read them.
     */
    volatile VpnProfileRecord profile;
    volatile VpnConfig config;
    volatile boolean connected;
    volatile String profileName;

    /**
     * 使用sessionId 保证配置文件导入和连接时同一个会话
     * @return sessionId
     */
    public String getSessionId() {
        return this.sessionId;
    }

    /**
     * A null or empty id never matches, so an unset current session starts nothing.
     */
    synchronized boolean isSession(String sessionId){
        if (TextUtils.isEmpty(sessionId)){
            return false;
        }
        return sessionId.equals(this.sessionId);
    }

    @Override
    public String toString() {
        return "sessionId = " + this.sessionId
                + ", profile id = "
                + ((this.profile != null) ? this.profile.getId() : "")
                ;
    }
}
