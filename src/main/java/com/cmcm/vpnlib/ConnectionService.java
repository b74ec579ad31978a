/*
 * Runs VPN commands delivered as start intents with the action "com.cmcm.vpnlib.SERVICE_ACTION"
 * and an int "command" extra. Command 1 prepares the OpenVPN core, 2 connects with a serialized
 * VpnConfig, and 3 cancels the pending connect and stops the VPN. A connect builds a VpnSession,
 * makes its id the current sessionId and runs createSessionFlow. That flow imports the profile on
 * an io thread and starts the VPN only if the session is still current. Binding returns a
 * VpnStateBinder through which clients read the connection state.
 */
package com.cmcm.vpnlib;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcm.vpnlib.model.VpnConfig;
import com.cmcm.vpnlib.model.VpnProfileRecord;

import de.blinkt.openvpn.core.ServiceStarter;
import de.blinkt.openvpn.core.ServiceStarterHolder;
import de.blinkt.openvpn.core.VpnStatus;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ConnectionService extends Service {

    /**
     * Serializes the clear-then-start step across flows, so two sessions that finish import
     * together never interleave profile registration and start.
     */
    private final Object lock = new Object();

    private Disposable sessionDisposable;
    /**
     * Id of the newest connect request, empty until the first one. It is written on the main
     * thread in onStartCommand and read on io threads by the flow, hence volatile.
     */
    private volatile String sessionId = "";
    //与VpnServiceManager中的ServiceConnection相对应
    private VpnStateBinder binder = null;

    // 在后台线程导入配置，只有仍是当前会话时才启动vpn
    private Observable<VpnSession> createSessionFlow(VpnSession session) {
        // subscribeOn puts both maps on an io thread, the startVpn call included. observeOn only
        // moves delivery to the subscriber onto the main looper.
        return Observable.just(session)
                .subscribeOn(Schedulers.io())
                .map(new Function<VpnSession, VpnSession>() {

                @Override
                public VpnSession apply(VpnSession vpnSession) {
                    try {
                        // Any exception in import or status update is swallowed and the session
                        // goes on. profile stays null unless every step before its assignment
                        // succeeded, and the next map starts nothing for a null profile.
                        VpnConfig config = vpnSession.config;
                        if (config != null) {
                            final String ovpnProfile = config.getOvpnProfile();
                            String name = config.getName();
                            final VpnProfileRecord record = VpnManager.getInstance(getApplicationContext()).importProfile(ovpnProfile, name);
                            // Runs before the null check on record; OpenVpnController ignores a
                            // null record.
                            VpnManager.getInstance(getApplicationContext()).updateProfileStatus(record, config.getRegion(), config.getCountry());
                            if (record != null) {
                                record.name = config.getName();
                                record.extra = config.getExtra();
                            }
                            vpnSession.profile = record;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return vpnSession;
                }
            }).map(new Function<VpnSession, VpnSession>() {

                @Override
                public VpnSession apply(VpnSession vpnSession) {
                    // Drops a stale session. Example: request A is still importing when request B
                    // arrives. sessionId now holds B's id, so A's profile is cleared here and only
                    // B can start the VPN.
                    if (TextUtils.isEmpty(sessionId) || vpnSession == null || TextUtils.isEmpty(vpnSession.getSessionId()) || !sessionId.equals(vpnSession.getSessionId())) {
                        if (vpnSession != null) {
                            vpnSession.profile = null;
                        }
                        return vpnSession;
                    }

                    if (vpnSession.profile != null) {
                        synchronized (lock) {
                            final VpnProfileRecord record = vpnSession.profile;
                            if (record != null) {
                                VpnManager.getInstance(getApplicationContext()).clearVpnProfile(record);
                                // The id is checked again inside the lock, because a newer connect
                                // can replace sessionId between the first check and taking the
                                // lock.
                                if (vpnSession.isSession(sessionId)) {
                                    vpnSession.connected = true;
                                    // The record key is the profile's UUID string set in
                                    // OpenVpnController.importProfile. startVpn looks the profile
                                    // up by that string.
                                    vpnSession.profileName = record.getKey().toString();
                                    VpnManager.getInstance(getApplicationContext()).startVpn(vpnSession.profileName);
                                }
                            }
                        }
                    }
                    return vpnSession;
                }
            }).observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Created on the first bind and reused for later binds.
        if (binder == null) {
            binder = new VpnStateBinder();
        }
        return binder.asBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs for every start intent, including a null intent on a sticky restart. The controller
        // skips the bind when already bound or while a bind is pending.
        VpnManager.getInstance(getApplicationContext()).bindVpnService();

        if (intent != null && intent.getAction() != null && intent.getAction().equals("com.cmcm.vpnlib.SERVICE_ACTION")) {
            int command = intent.getIntExtra("command", 0);
            switch (command) {
                case 1:
                    // Command 1 routes core service starts through context.startService and points
                    // the VPN log cache at this app's cache directory.
                    ServiceStarterHolder.setStarter(new ServiceStarter() {
                        @Override
                        public ComponentName startService(Context context, Intent i) {
                            return context.startService(i);
                        }
                    });
                    VpnStatus.initLogCache(getApplicationContext().getCacheDir());
                    break;
                case 2:
                    Intent permissionIntent = null;
                    // A non-null prepare intent means VPN permission is missing, and the request
                    // is dropped without a session. If prepare throws, the intent stays null and
                    // the connect goes ahead.
                    try {
                        permissionIntent = VpnService.prepare(getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (permissionIntent != null) {
                        return START_NOT_STICKY;
                    }
                    final VpnConfig vpnConfig = (VpnConfig) intent.getSerializableExtra("config");
                    VpnSession vpnSession = new VpnSession();
                    vpnSession.config = vpnConfig;
                    // The new id is set before the flow subscribes, so any older flow still
                    // running sees a mismatch. The previous disposable is overwritten, not
                    // disposed, so command 3 can dispose only the latest flow.
                    this.sessionId = vpnSession.getSessionId();
                    // All three subscriber callbacks are empty, so the flow's results and errors
                    // are discarded.
                    this.sessionDisposable = createSessionFlow(vpnSession).subscribe(new Consumer<VpnSession>() {
                        @Override
                        public void accept(VpnSession vpnSession) {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {

                        }
                    }, new Action() {
                        @Override
                        public void run() {

                        }
                    });
                    break;
                case 3:
                    // Disposing stops the flow before its next step. A VPN that has already
                    // started is stopped by stopVpn below, which ignores the null name.
                    if (this.sessionDisposable != null && !this.sessionDisposable.isDisposed()) {
                        this.sessionDisposable.dispose();
                        this.sessionDisposable = null;
                    }
                    VpnManager.getInstance(getApplicationContext()).stopVpn(null);
                    break;
            }
        }
        // Unknown commands, a missing or different action, and a null intent all end here.
        return START_STICKY;
    }

}
