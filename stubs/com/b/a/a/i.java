// Stand-in for the billing SDK's product details: a product id, currency and price.
package com.b.a.a;

public final class i {
    public String a;
    public String e;
    public String f;
}
