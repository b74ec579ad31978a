/*
 * Implements VpnController on the OpenVPN core classes. importProfile parses profile text into a
 * VpnProfile, wrapped in a VpnProfileRecord keyed by its UUID. clearVpnProfile registers that
 * profile as the temporary one, and startVpn then looks it up by name and launches it. A
 * ServiceConnection to OpenVPNService supplies the running service, which stopVpn uses to reach
 * the management interface.
 */
package com.cmcm.vpnlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cmvpn.privacy.proxy.R;

import com.cmcm.vpnlib.controller.VpnController;
import com.cmcm.vpnlib.model.VpnProfileRecord;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;

import java.io.StringReader;

public class OpenVpnController implements VpnController {
    private Context context;
    private OpenVPNService service;
    /**
     * True while a bind request is pending. Together with a null service, it keeps bindVpnService
     * from issuing a second bind; both connection callbacks reset it.
     */
    private volatile boolean binding = false;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // A binder that isn't an OpenVPNService.LocalBinder fails the cast. The failure is
                // logged, service stays null, and binding is still cleared.
                OpenVPNService.LocalBinder binder = (OpenVPNService.LocalBinder) iBinder;
                service = binder.getService();
            } catch (Exception e) {
                e.printStackTrace();
            }
            binding = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            service = null;
            binding = false;
        }
    };

    public OpenVpnController(Context context) {
        this.context = context;
    }

    @Override
    public VpnProfileRecord importProfile(String ovpnProfile, String profileName) {
        ConfigParser cp = new ConfigParser();
        try {
            cp.parseConfig(new StringReader(ovpnProfile));
            VpnProfile profile = cp.convertProfile();
            // A null or empty name becomes "TempAppVPN-" followed by the current time in
            // milliseconds.
            profile.mName = TextUtils.isEmpty(profileName) ?  "TempAppVPN-" + System.currentTimeMillis() : profileName;
            // An unset retry limit or "-1" is replaced by "3". Any other value, such as "5", is
            // kept.
            if (profile.mConnectRetryMax == null || profile.mConnectRetryMax.equals("-1")) {
                profile.mConnectRetryMax = "3";
            }
            VpnProfileRecord vpnProfile = new VpnProfileRecord();
            vpnProfile.setProfile(profile);
            vpnProfile.setKey(profile.getUUIDString());
            return vpnProfile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void bindVpnService() {
        // No-op when already bound or while a bind is pending. binding is set before bindService,
        // so a second call during the request returns early.
        if (this.service == null && !this.binding) {
            this.binding = true;
            Intent intent = new Intent(this.context, OpenVPNService.class);
            intent.setAction("de.blinkt.openvpn.START_SERVICE");
            try {
                this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clearVpnProfile(VpnProfileRecord profile) {
        if (profile != null) {
            Object object = profile.getProfile();
            if (object != null) {
                // Only a VpnProfile is registered. Any other object in the record, or a null
                // record, is ignored.
                if (object instanceof VpnProfile) {
                    ProfileManager.setTemporaryProfile((VpnProfile) object);
                }
            }
        }
    }

    @Override
    public void updateProfileStatus(VpnProfileRecord record, String region, String country) {
        if (record != null) {
            Object object = record.getProfile();
            if (object != null) {
                // Only profiles using user/password authentication change: region becomes the user
                // name and country the password, and both are copied onto the record. For any
                // other authentication type, the record's region and country are left as they
                // were.
                if (object instanceof VpnProfile && ((VpnProfile) object).mAuthenticationType == VpnProfile.TYPE_USERPASS) {
                    ((VpnProfile) object).mUsername = region;
                    ((VpnProfile) object).mPassword = country;
                    record.region = region;
                    record.country = country;
                }
            }
        }
    }

    @Override
    public void startVpn(final String profileName) {
        VpnProfile profile = ProfileManager.get(this.context, profileName);
        // Any check result other than no_error_found ends the call silently, with nothing launched
        // or reported.
        if (profile.checkProfile(this.context) != R.string.no_error_found) {

            return;
        }
        VPNLaunchHelper.startOpenVpn(profile, this.context.getApplicationContext());
    }

    @Override
    public void stopVpn(String profileName) {
        // Marks the connected profile as disconnected before asking the service to stop.
        // profileName is not used.
        ProfileManager.setConntectedVpnProfileDisconnected(this.context);
        // The bound service is used only once binding has completed. Before that, only the
        // profile manager is told.
        if (this.service != null && this.service.getManagement() != null) {
            this.service.getManagement().stopVPN(false);
        }
    }


}
