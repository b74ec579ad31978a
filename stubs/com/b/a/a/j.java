// Stand-in for the billing SDK's purchase details: e.c.a is the order id, e.c.g the purchase token.
package com.b.a.a;

public final class j {
    public Info e;

    public static final class Info {
        public Data c;
    }

    public static final class Data {
        public String a;
        public String g;
    }
}
