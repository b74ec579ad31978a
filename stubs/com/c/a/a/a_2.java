// Stand-in for the cloud config SDK's request parameters, which the app implements.
package com.c.a.a;

public interface a_2 {
    String getLanParams();

    String getChannelId();

    String getApkVersion();

    String getPkgName();
}
