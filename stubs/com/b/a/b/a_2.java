// Stand-in for the billing SDK's log.
package com.b.a.b;

import android.util.Log;

public final class a_2 {
    private a_2() {
    }

    public static void a(String message) {
        Log.d("Billing", message);
    }
}
