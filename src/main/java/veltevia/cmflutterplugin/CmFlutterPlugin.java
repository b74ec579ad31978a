/*
 * Bridges a Flutter method channel named cm_flutter_plugin to Android device facts, a cube config
 * lookup and a reporting client. Host code calls Companion.initPlugin to store the config and
 * delegate, run the cube config and reporting setup and start a background report thread, and
 * calls setContext to store the context. registerWith then attaches a fresh handler to the
 * channel. All state sits in static fields that the Companion reads and writes, so every handler
 * instance shares it, and calls that need an unset field throw instead of answering.
 */
package veltevia.cmflutterplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import kotlin.jvm.internal.Intrinsics;

import veltevia.cmflutterplugin.cubeconfig.CubeConfigWrapper;
import veltevia.cmflutterplugin.extension.ContextKt;
import veltevia.cmflutterplugin.kinfoc.KInfocClient;
import veltevia.cmflutterplugin.kinfoc.KInfocUtil;

import com.c.a.c.f;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

/**
 * Each Dart call is answered once through result, except killSelf, which ends the process before
 * any reply is sent.
 */
public final class CmFlutterPlugin implements MethodChannel.MethodCallHandler {

    /**
     * Sole instance, since the constructor is private; the static methods above simply forward to
     * it.
     */
    public static final Companion Companion = new Companion();
    /**
     * Set only by setContext, never by initPlugin, yet the uuid, mcc and mnc calls need it.
     */
    public static Context appContext;
    public static PluginRegistry.Registrar registrar;
    public static InfocDelegate sInfocDelegate;
    public static CmAppConfig appConfig;
    /**
     * Only stored and returned through getDebug; nothing in this file branches on it.
     */
    private static boolean debug;
    /**
     * Created and started in initPlugin; report tasks are posted to its handler so reportData runs
     * off the caller's thread.
     */
    public static HandlerThread reportHandlerThread;
    public static Handler reportHandler;

    public static final void registerWith(PluginRegistry.Registrar registrar) {
        Companion.registerWith(registrar);
    }

    public static final void resetCubeChannel(String channelID) {
        Companion.resetCubeChannel(channelID);
    }

    @Override
    public void onMethodCall(
            MethodCall call,
            MethodChannel.Result result) {
        String method = call.method;
        // A call with no method name is treated like an unknown one.
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method) {
            case "cubeVal": {
                Object infoObj = call.argument("fallback");
                // Used only when the caller omits functionType altogether.
                Integer fntype = 1;
                if (call.hasArgument("functionType")) {
                    // If functionType is sent but null, fntype becomes null here and the call
                    // takes the error branch, unlike an absent key, which keeps 1.
                    fntype = call.argument("functionType");
                }

                String section = call.argument("section");
                String key = call.argument("key");
                if (fntype != null && section != null && key != null) {
                    // fallback is not checked, so a null or missing fallback is passed on as is.
                    result.success(CubeConfigWrapper.INSTANCE.getCubeConfig(fntype, section, key, infoObj));
                } else {
                    result.error("Invalid Arg", "Function type & section / key cannot be null", null);
                }
                break;
            }
            case "model":
                result.success(Build.MODEL);
                break;
            case "osver":
                result.success(Build.VERSION.RELEASE);
                break;
            case "getLocale":
                result.success(Locale.getDefault().toString());
                break;
            case "uuid":
                result.success(ContextKt.getUuid(Companion.getAppContext()));
                break;
            case "mcc":
                result.success(ContextKt.getMcc(Companion.getAppContext()));
                break;
            case "mnc":
                result.success(ContextKt.getMnc(Companion.getAppContext()));
                break;
            case "killSelf":
                // System.exit does not return normally, so the break below is never reached and
                // Dart gets no reply.
                System.exit(0);
                break;
            case "report": {
                final String table = call.argument("table");
                final Map<String, Object> map = call.argument("payload");
                final Boolean force = call.argument("force");

                // Only null is rejected, so an empty payload map or force set to false passes and
                // yields an empty payload string.
                if (table == null || force == null || map == null) {
                    result.error("Invalid Arg", "Table name and paylaod cannot be null", null);
                    return;
                }
                // join the payload as key=value pairs separated by '&'
                StringBuilder payloadBuilder = new StringBuilder();
                for (String key : map.keySet()) {
                    if (payloadBuilder.length() > 0) {
                        payloadBuilder.append("&");
                    }
                    // Pairs follow the map's iteration order with no escaping, and a null value is
                    // written as the text null; for example {a=1, b=x} gives a=1&b=x.
                    payloadBuilder.append(key).append("=").append(map.get(key));
                }
                final String payloadStr = payloadBuilder.toString();
                // schedule in thread
                Companion.getReportHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // force is unboxed here; it was checked non-null before the task was
                        // queued.
                        KInfocClient.getInstance().reportData(table, payloadStr, force);
                    }
                });
                // Success is sent once the task is queued, before reportData runs, so Dart learns
                // nothing of the report's outcome; if initPlugin never ran, getReportHandler
                // throws instead.
                result.success(null);
                break;
            }
            default:
                result.notImplemented();
                break;
        }

    }

    public final static class Companion {

        private Companion() {
        }

        /**
         * Each getter below passes the field's name to Intrinsics.throwUninitializedPropertyAccessException
         * when the field is unset, so reading an unset field throws.
         */
        public final PluginRegistry.Registrar getRegistrar() {
            PluginRegistry.Registrar value = registrar;
            if (value == null) {
                Intrinsics.throwUninitializedPropertyAccessException("registrar");
            }

            return value;
        }

        public final void setRegistrar(PluginRegistry.Registrar registrar) {
            CmFlutterPlugin.registrar = registrar;
        }

        public final Context getAppContext() {
            Context value = appContext;
            if (appContext == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appContext");
            }

            return value;
        }

        public final void setAppContext(Context context) {
            appContext = context;
        }

        public final InfocDelegate getSInfocDelegate() {
            InfocDelegate value = sInfocDelegate;
            if (sInfocDelegate == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sInfocDelegate");
            }

            return value;
        }

        public final void setSInfocDelegate(InfocDelegate delegate) {
            sInfocDelegate = delegate;
        }

        public final CmAppConfig getAppConfig() {
            CmAppConfig value = appConfig;
            if (appConfig == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appConfig");
            }

            return value;
        }

        public final void setAppConfig(CmAppConfig config) {
            appConfig = config;
        }

        public final boolean getDebug() {
            return debug;
        }

        public final void setDebug(boolean debug) {
            CmFlutterPlugin.debug = debug;
        }

        public final HandlerThread getReportHandlerThread() {
            HandlerThread value = reportHandlerThread;
            if (reportHandlerThread == null) {
                Intrinsics.throwUninitializedPropertyAccessException("reportHandlerThread");
            }

            return value;
        }

        public final void setReportHandlerThread(HandlerThread thread) {
            reportHandlerThread = thread;
        }

        public final Handler getReportHandler() {
            Handler value = reportHandler;
            if (reportHandler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("reportHandler");
            }

            return value;
        }

        public final void setReportHandler(Handler handler) {
            reportHandler = handler;
        }

        private final void initInfoc(Context context) {
            KInfocClient.init();
            KInfocUtil.checkInfocFile(context);
            KInfocClient client = KInfocClient.getInstance();
            client.setExpireDay(14L);
            client.initAutoPoster();

        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Registers a broadcast receiver, then runs a fixed sequence of SDK calls using context
         * and appConfig; the receiver and the callback object keep both references alive for as
         * long as they are held.
         */
        private final void initCubeConfig(final Context context, final CmAppConfig appConfig) {
            context.registerReceiver(new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {

                    // Both a null intent and a differing action are ignored, even though the
                    // filter below already limits the action.
                    if (intent != null
                            && "com.ijinshan.krcmd.deepcloudconfig.CloudDataChangeReceiver.datachange".equals(intent.getAction())) {
                        com.c.a.c.a_2.a().b();
                    }

                }
            }, new IntentFilter("com.ijinshan.krcmd.deepcloudconfig.CloudDataChangeReceiver.datachange"));
            com.c.a.d.a_2.a(context);
            // Channel id and product name are read from appConfig once here, while getChannelId
            // below reads appConfig again on every call.
            com.c.a.d.a_2.a(appConfig.getCubeChannelId(), appConfig.getCubeProductName(), false, true);
            f.a().b();
            com.c.a.a.b_2.a(new com.c.a.a.a_2() {
                public String getLanParams() {
                    return "";
                }

                public String getChannelId() {
                    return appConfig.getCubeChannelId();
                }

                public String getApkVersion() {
                    try {
                        String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                        // A package without a version name reports an empty string instead of
                        // null.
                        return versionName != null ? versionName : "";
                    } catch (PackageManager.NameNotFoundException e) {
                        // rethrow always throws, so NameNotFoundException escapes unchecked; the
                        // throw keyword lets the compiler accept that this branch returns nothing.
                        throw rethrow(e);
                    }
                }

                public String getPkgName() {
                    return context.getPackageName();
                }
            });
            f.a().c();
            com.c.a.c.a_2.a().b();
            com.c.a.d.a_2.f();
        }

        /**
         * The setters run first, then cube config and reporting setup, and the report thread is
         * created last, so a report call arriving before this method returns throws on the unset
         * handler.
         */
        public final void initPlugin(boolean debug, Context context, CmAppConfig appConfig, InfocDelegate delegate) {
            setAppConfig(appConfig);
            setSInfocDelegate(delegate);
            setDebug(debug);
            initCubeConfig(context, appConfig);
            initInfoc(context);

            setReportHandlerThread(new HandlerThread("reportHandler"));
            // start must come before getLooper, because a HandlerThread that is not yet alive
            // returns a null looper.
            getReportHandlerThread().start();
            // A single looper thread runs posted reports one at a time in posting order.
            setReportHandler(new Handler(getReportHandlerThread().getLooper()));
        }

        public final void setContext(Context context) {
            setAppContext(context);
        }

        public final void resetCubeChannel(String channelID) {

            // clear the SDK's stored channel field before setting the new channel
            try {
                Field fieldChannel = com.c.a.d.a_2.class.getDeclaredField("b");
                fieldChannel.setAccessible(true);
                // A null target works because the field is reflected as static.
                fieldChannel.set(null, null);
            } catch (NoSuchFieldException e) {
                // Lookup or access failures are only printed, so the new channel below is still
                // applied.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            com.c.a.d.a_2.b(channelID);
        }

        /**
         * Each registration makes a new handler instance, but all of them share the static state
         * set by initPlugin and setContext.
         */
        public final void registerWith(PluginRegistry.Registrar registrar) {
            setRegistrar(registrar);
            MethodChannel channel = new MethodChannel(registrar.messenger(), "cm_flutter_plugin");
            channel.setMethodCallHandler(new CmFlutterPlugin());
        }

    }
}
