/*
 * Shows that VpnServiceManager.getRemoteState reads ConnectionService's state through a binder
 * that is not local, and maps each core ConnectionStatus to the app's state number. A
 * VpnStateBinder is wrapped in a plain Binder whose onTransact forwards to it, and Robolectric
 * hands that binder to the manager when it binds to ConnectionService. Each core level is reported
 * through VpnStatus.updateState, called by reflection with setAccessible, and then read back over
 * the proxy.
 */
package com.cmcm.vpnlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * VpnServiceManager.getRemoteState against ConnectionService's binder as another process sees it:
 * the binder is not local, so the app's ConnectionServiceManager.Proxy marshals each query.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnStateBinderTest {

    @Test
    public void mapsEachCoreLevelToTheAppsStateOverTheProxy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final VpnStateBinder service = new VpnStateBinder();
        // A fresh Binder has no attached interface, so queryLocalInterface finds nothing and each
        // query has to be marshalled through parcels.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        Intent bind = new Intent(app, ConnectionService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, ConnectionService.class), remote);

        VpnServiceManager manager = new VpnServiceManager();
        manager.initService(app);
        // The binding completes only when the main looper runs, so until the idle below the
        // manager answers 0.
        assertEquals("0 before the binding connects", 0, manager.getRemoteState());
        shadowOf(Looper.getMainLooper()).idle();

        Method report = VpnStatus.class.getDeclaredMethod("updateState", ConnectionStatus.class, String.class);
        report.setAccessible(true);
        ConnectionStatus[] levels = {ConnectionStatus.LEVEL_START, ConnectionStatus.LEVEL_CONNECTED,
                ConnectionStatus.LEVEL_AUTH_FAILED, ConnectionStatus.LEVEL_NOTCONNECTED};
        int[] states = {2, 3, 1, 1};
        for (int i = 0; i < levels.length; i++) {
            report.invoke(null, levels[i], "test");
            assertEquals(levels[i].name(), states[i], manager.getRemoteState());
        }
    }
}
