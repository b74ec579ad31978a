// Stand-in for the cloud config SDK's holder of the app's request parameters.
package com.c.a.a;

public final class b_2 {
    private static a_2 params;

    private b_2() {
    }

    public static void a(a_2 p) {
        params = p;
    }
}
