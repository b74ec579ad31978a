// Stand-in for the billing SDK's product details: a product id, currency and price.
package com.b.a.a;

public final class i {
    public final String a;
    public final String e;
    public final String f;

    public i(String productId, String currency, String price) {
        this.a = productId;
        this.e = currency;
        this.f = price;
    }
}
