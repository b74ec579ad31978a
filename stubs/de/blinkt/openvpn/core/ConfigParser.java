// Stand-in for the OpenVPN core's config parser: reads the .ovpn options that the stand-in engine
// uses (remote, connect-retry-max, auth-user-pass), skips inline blocks such as <ca>...</ca>, and
// throws on text it can't use.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import de.blinkt.openvpn.VpnProfile;

public class ConfigParser {
    private VpnProfile profile;

    public void parseConfig(Reader reader) throws IOException {
        VpnProfile p = new VpnProfile();
        BufferedReader in = new BufferedReader(reader);
        String block = null;
        int options = 0;
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (block != null) {
                if (line.equals("</" + block + ">")) {
                    block = null;
                }
                continue;
            }
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            if (line.matches("<[\\w-]+>")) {
                // The OpenVPN core keeps the text of an inline block as the profile's certificate
                // or key; this stub keeps none of it.
                block = line.substring(1, line.length() - 1);
                continue;
            }
            String[] args = line.split("\\s+");
            if (!args[0].matches("[a-z][a-z0-9-]*")) {
                throw new IOException("not an option: " + line);
            }
            options++;
            try {
                if (args[0].equals("remote") && args.length > 1) {
                    // Each remote line replaces the last one here, so only the final remote is
                    // kept, whereas the OpenVPN core keeps every remote as its own connection.
                    p.remoteHost = args[1];
                    if (args.length > 2) {
                        p.remotePort = Integer.parseInt(args[2]);
                    }
                } else if (args[0].equals("connect-retry-max") && args.length > 1) {
                    p.mConnectRetryMax = Integer.toString(Integer.parseInt(args[1]));
                } else if (args[0].equals("auth-user-pass")) {
                    p.mAuthenticationType = VpnProfile.TYPE_USERPASS;
                }
            } catch (NumberFormatException e) {
                throw new IOException("bad number: " + line);
            }
        }
        if (block != null) {
            throw new IOException("unclosed <" + block + ">");
        }
        if (options == 0) {
            throw new IOException("no options");
        }
        profile = p;
    }

    public VpnProfile convertProfile() {
        return profile;
    }
}
