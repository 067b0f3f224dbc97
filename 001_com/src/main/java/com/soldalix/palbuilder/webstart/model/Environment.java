/*
 * Holds one registered server: its base URL and display name, a default flag, the time it was last
 * used and the user, profile and group names last used there, and its version and API files text.
 * Entries sort by URL, ignoring case, and print as that URL.
 */
package com.soldalix.palbuilder.webstart.model;

/**
 * A registered server. url is its base, such as http://localhost:8080, with no path.
 */
public class Environment implements Comparable<Environment> {
    private String url;
    /**
     * Starts as an empty string rather than null, so reading it before any set never gives null.
     */
    private String friendlyName = "";
    private boolean defaultEnvironment;
    private long lastUsed;
    private String lastUserName;
    private String lastProfileName;
    private String lastGroupName;
    private String version;
    private String apiFiles;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public boolean isDefault() {
        return defaultEnvironment;
    }

    public void setDefault(boolean defaultEnvironment) {
        this.defaultEnvironment = defaultEnvironment;
    }

    public long getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }

    public String getLastUserName() {
        return lastUserName;
    }

    public void setLastUserName(String lastUserName) {
        this.lastUserName = lastUserName;
    }

    public String getLastProfileName() {
        return lastProfileName;
    }

    public void setLastProfileName(String lastProfileName) {
        this.lastProfileName = lastProfileName;
    }

    public String getLastGroupName() {
        return lastGroupName;
    }

    public void setLastGroupName(String lastGroupName) {
        this.lastGroupName = lastGroupName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApiFiles() {
        return apiFiles;
    }

    public void setApiFiles(String apiFiles) {
        this.apiFiles = apiFiles;
    }

    /**
     * The URL: lists and combo boxes use it as the address of the server.
     */
    @Override
    public String toString() {
        return url;
    }

    @Override
    public int compareTo(Environment o) {
        return String.valueOf(url).compareToIgnoreCase(String.valueOf(o.url));
    }
}
