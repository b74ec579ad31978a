/*
 * Runs the app under Robolectric so tests can act as the Dart side. The constructor registers
 * ConnectionService and OpenVPNService as bind targets, sets up MainActivity and waits until
 * KInfocClient reports it is inited. pump is the central step: it drains the main looper,
 * completes a pending VPN permission screen, and delivers each started-service intent to a service
 * controller, creating one the first time a class is started. waitUntil repeats pump every 20 ms
 * for up to ten seconds. call sends a MethodCall through the activity's view and waits on the
 * Reply's latch. The services map and startId are shared by construction and every pump.
 */
package com.cmcm.cmvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.cmcm.vpnlib.ConnectionService;

import de.blinkt.openvpn.api.GrantPermissionsActivity;
import de.blinkt.openvpn.core.OpenVPNService;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import veltevia.cmflutterplugin.CmAppConfig;
import veltevia.cmflutterplugin.CmFlutterPlugin;
import veltevia.cmflutterplugin.kinfoc.KInfocClient;

/**
 * Runs the app under Robolectric as Android would, with the Dart side's part: starts VPNApplication
 * and MainActivity, binds and starts the app's services, and sends calls on the method channels.
 */
public final class AppHost {
    /**
     * The application Robolectric created for this test; every shadow setting and bind target
     * below is registered on it.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final MainActivity activity;
    /**
     * Controllers keyed by fully qualified class name, so pump can match a started intent's
     * component class name to a service that serve or an earlier pump already created.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Pre-incremented before each startCommand, so the first delivered start gets id 1, the next
     * 2, and so on for the host's whole life.
     */
    private int startId;

    public AppHost() {
        // Permission starts refused, so the shadowed VpnService.prepare returns a confirm intent
        // until grantVpnPermission turns it on.
        setVpnPermission(false);
        // Both bind targets are registered before MainActivity is built, so a bind made while the
        // activity starts can be answered.
        serve(ConnectionService.class, new Intent(app, ConnectionService.class));
        // The registration is keyed by this intent, action included, so only a bind carrying
        // START_SERVICE gets this binder.
        serve(OpenVPNService.class, new Intent(app, OpenVPNService.class).setAction(OpenVPNService.START_SERVICE));
        // setup runs create, start, postCreate, resume and visible, so onCreate has installed the
        // method channels before any call is sent.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pumps while waiting; after ten seconds waitUntil returns false and construction goes on
        // regardless.
        waitUntil(KInfocClient::isInited);
    }

    /** Creates a service and lets the app bind to it with that intent. */
    private void serve(Class<? extends Service> serviceClass, Intent bindIntent) {
        // create runs only onCreate; onStartCommand runs later, and only when pump delivers a
        // start intent for this class.
        ServiceController<? extends Service> controller = Robolectric.buildService(serviceClass, bindIntent).create();
        services.put(serviceClass.getName(), controller);
        // The binder comes from calling onBind directly; the shadow application returns it to a
        // bindService made with an equal intent.
        IBinder binder = controller.get().onBind(bindIntent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, serviceClass), binder);
    }

    /** Points the app's event reports at a report server on this machine's port. */
    public static void reportTo(int port) {
        CmAppConfig c = CmFlutterPlugin.appConfig;
        CmFlutterPlugin.Companion.setAppConfig(new CmAppConfig(c.getCubeProductName(), c.getCubeChannelId(),
                c.getInfocProductId(), c.getInfocPublicTable(), "http://127.0.0.1:" + port + "/c/v2", c.getInfocVer()));
    }

    /** The user's answer in Android's VPN permission dialog. */
    private void setVpnPermission(boolean granted) {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // The app-op mode and the shadow prepare result below are set together, so both ways of
        // checking VPN access give the same answer.
        appOps.setMode("android:activate_vpn", app.getApplicationInfo().uid, app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        // A null prepare result means already granted; otherwise prepare returns this
        // confirm-dialog intent, which the grant screen starts for result.
        ShadowVpnService.setPrepareResult(granted ? null : new Intent("com.android.vpndialogs.ConfirmDialog"));
    }

    /** Runs the VPN permission screen that MainActivity started; the user accepts Android's dialog. */
    private void grantVpnPermission() {
        // Taking the next started-for-result request consumes it; a request for any other activity
        // is returned from without being run.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null || request.intent.getComponent() == null
                || !GrantPermissionsActivity.class.getName().equals(request.intent.getComponent().getClassName())) {
            return;
        }
        // Setting up the grant screen with the request intent runs its own start logic, which
        // while permission is refused starts the confirm dialog for result.
        GrantPermissionsActivity grant = Robolectric.buildActivity(GrantPermissionsActivity.class, request.intent).setup().get();
        ShadowActivity.IntentForResult dialog = shadowOf(grant).getNextStartedActivityForResult();
        // No dialog means prepare reported permission already granted; the grant screen's own
        // result code is still passed back below.
        if (dialog != null) {
            // Permission is switched on before RESULT_OK is delivered, as Android records the
            // user's accept before the dialog returns.
            setVpnPermission(true);
            shadowOf(grant).receiveResult(dialog.intent, Activity.RESULT_OK, null);
        }
        // MainActivity gets the result code the grant screen set for itself, with the original
        // request intent, closing the requestVpnPermission round trip.
        shadowOf(activity).receiveResult(request.intent, shadowOf(grant).getResultCode(), null);
    }

    /** Hands each service intent that the app started to its service, and runs the main looper. */
    @SuppressWarnings("unchecked")
    public void pump() {
        // Idling first runs posted work, which may start the services or the permission screen
        // that the steps below pick up.
        shadowOf(Looper.getMainLooper()).idle();
        grantVpnPermission();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            // A service not registered by serve is created from its class name on its first start
            // and kept, so later starts reach the same instance.
            if (controller == null) {
                try {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, controller);
            }
            // withIntent sets the intent the service sees; startCommand passes flags 0 and the
            // next start id.
            controller.withIntent(intent).startCommand(0, ++startId);
            // Idling after each start runs work the service posted, which may start further
            // services; the loop ends only when none are queued.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Pumps until the condition holds, for at most ten seconds. */
    public boolean waitUntil(BooleanSupplier condition) {
        // The condition is tested before the deadline, so one that already holds returns true at
        // once without pumping.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            pump();
            try {
                // The pause lets background threads, such as AsyncTask workers or a report server,
                // make progress between pumps.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait ends with false, the same result as
                // a timeout.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** Sends a call as the Dart side does and waits for its reply. */
    public Reply call(String channel, String method, Object arguments) {
        final Reply reply = new Reply();
        activity.getFlutterView().send(channel, new MethodCall(method, arguments), reply);
        // If no reply comes within ten seconds the Reply is still returned, and its toString then
        // gives "no reply".
        waitUntil(() -> reply.done.getCount() == 0);
        // One more pump runs work that the handler posted after answering.
        pump();
        return reply;
    }

    /** One reply: "success", "error" or "notImplemented", with its value or error code. */
    public static final class Reply implements MethodChannel.Result {
        /**
         * Counted down once by whichever result method runs, so a count of 0 means a reply has
         * arrived.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * These fields are volatile because the answer may be set on a thread other than the
         * test's.
         */
        public volatile String kind;
        public volatile Object value;
        /**
         * Only success records the replying thread; it stays null after error or notImplemented.
         */
        public volatile Thread thread;

        @Override
        public void success(Object result) {
            kind = "success";
            value = result;
            thread = Thread.currentThread();
            done.countDown();
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            kind = "error";
            // Code and message become one string, e.g. code E1 with message bad gives "E1: bad";
            // the details object is not kept.
            value = errorCode + ": " + errorMessage;
            done.countDown();
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
            done.countDown();
        }

        @Override
        public String toString() {
            // Gives e.g. "success 12345", "notImplemented" (value null) or "no reply" while the
            // latch is still up.
            return done.getCount() == 0 ? kind + (value == null ? "" : " " + value) : "no reply";
        }
    }
}
