package com.cmcm.cmvpn;

import android.app.Application;
import android.content.Context;

import io.flutter.app.FlutterApplication;

public final class VPNApplication extends FlutterApplication {

    private static Application application;
    public static final Companion Companion = new Companion();

    public static final Application getApp() {
        return application;
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so getApp works from then on. Before this it returns null.
        application = this;
    }

    public static final class Companion {
        private Companion() {}

        public final Application getApp() {
            return VPNApplication.getApp();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
