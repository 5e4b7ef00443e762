/*
 * Persists the stable and latest server and client versions in user preferences and reads them
 * back as Version objects. update writes only the entries that parse. The getters turn missing or
 * corrupt stored text into Version.UNKNOWN and log the corrupt case. All public methods lock the
 * class, so a read never interleaves with an update in progress.
 */
package org.alrania.integration.client.info;

import java.util.Map;

import org.alrania.application.VersionFactory;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.util.preference.KongaPreferences;
import org.alrania.util.version.Version;

/**
 * Caches the available versions of the Alrania Server and Client for
 * future retrieval.
 *
 */
public final class ProductVersions {
    
    private static KongaPreferences storage = 
    	KongaPreferences.getPreferences(ProductVersions.class);
    
    /**
     * These names serve both as the keys expected in the map passed to update and as the
     * preference keys.
     */
    private static final String STABLE_SERVER = "version-stable-server";
    private static final String STABLE_CLIENT = "version-stable-client";
    private static final String LATEST_SERVER = "version-latest-server";
    private static final String LATEST_CLIENT = "version-latest-client";
    
    public static synchronized Version getStableServerVersion() {
        return readVersionFromPrefs(STABLE_SERVER);
    }

    public static synchronized Version getStableClient() {
        return readVersionFromPrefs(STABLE_CLIENT);
    }

    public static synchronized Version getLatestServer() {
        return readVersionFromPrefs(LATEST_SERVER);
    }

    public static synchronized Version getLatestClient() {
        return readVersionFromPrefs(LATEST_CLIENT);
    }

    public static synchronized void update(Map<String, String> versions) {
        String[] keys = {
                STABLE_SERVER, STABLE_CLIENT,
                LATEST_SERVER, LATEST_CLIENT};
        
        // For example, a map whose only entry is version-latest-client with a valid version
        // rewrites that key and leaves the other three stored values untouched. Unparsable entries
        // are logged and skipped the same way.
        for (String key : keys) {
            Version version = readVersion(versions, key);
            if (version != null) {
                storage.putString(
                        key, version.toString());
            }
        }
    }

    private static Version readVersionFromPrefs(String key) {
        String version = storage.getString(key, null);
        try {
            if (version != null) {
                return VersionFactory.fromString(version);
            }
        } catch (Exception e) {
            ErrorLog.log(ProductVersions.class, 
                    "The Product Version store contains invalid data", e);
        }
        
        // Reached both for an absent key and after a parse failure has been logged.
        return Version.UNKNOWN;
    }
    
    private static Version readVersion(Map<String, String> versions, String key) {
        String str = versions.get(key);
        if (str != null) {
            try {
                return VersionFactory.fromString(str);
            } catch (Exception e) {
                ErrorLog.log(ProductVersions.class, 
                        "Invalid version information returned by the Alrania server", e);
            }
        }
        return null;
    }
    
    private ProductVersions() {
        // Util class
    }
}
