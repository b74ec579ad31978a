/*
 * Sends an active-user event at most once per interval, storing the send time in private
 * preferences so the limit survives restarts. It runs from the periodic worker and from the
 * plugin's active callback.
 */
package com.cmcm.cmvpn;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

import com.cmcm.vpnlib.BillingPlugin;

final class ActiveReporter implements Runnable {
    public static final ActiveReporter INSTANCE = new ActiveReporter();

    @Override
    public final void run() {
        Application application = VPNApplication.getApp();

        SharedPreferences sp = application.getSharedPreferences("vpn_shared_preference", Context.MODE_PRIVATE);
        long lastPullTimes = sp.getLong("active_service_times", 0L);
        long currentTimes = System.currentTimeMillis();
        // Report at most once every four hours.
        if (0L == lastPullTimes || currentTimes - lastPullTimes > 14400000L) {
            // The time is saved only after a report is sent, so a run before the client is
            // initialised sends nothing and the next run tries again.
            if (KInfocClient.isInited()) {
                int userType = BillingPlugin.instance.hasActiveSubscription() ? 4 : 1;
                KInfocClient.getInstance().reportData("privacyproxy_active_positive",
                        "user_type=" + userType + "&is_initial=0&is_new=10", true);
                sp.edit().putLong("active_service_times", currentTimes).commit();
            }
        }
    }
}
