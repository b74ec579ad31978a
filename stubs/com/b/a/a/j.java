// Stand-in for the billing SDK's purchase details: e.c.a is the order id, e.c.g the purchase token.
package com.b.a.a;

public final class j {
    public final Info e;

    j(String orderId, String token) {
        this.e = new Info(new Data(orderId, token));
    }

    public static final class Info {
        public final Data c;

        Info(Data c) {
            this.c = c;
        }
    }

    public static final class Data {
        public final String a;
        public final String g;

        Data(String orderId, String token) {
            this.a = orderId;
            this.g = token;
        }
    }

    @Override
    public String toString() {
        return "orderId=" + e.c.a;
    }
}
