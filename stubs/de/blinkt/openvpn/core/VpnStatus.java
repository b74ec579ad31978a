// Stand-in for the OpenVPN core's status: the current connection level, written as it changes to
// openvpn.log in the folder that initLogCache names.
package de.blinkt.openvpn.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class VpnStatus {
    private static volatile ConnectionStatus level = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static File logDir;

    private VpnStatus() {
    }

    public static ConnectionStatus getLastLevel() {
        return level;
    }

    public static synchronized void initLogCache(File cacheDir) {
        logDir = cacheDir;
    }

    static synchronized void updateState(ConnectionStatus newLevel, String message) {
        level = newLevel;
        if (logDir != null) {
            try (FileWriter out = new FileWriter(new File(logDir, "openvpn.log"), true)) {
                out.write(System.currentTimeMillis() + " " + newLevel + " " + message + "\n");
            } catch (IOException e) {
                // the level is kept even when the log can't be written
            }
        }
    }
}
