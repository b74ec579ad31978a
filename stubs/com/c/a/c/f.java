// Stand-in for the cloud config SDK's start-up: b() begins it, c() ends it; the local file of
// c.a_2 needs neither.
package com.c.a.c;

public final class f {
    private static final f INSTANCE = new f();

    private f() {
    }

    public static f a() {
        return INSTANCE;
    }

    public void b() {
    }

    public void c() {
    }
}
