// Stand-in for the billing SDK's entry point (a store service that can't be had here): the single
// instance, its client, and whether billing can't be used.
package com.b.a;

import com.b.a.a.c_2;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final c_2 client = new c_2();

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public c_2 c() {
        return client;
    }

    /** True when billing can't be used; the stand-in store is always reachable. */
    public boolean f() {
        return false;
    }
}
