/*
 * Client-side handle for ConnectionService. initService must run first: it stores the context,
 * starts the service with command 1 and binds to it. startVpnConnection and stopVpnService then
 * send commands 2 and 3 through startService, returning false while no context has been stored.
 * getRemoteState reads the connection state through the bound ConnectionServiceManager interface.
 */
package com.cmcm.vpnlib;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;

import com.cmcm.ipc.ConnectionServiceManager;
import com.cmcm.vpnlib.model.VpnConfig;

import de.blinkt.openvpn.api.GrantPermissionsActivity;

/**
 * vpn服务管理类
 */
public class VpnServiceManager {

    private Context context;
    /**
     * Null until the bind completes, and again after a disconnect; getRemoteState then answers 0.
     */
    private ConnectionServiceManager remoteService;

    //对应ConnectionService中的binder
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            remoteService = ConnectionServiceManager.Stub.asInterface(iBinder);

        }

        public void onServiceDisconnected(ComponentName componentName) {
            remoteService = null;
        }
    };

    /**
     * 判断vpn的权限是否可用
     *
     * @return true-有权限，false-无权限
     */
    public static boolean isVpnPermissionGranted(Context context) {
        // From Lollipop on, the app-op is read directly. A missing service or any exception reads
        // as not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean granted = false;
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (appOpsManager != null && applicationInfo != null) {
                    // The op is read by name for this app's uid and package. Only MODE_ALLOWED
                    // counts, so ignored, errored or default modes read as not granted.
                    granted = (appOpsManager.checkOpNoThrow("android:activate_vpn",
                            applicationInfo.uid, applicationInfo.packageName) == AppOpsManager.MODE_ALLOWED);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return granted;
        } else {
            // Before Lollipop, prepare returns null only when the app may already start a VPN.
            return VpnService.prepare(context) == null;
        }
    }

    /**
     * 1. 启动ConnectionService
     * 2. 绑定ConnectionService
     */
    public void initService(Context context) {
        this.context = context;
        // The start intent carries command 1, so the service prepares the OpenVPN core. The
        // separate bind intent has no action and reaches onBind.
        Intent startIntent = new Intent(this.context, ConnectionService.class);
        startIntent.setAction("com.cmcm.vpnlib.SERVICE_ACTION");
        startIntent.putExtra("command", 1);
        try {
            this.context.startService(startIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent bindIntent = new Intent(this.context, ConnectionService.class);
        try {
            // Uses the method argument, the same object just stored in this.context.
            context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止vpn服务
     *
     * @return 是否成功
     */
    public boolean stopVpnService() {
        if (this.context == null) {
            return false;
        }

        Intent stopIntent = new Intent(this.context, ConnectionService.class);
        stopIntent.setAction("com.cmcm.vpnlib.SERVICE_ACTION");
        // true only means startService accepted the intent without an exception, not that the VPN
        // stopped.
        stopIntent.putExtra("command", 3);
        try {
            this.context.startService(stopIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过GrantPermissionsActivity请求Vpn权限
     * @param activity 执行者
     * @param requestCode 请求码
     * @return 是否成功
     */
    public boolean requestVpnPermission(Activity activity, int requestCode) {
        // true means the permission activity was launched. The outcome arrives later in the
        // activity's onActivityResult under requestCode.
        Intent it = new Intent(activity, GrantPermissionsActivity.class);
        try {
            activity.startActivityForResult(it, requestCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 启动VPN
     *
     * @param config 配置文件
     * @return 是否成功
     */
    public boolean startVpnConnection(VpnConfig config) {
        if (this.context == null) {
            return false;
        }

        Intent startIntent = new Intent(this.context, ConnectionService.class);
        startIntent.setAction("com.cmcm.vpnlib.SERVICE_ACTION");
        startIntent.putExtra("command", 2);
        // The config travels as a Serializable extra, which ConnectionService reads back with
        // getSerializableExtra. Without VPN permission, the service drops the request even though
        // this returns true.
        startIntent.putExtra("config", config);
        try {
            this.context.startService(startIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 获取VPN服务状态
     * @return 对应ConnectionService中的状态
     */
    public int getRemoteState() {
        // Codes come from VpnStateBinder: 1 for LEVEL_NOTCONNECTED or LEVEL_AUTH_FAILED, 2 for
        // LEVEL_START, 3 for LEVEL_CONNECTED, 0 otherwise. A null remoteService throws inside the
        // try, so before binding completes the result is 0.
        int result = 0;
        try {
            result = this.remoteService.queryState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
