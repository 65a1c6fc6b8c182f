package com.zenrovo.fancode.models;

// The latest app version record (appVersions, or versionDetails in the Realtime Database).
public class Version {
    private String version;
    private boolean forceUpdate;
    private String updateLink;
    private int apkSize;

    public String getVersion() {
        return version;
    }
}
