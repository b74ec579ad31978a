// Stand-in for the billing SDK's client. Billing is a store service that can't be had here, so the
// stand-in answers unpaid: no product is owned, the product list is empty, and a purchase ends in
// the store's error for a purchase that was not paid.
package com.b.a.a;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class c_2 {
    /** The store's error code for a purchase that was not paid (the buyer left the store). */
    public static final int NOT_PAID = 1;

    /** Activity result of the store's purchase screen; the stand-in opens none. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean a(Activity activity, String productId, c_3 callback) {
        callback.a(NOT_PAID, null);
        return false;
    }

    public List<i> a(List<String> productIds) {
        return new ArrayList<>();
    }

    /** Reloads the owned purchases: there are none. */
    public boolean f() {
        return true;
    }

    public boolean a(String productId) {
        return false;
    }

    public List<String> e() {
        return new ArrayList<>();
    }

    public interface c_3 {
        void a(int errorCode, Throwable error);

        void a(String productId, j details);
    }
}
