// Stand-in for the OpenVPN core's service. The engine and the tunnel device can't be had here, so
// for a profile it is at LEVEL_START, then opens a TCP connection to the profile's remote host and
// port (trying as many more times as the profile's connect retries say): LEVEL_CONNECTED while that
// connection is open, LEVEL_NOTCONNECTED when it can't be made or after a stop.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import de.blinkt.openvpn.VpnProfile;

public class OpenVPNService extends VpnService {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    static final String EXTRA_PROFILE = "de.blinkt.openvpn.profileUUID";

    private final Management management = new Management();

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    /** Stops the connection: stopVPN(false) ends it for good. */
    public final class Management {
        private Socket socket;
        private Thread thread;

        public synchronized boolean stopVPN(boolean replaceConnection) {
            if (thread != null) {
                thread.interrupt();
                thread = null;
            }
            close();
            VpnStatus.updateState(ConnectionStatus.LEVEL_NOTCONNECTED, "stopped");
            return true;
        }

        private synchronized void close() {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    // already closed
                }
                socket = null;
            }
        }

        private synchronized void start(final VpnProfile profile) {
            stopVPN(true);
            VpnStatus.updateState(ConnectionStatus.LEVEL_START, profile.remoteHost + ":" + profile.remotePort);
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    connect(profile, Thread.currentThread());
                }
            }, "OpenVPN");
            thread.start();
        }

        private void connect(VpnProfile profile, Thread self) {
            // OpenVPN takes a missing connect-retry-max ("-1" here) as unlimited retries, but this
            // stub makes one try for it: "-1" gives 1 + max(0, -1) = 1, and "3" gives 4.
            int tries = 1 + Math.max(0, Integer.parseInt(profile.mConnectRetryMax));
            for (int i = 0; i < tries && !self.isInterrupted(); i++) {
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(profile.remoteHost, profile.remotePort), 5000);
                } catch (IOException e) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                    continue;
                }
                synchronized (this) {
                    if (self != thread) {
                        try {
                            s.close();
                        } catch (IOException ignored) {
                        }
                        return;
                    }
                    socket = s;
                    VpnStatus.updateState(ConnectionStatus.LEVEL_CONNECTED, "connected");
                }
                try {
                    while (s.getInputStream().read() != -1) {
                        // the stand-in engine carries no traffic
                    }
                } catch (IOException e) {
                    // closed by a stop or by the server
                }
                synchronized (this) {
                    if (self == thread) {
                        close();
                        thread = null;
                        VpnStatus.updateState(ConnectionStatus.LEVEL_NOTCONNECTED, "connection closed");
                    }
                }
                return;
            }
            synchronized (this) {
                if (self == thread) {
                    thread = null;
                    VpnStatus.updateState(ConnectionStatus.LEVEL_NOTCONNECTED, "can't connect");
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && START_SERVICE.equals(intent.getAction())) {
            return new LocalBinder();
        }
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent, as after a restart by the system, this stub starts nothing, where
        // the OpenVPN core falls back to its always-on or last profile.
        VpnProfile profile = intent == null ? null : ProfileManager.get(this, intent.getStringExtra(EXTRA_PROFILE));
        if (profile != null) {
            management.start(profile);
        }
        return START_NOT_STICKY;
    }

    public Management getManagement() {
        return management;
    }
}
