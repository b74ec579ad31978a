// Stand-in for the OpenVPN core's status: the current connection level, written as it changes to
// openvpn.log in the folder that a(File) names.
package de.blinkt.openvpn.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import a.a.a.a.a_2;

public final class n {
    private static volatile a_2 level = a_2.LEVEL_NOTCONNECTED;
    private static File logDir;

    private n() {
    }

    public static a_2 c() {
        return level;
    }

    public static synchronized void a(File cacheDir) {
        logDir = cacheDir;
    }

    static synchronized void a(a_2 newLevel, String message) {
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
