/*
 * Bridges Flutter method calls to a billing client, plus two small Android helpers for sharing and
 * copying text. Billing answers go back through a MethodChannel.Result as a JSON string. Its
 * "result" code is "101" on success; "111" and "112" mark a client that can't be used or a
 * purchase or subscription check that fails. queryProducts and checkSubscription call the client
 * on a new thread and answer through reply, which posts to the main looper. purchase answers from
 * inside the client's callback. One eagerly built instance holds the client, fetched once at
 * construction.
 */
package com.cmcm.vpnlib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.b.a.a.h;
import com.b.a.a.i;
import com.b.a.a.j;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingPlugin {
    /**
     * Fetched once in the constructor and never replaced. The billing entry points test it for
     * null before use.
     */
    private com.b.a.a.c_2 billingClient;
    /**
     * Built when the class loads. With the constructor private, this is the only instance.
     */
    public static BillingPlugin instance = new BillingPlugin();
    private BillingPlugin() {
        this.billingClient = com.b.a.a_2.a().c();
    }

    /**
     * Hands the activity result triple to the client unchanged. There is no null check on the
     * client here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.billingClient.a(requestCode, resultCode, data);
    }

    /**
     * When the client can't be used, this replies at once with "111". Otherwise the reply comes
     * from whichever callback overload the client invokes, filling the JSON object both overloads
     * capture.
     */
    public void purchase(Activity activity, final MethodChannel.Result result, String subscriptionProduct) {
        final JSONObject json = new JSONObject();
        if(com.b.a.a_2.a().f() || this.billingClient == null) {
            try {
                json.put("result", "111");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result.success(json.toString()); // 把结果返回给flutter
            return;
        }

        this.billingClient.a(activity, subscriptionProduct, new com.b.a.a.c_2.c_3() {
            @Override
            public void a(int errorCode, Throwable error) {
                // Maps the client's error code to the Flutter result code. 7 gives "101", the same
                // as success; 1 gives "104", 2 gives "109" and 8 gives "107". Any other code, say
                // 3, falls to "111".
                com.b.a.b.a_2.a("onBillingError: " + Integer.toString(errorCode));
                String res = "";
                if (errorCode == 7) {
                    res = "101";
                } else if (errorCode == 1) {
                    res = "104";
                } else if (errorCode == 2) {
                    res = "109";
                } else if (errorCode == 8) {
                    res = "107";
                } else {
                    res = "111"; // 其他
                }

                try {
                    json.put("result", res);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result.success(json.toString()); // 把结果返回给flutter
            }

            @Override
            public void a(String productId, j details) {
                com.b.a.b.a_2.a("productId: " + productId);
                com.b.a.b.a_2.a("details: " + details.toString());
                // Token and order id stay empty strings when details.e.c is null, and the token
                // also stays empty when its g field is null. So a reply can carry "101" with empty
                // values. orderId copies c.a as it is.
                String token = "";
                if (details.e.c != null) {
                    if (details.e.c.g != null) {
                        token = details.e.c.g;
                    }
                }
                String orderId = "";
                if (details.e.c != null) {
                    orderId = details.e.c.a;
                }

                try {
                    json.put("result", "101"); // 成功
                    json.put("token", token);
                    json.put("orderId", orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result.success(json.toString()); // 把结果返回给flutter
            };
        });
    }

    /**
     * Wraps a plain-text ACTION_SEND intent in a system chooser with an empty title and an empty
     * subject extra, then starts it from the given activity.
     */
    public void shareText(Activity activity, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

// 分享内容,这里是普通文本
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
// 分享标题
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");

        // The flag is set on the inner send intent, not on the chooser that is actually started.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent shareIntent = Intent.createChooser(sendIntent, "");
        activity.startActivity(shareIntent);
    }

    // 查询所有产品，用于获取本地价格
    public void queryProducts(final MethodChannel.Result result)  {
        // The query runs on a new thread; the reply goes back on the main thread, as Flutter needs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same gate as purchase. When the a_2 check is true or there is no client, Flutter
                // gets an empty string and no query is made.
                if(com.b.a.a_2.a().f() || billingClient == null) {
                    reply(result, "");
                    return;
                }

                ArrayList<String> subProducts = new ArrayList<>();

                // The request lists the name of every constant of h, in declaration order. With
                // two constants, the list holds two names.
                h[] enums = h.values();
                for (h enm: enums) {
                    subProducts.add(enm.name());
                }
                // A null or empty list leaves resultStr empty, so Flutter gets "" both here and
                // when the client can't be used.
                List<i> skuDetailsList = billingClient.a(subProducts);

                String resultStr = "";
                if (skuDetailsList != null && skuDetailsList.size() >= 1) {
                    // This array shadows the MethodChannel result only inside this block. The
                    // reply call below uses the outer one again.
                    JSONArray result = new JSONArray();
                    for (i skuDetail: skuDetailsList) {
                        // currency and currencyCode both take skuDetail.e. If a put throws, the
                        // object is still appended with the keys set before the failure.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("productId", skuDetail.a);
                            jsonObject.put("price", skuDetail.f);
                            jsonObject.put("currency", skuDetail.e);
                            jsonObject.put("currencyCode", skuDetail.e);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        result.put(jsonObject);
                    }
                    resultStr =  result.toString();
                }

                reply(result, resultStr);
            }
        }).start();
    }

    /**
     * Each call posts to a fresh Handler on the main looper, so result.success runs on the main
     * thread whichever thread called reply.
     */
    private static void reply(final MethodChannel.Result result, final String value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result.success(value);
            }
        });
    }

    /**
     * Runs synchronously on the calling thread and, unlike checkSubscription, skips the a_2 check.
     * f() is called on the client before any test. It returns true as soon as one product name
     * passes the client's a(String) check. Only when none does is the answer whether the client's
     * e() collection is non-empty.
     */
    public boolean hasActiveSubscription() {
        if (this.billingClient == null) {
            return false;
        }
        this.billingClient.f();
        h[] enums = h.values();
        boolean success = false;
        for (h subscriptionProduct : enums) {
            if (this.billingClient.a(subscriptionProduct.name())) {
                success = true;
                break;
            }
        }
        if (!success)
            success = !this.billingClient.e().isEmpty();
        return success;
    }

    /**
     * A null clipboard service makes this a no-op. The clip carries the fixed label "Label".
     */
    public void copyToClipboard(Activity activity, String data) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label",data);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    // 查询订阅状态
    public void checkSubscription(final MethodChannel.Result result) {
        // Runs the same product and e() checks as hasActiveSubscription, but on a background
        // thread. It answers "101" when any check passes and "112" when none does or the client
        // can't be used. The first matching product replies and returns at once, and its name is
        // logged after the reply is posted, so later products are not checked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                if(com.b.a.a_2.a().f() || billingClient == null) {
                    try {
                        json.put("result", "112");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    reply(result, json.toString());
                    return;
                }

                billingClient.f();
                h[] enums = h.values();
                boolean success = false;
                for (h subscriptionProduct : enums) {
                    if (billingClient.a(subscriptionProduct.name())) {
                        try {
                            json.put("result", "101"); // success
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        reply(result, json.toString());
                        Log.d("BillingPlugin", "subscription_product" + subscriptionProduct.name());
                        return;
                    }
                }
                if (!success)
                    success = !billingClient.e().isEmpty();

                if (success) {
                    try {
                        json.put("result", "101"); // success
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        json.put("result", "112");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                reply(result, json.toString());
            }
        }).start();
    }
}
