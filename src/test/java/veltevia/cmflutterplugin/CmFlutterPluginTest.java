/*
 * Exercises the cm_flutter_plugin method channel through AppHost. It covers device facts (OS
 * version, locale, a uuid built from ANDROID_ID, the SIM's MCC and MNC), lookups in a cloud config
 * file, and error replies. Fake device values are set through Settings and Robolectric shadows
 * before the calls, and the call helper fails unless the reply kind is success.
 */
package veltevia.cmflutterplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cmcm.cmvpn.AppHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CmFlutterPluginTest {
    private static final String CHANNEL = "cm_flutter_plugin";
    private final AppHost host = new AppHost();

    @Test
    public void answersTheDeviceFacts() {
        // Android answers System.ANDROID_ID from Secure; Robolectric keeps System apart.
        Settings.System.putString(host.app.getContentResolver(), Settings.System.ANDROID_ID, "0123456789abcdef");
        // The operator 46001 splits into MCC 460, its first three digits, and MNC 01, the rest.
        shadowOf(host.app.getSystemService(TelephonyManager.class)).setSimOperator("46001");
        Locale.setDefault(new Locale("pt", "BR"));

        assertEquals(Build.VERSION.RELEASE, call("osver", null));
        assertEquals("pt_BR", call("getLocale", null));
        // The answer is the 16-character ANDROID_ID preceded by 16 zeros, 32 characters in all.
        assertEquals("00000000000000000123456789abcdef", call("uuid", null));
        assertEquals("460", call("mcc", null));
        assertEquals("01", call("mnc", null));
    }

    @Test
    public void aSimOperatorTooShortGivesEmptyCodes() {
        TelephonyManager telephony = host.app.getSystemService(TelephonyManager.class);
        // With 4600 the MCC still takes three digits and the one digit left gives an empty MNC;
        // with 46 there are too few digits even for the MCC, so mcc is empty too.
        shadowOf(telephony).setSimOperator("4600");
        assertEquals("460", call("mcc", null));
        assertEquals("", call("mnc", null));
        shadowOf(telephony).setSimOperator("46");
        assertEquals("", call("mcc", null));
    }

    @Test
    public void cubeValReadsTheCloudConfigOrGivesTheFallback() throws Exception {
        File file = new File(host.app.getFilesDir(), "cube_config.json");
        // Top-level keys 1 and 2 are function types, each holding sections of JSON objects. A key
        // is found in whichever object of the section has it, and entry 1 answers when no
        // functionType is given.
        Files.write(file.toPath(), ("{\"1\": {\"vpn\": [{\"server_count\": 3}, {\"region\": \"eu\"}]},"
                + " \"2\": {\"vpn\": [{\"region\": \"us\"}]}}").getBytes(StandardCharsets.UTF_8));
        // This broadcast makes the plugin reread the file; pump gives the receiver a chance to run
        // before any lookup.
        host.app.sendBroadcast(new Intent("com.ijinshan.krcmd.deepcloudconfig.CloudDataChangeReceiver.datachange"));
        host.pump();

        assertEquals(3, call("cubeVal", args(null, "vpn", "server_count", 5)));
        assertEquals("eu", call("cubeVal", args(null, "vpn", "region", "none")));
        assertEquals("us", call("cubeVal", args(2, "vpn", "region", "none")));
        // A missing key or section returns the fallback unchanged, whatever its type.
        assertEquals("none", call("cubeVal", args(null, "vpn", "missing", "none")));
        assertEquals(false, call("cubeVal", args(null, "vpn", "missing", false)));
        assertEquals("none", call("cubeVal", args(null, "other", "region", "none")));
    }

    @Test
    public void rejectsANullSectionAndAnUnknownMethod() {
        // A null section gets an error reply carrying this message, and an unknown method gets
        // notImplemented.
        AppHost.Reply reply = host.call(CHANNEL, "cubeVal", args(null, null, "region", "none"));
        assertEquals("error", reply.kind);
        assertEquals("Invalid Arg: Function type & section / key cannot be null", reply.value);
        assertEquals("notImplemented", host.call(CHANNEL, "battery", null).kind);
    }

    private Object call(String method, Object arguments) {
        AppHost.Reply reply = host.call(CHANNEL, method, arguments);
        assertEquals(method, "success", reply.kind);
        return reply.value;
    }

    /**
     * Leaves functionType out when it is null, so the plugin's default applies, but still puts a
     * null section into the map.
     */
    private static Map<String, Object> args(Integer functionType, String section, String key, Object fallback) {
        Map<String, Object> args = new HashMap<>();
        if (functionType != null) {
            args.put("functionType", functionType);
        }
        args.put("section", section);
        args.put("key", key);
        args.put("fallback", fallback);
        return args;
    }
}
