// Stand-in for the cloud config SDK's config entry: a() gives it as a JSON object string.
package com.c.a.c;

public final class d_2 {
    private final String json;

    d_2(String json) {
        this.json = json;
    }

    public String a() {
        return json;
    }
}
