/*
 * Static access point for facts about the running client. Version and build time come from
 * BuildProperties, while the data-loader flags, update-service app id and edition are read from
 * ApplicationConfiguration on every call. Loading this class triggers BuildProperties.init, so
 * version queries made through here run after the build properties have been loaded.
 */
package org.alrania.integration.client.info;

import com.google.common.base.Supplier;

import java.util.Date;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.update.BranchId;
import org.alrania.system.EnumWithIdLookup;
import org.alrania.util.version.Version;

/**
 * Contains the information of this Alrania client
 */
public final class ClientInfo {
    
    /**
     * The name of the directory under the user's home to store the data-loader application's
     * preferences, working files, etc.
     */
    public static final String DATA_LOADER_APPDIR_NAME = ".alrania_dataloader";
    
	static {
		BuildProperties.init();
	}
    
    private ClientInfo() {
    	// utility class
    }

    /**
     * Returns the version of the current client. 
     * <p>
     * Note that this version number is taken from the build file.
     * @return the current version
     */
    public static Version getCurrentVersion() {
        return BuildProperties.getCurrentVersion();
    }

    /**
     * Returns the time of the build of the current client
     * @return the build time
     */
    public static Date getBuildTime() {
        return BuildProperties.getBuildTime();
    }
    
    /**
     * Both data-loader values are reread from configuration on each call, and the server defaults
     * to localhost.
     */
    public static boolean isDataLoader() {
    	return ApplicationConfiguration.getBoolean("DataLoader", false);
    }
    
    public static String getDataLoaderServer() {
    	return ApplicationConfiguration.getString("DataLoader.Server", "localhost");
    }

    /**
     * The app id and version are looked up on each get rather than when the supplier is created,
     * so the configuration in effect at call time is used.
     */
    public static Supplier<BranchId> getBranchIdSupplierForUpdateService() {
    	return new Supplier<BranchId>() {
    		@Override
    		public BranchId get() {
    			String appIdWithPlatform =
    					getPlatformDependentAppIdForUpdateService(ApplicationConfiguration.getString("UpdateService.AppID", null)); 
    			return new BranchId(appIdWithPlatform, getCurrentVersion());
    		}
    	};
    }
    
    /**
     * Returns a App ID with the current platform included, which changes depending on
     * the current operating system.
     * @return the platform dependent App ID
     */
    public static String getPlatformDependentAppIdForUpdateService(String appId) {
        // Windows is checked first, then Mac, then Linux, and any other OS throws. For example,
        // app id updater on Linux yields updater.linux.
        String platformExtension;
        if (SystemUtils.IS_OS_WINDOWS) {
            platformExtension = "windows";
        } else if (SystemUtils.IS_OS_MAC) {
            platformExtension = "mac";
        } else if (SystemUtils.IS_OS_LINUX) {
        	platformExtension = "linux";
        } else {
            throw new RuntimeException("Unexpected platform: " + SystemUtils.OS_NAME);
        }
        return appId + "." + platformExtension;
    }
    
    /**
     * Returns the edition of the client
     * @return the edition
     */
    public static ClientEdition getEdition() {
    	// An unset Edition yields the empty string, which is passed to the lookup with UNKNOWN as
    	// the fallback.
    	String id = ApplicationConfiguration.getString("Edition", "");
    	return EnumWithIdLookup.lookupOr(id, ClientEdition.UNKNOWN);
    }
}
