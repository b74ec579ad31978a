/*
 * Application entry point that stores itself for static access, sets up the Flutter plugin's
 * logging and event reporting, and starts the periodic active-report job. The static instance is
 * set in attachBaseContext, before onCreate, so code reached during start-up can call getApp;
 * before that, getApp returns null. onCreate gives the plugin and the logger their context first,
 * then initialises reporting, then schedules the worker.
 */
package com.cmcm.cmvpn;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import cmvpn.privacy.proxy.R;

import com.cmcm.cmvpn.support.CmLogger;
import com.cmcm.cmvpn.support.DeviceInfo;

import io.flutter.app.FlutterApplication;

import veltevia.cmflutterplugin.CmAppConfig;
import veltevia.cmflutterplugin.CmFlutterPlugin;
import veltevia.cmflutterplugin.InfocDelegate;
import veltevia.cmflutterplugin.kinfoc.KInfocClient;

public final class VPNApplication extends FlutterApplication {

    private static Application application;
    /** Cloud config product name and event-report product id of the app. */
    private static final String CUBE_PRODUCT_NAME = "privacyproxy";
    private static final int INFOC_PRODUCT_ID = 170;
    private static final String INFOC_PUBLIC_TABLE = "privacyproxy_public";

    public static final Application getApp() {
        return application;
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        application = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CmFlutterPlugin.Companion.setContext(this);
        CmLogger.getInstance().setContext(this);
        // Debug mode follows the manifest's debuggable flag, so release builds run the plugin with
        // debug off.
        boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        CmAppConfig config = new CmAppConfig(CUBE_PRODUCT_NAME, KInfocClient.getChannelId(), INFOC_PRODUCT_ID,
                INFOC_PUBLIC_TABLE, getString(R.string.infoc_server_url), (byte) 1);
        CmFlutterPlugin.Companion.initPlugin(debug, this, config, new InfocDelegate() {
            @Override
            public String getKfmtPath() {
                return "kfmt.dat";
            }

            @Override
            public String getPublicData() {
                Context context = VPNApplication.this;
                // Builds the fields shared by every event as a query string. The id is zero-padded
                // to 32 characters, and on SDK below 19 the advertising id is null, so gaid reads
                // "null".
                return "uuid=" + DeviceInfo.getPaddedAndroidId(context)
                        + "&mcc=" + DeviceInfo.getSimMcc(context)
                        + "&mnc=" + DeviceInfo.getSimMnc(context)
                        + "&gaid=" + DeviceInfo.getAdvertisingId(context)
                        + "&channel=" + KInfocClient.getChannelId();
            }

            @Override
            public void onReportActive() {
                ActiveReporter.INSTANCE.run();
            }
        });
        new AliveScheduler().schedule();
    }

}
