// Stand-in for the cloud config SDK's settings: the app's context, channel and product.
package com.c.a.d;

import android.content.Context;

public final class a_2 {
    private static Context a;
    private static String b;

    private a_2() {
    }

    public static void a(Context context) {
        a = context.getApplicationContext();
    }

    public static Context a() {
        return a;
    }

    public static void a(String channel, String product, boolean debug, boolean autoUpdate) {
        b(channel);
    }

    /** Sets the channel only while none is set. */
    public static void b(String channel) {
        if (b == null) {
            b = channel;
        }
    }

    /** Ends the settings; the local file needs nothing more. */
    public static void f() {
    }
}
