// Stand-in for the OpenVPN core's holder of the service starter.
package de.blinkt.openvpn.core;

public final class ServiceStarterHolder {
    private static ServiceStarter starter;

    private ServiceStarterHolder() {
    }

    public static void setStarter(ServiceStarter s) {
        starter = s;
    }

    public static ServiceStarter getStarter() {
        return starter;
    }
}
