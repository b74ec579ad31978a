// Stand-in for the billing SDK's client. Billing is a store service that can't be had here, so the
// stand-in answers unpaid: no product is owned, the product list is empty, and a purchase ends in
// the store's error for a purchase that was not paid. Only a test's own call (listProduct,
// markPaid) lists a product or marks one paid and owned.
package com.b.a.a;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class c_2 {
    /** The store's error code for a purchase that was not paid (the buyer left the store). */
    public static final int NOT_PAID = 1;

    private final List<i> products = new CopyOnWriteArrayList<>();
    private final Map<String, j> paid = new ConcurrentHashMap<>();
    private final List<String> owned = new CopyOnWriteArrayList<>();

    public c_2() {
    }

    public void listProduct(i product) {
        products.add(product);
    }

    public void markPaid(String productId, String orderId, String token) {
        paid.put(productId, new j(orderId, token));
    }

    /** Activity result of the store's purchase screen; the stand-in opens none. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean a(Activity activity, String productId, c_3 callback) {
        j details = paid.get(productId);
        if (details == null) {
            callback.a(NOT_PAID, null);
            return false;
        }
        callback.a(productId, details);
        return true;
    }

    public List<i> a(List<String> productIds) {
        List<i> result = new ArrayList<>();
        for (i product : products) {
            if (productIds.contains(product.a)) {
                result.add(product);
            }
        }
        return result;
    }

    /** Reloads the owned purchases: the paid ones. */
    public boolean f() {
        owned.clear();
        owned.addAll(paid.keySet());
        return true;
    }

    public boolean a(String productId) {
        return owned.contains(productId);
    }

    public List<String> e() {
        return new ArrayList<>(owned);
    }

    public interface c_3 {
        void a(int errorCode, Throwable error);

        void a(String productId, j details);
    }
}
