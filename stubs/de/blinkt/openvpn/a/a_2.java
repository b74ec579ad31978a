// Stand-in for the OpenVPN core's holder of the service starter.
package de.blinkt.openvpn.a;

public final class a_2 {
    private static b_2 starter;

    private a_2() {
    }

    public static void a(b_2 s) {
        starter = s;
    }

    public static b_2 a() {
        return starter;
    }
}
