/*
 * Hosts the Flutter view and answers method calls on the "cmvpn" channel. onCreate registers
 * CmFlutterPlugin, initialises the VPN service manager with the application context and installs
 * this activity as the channel's handler. onMethodCall then routes each method name to
 * VpnServiceManager, BillingPlugin or KInfocClient. The billing cases hand the Result itself to
 * BillingPlugin; all other cases reply before returning. Activity results are passed on to
 * BillingPlugin.
 */
package com.cmcm.cmvpn;

import android.content.Intent;
import android.os.Bundle;

import com.cmcm.vpnlib.BillingPlugin;
import com.cmcm.vpnlib.VpnServiceManager;
import com.cmcm.vpnlib.model.VpnConfig;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import veltevia.cmflutterplugin.CmFlutterPlugin;
import veltevia.cmflutterplugin.kinfoc.KInfocClient;

/**
 * The Flutter activity. Answers the app's calls on the "cmvpn" channel: VPN, billing, share,
 * clipboard, the privacy policy and the channel id.
 */
public class MainActivity extends FlutterActivity implements MethodChannel.MethodCallHandler {
    public static final String CHANNEL = "cmvpn";
    /**
     * Request code given to requestVpnPermission for the permission screen it may start.
     */
    private static final int REQUEST_VPN_PERMISSION = 1;

    /** The channel id handed to the Dart side; null reads it again. */
    private static volatile String cachedValue;

    private final VpnServiceManager vpnServiceManager = new VpnServiceManager();

    /**
     * A null value makes the next channelId call read KInfocClient again; any other value is
     * returned by channelId without reading.
     */
    public static void setCachedValue(String value) {
        cachedValue = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plugin's channel is registered before this activity's own channel, so both answer
        // once onCreate returns.
        CmFlutterPlugin.registerWith(registrarFor("veltevia.cmflutterplugin.CmFlutterPlugin"));
        vpnServiceManager.initService(getApplicationContext());
        new MethodChannel(getFlutterView(), CHANNEL).setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "isVpnPermissionGranted":
                result.success(VpnServiceManager.isVpnPermissionGranted(this));
                break;
            case "requestVpnPermission":
                // The reply is what requestVpnPermission returns at once, before any permission
                // screen it starts has finished.
                result.success(vpnServiceManager.requestVpnPermission(this, REQUEST_VPN_PERMISSION));
                break;
            case "startVpn":
                // Each argument is read by key from the call's map; a missing key leaves that
                // VpnConfig field null.
                result.success(vpnServiceManager.startVpnConnection(new VpnConfig(call.<String>argument("ovpn"),
                        call.<String>argument("name"), call.<String>argument("region"),
                        call.<String>argument("country"), call.<String>argument("extra"))));
                break;
            case "stopVpn":
                result.success(vpnServiceManager.stopVpnService());
                break;
            case "vpnState":
                result.success(vpnServiceManager.getRemoteState());
                break;
            case "purchase":
                // The Result is handed over, so this case sends no reply of its own.
                BillingPlugin.instance.purchase(this, result, call.<String>argument("productId"));
                break;
            case "queryProducts":
                BillingPlugin.instance.queryProducts(result);
                break;
            case "checkSubscription":
                BillingPlugin.instance.checkSubscription(result);
                break;
            case "shareText":
                // shareText and copyToClipboard reply null right after the call, whatever the
                // share or copy does afterwards.
                BillingPlugin.instance.shareText(this, call.<String>argument("text"));
                result.success(null);
                break;
            case "copyToClipboard":
                BillingPlugin.instance.copyToClipboard(this, call.<String>argument("text"));
                result.success(null);
                break;
            case "agreePolicy":
                KInfocClient.setPolicyAgreed();
                result.success(null);
                break;
            case "channelId":
                // The first channelId call reads KInfocClient and caches the id; later calls
                // return the cache, so "100000" is still answered after KInfocClient's id changes
                // until setCachedValue clears or replaces it.
                if (cachedValue == null) {
                    cachedValue = KInfocClient.getChannelId();
                }
                result.success(cachedValue);
                break;
            default:
                // Any other method name gets notImplemented, which AppHost's Reply reports as kind
                // "notImplemented".
                result.notImplemented();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, the VPN permission screen's included, reaches BillingPlugin after
        // the superclass handles it.
        BillingPlugin.instance.onActivityResult(requestCode, resultCode, data);
    }
}
