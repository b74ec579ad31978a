// Stand-in for the OpenVPN core's connection levels.
package a.a.a.a;

public enum a_2 {
    LEVEL_START,
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED,
    LEVEL_AUTH_FAILED
}
