// Stand-in for the billing SDK's subscription products: each constant's name is a product id.
package com.b.a.a;

public enum h {
    privacyproxy_monthly,
    privacyproxy_yearly
}
