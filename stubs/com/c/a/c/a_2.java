// Stand-in for the cloud config SDK's store. The cloud service can't be had, so its answer is the
// file cube_config.json in the app's files directory:
// {"<type>": {"<section>": [{"key": value, ...}, ...]}}. b() reads it anew; a(type, section) gives
// the entries read last, or null when nothing is known.
package com.c.a.c;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class a_2 {
    private static final String FILE_NAME = "cube_config.json";
    private static final a_2 INSTANCE = new a_2();
    private volatile Map<String, List<d_2>> entries = new HashMap<>();

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public List<d_2> a(int type, String section) {
        return entries.get(type + "/" + section);
    }

    public void b() {
        Context context = com.c.a.d.a_2.a();
        Map<String, List<d_2>> read = new HashMap<>();
        try {
            File file = new File(context.getFilesDir(), FILE_NAME);
            if (file.exists()) {
                JSONObject types = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (String type : iterable(types)) {
                    JSONObject sections = types.getJSONObject(type);
                    for (String section : iterable(sections)) {
                        JSONArray array = sections.getJSONArray(section);
                        List<d_2> list = new ArrayList<>();
                        for (int n = 0; n < array.length(); n++) {
                            list.add(new d_2(array.getJSONObject(n).toString()));
                        }
                        read.put(type + "/" + section, list);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("CubeConfig", "can't read " + FILE_NAME, e);
            return;
        }
        entries = read;
    }

    private static List<String> iterable(JSONObject object) {
        List<String> keys = new ArrayList<>();
        object.keys().forEachRemaining(keys::add);
        return keys;
    }
}
