/*
 * Reads the version and build time of the running client from a build.properties resource on the
 * class path. init creates the single instance under a lock. Creating it loads the resource and
 * computes the version at once, optionally adding an edition comment read from
 * VersionDecorator.properties through PropertiesVersionDecorator. The package-level getters read
 * the instance and fall back to Version.UNKNOWN or null until init has succeeded. The build time
 * is parsed lazily on first request and then cached.
 */
package org.alrania.integration.client.info;

import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.alrania.application.VersionFactory;
import org.alrania.application.config.FatalConfigurationError;
import org.alrania.system.annotations.InternalMethod;
import org.alrania.util.properties.ReadOnlyProperties;
import org.alrania.util.properties.ReadOnlyPropertiesFactory;
import org.alrania.util.version.IllegalVersionException;
import org.alrania.util.version.Version;
import org.alrania.util.version.VersionDecorator;

/**
 * Contains the build properties of this version of Alrania. 
 * <p>
 * These properties themselves are read from the file <code>build.properties</code>.
 */
public final class BuildProperties {
	
    private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm";
    private static final String INVALID_VERSION_FORMAT = 
    	"{0}.{1}.{2}.{3}";

    /**
     * Guards init so the instance is built at most once; it is set at the end of init.
     */
    private static boolean initHasBeenCalled;
    private static BuildProperties INSTANCE;
    
    private final ReadOnlyProperties delegate = ReadOnlyPropertiesFactory.newInstance().load(
        "org/alrania/integration/client/info/build.properties");

    /**
     * Field initializers run in textual order, so delegate must stay above version:
     * loadCurrentVersion reads delegate and would see null otherwise. Because these initializers
     * can throw checked exceptions, the constructor has to declare them.
     */
    private final Version version  = loadCurrentVersion();

    /**
     * Set before parsing is attempted, so a missing or unparsable date is not retried and
     * getBuildTime keeps returning null.
     */
    private boolean hasParsedDate;
	private Date date;

    /**
     * Initializes this class by reading the {@code build.properties} file.
     * Only the first invocation has an effect; subsequent calls do nothing.
     */
    @InternalMethod
    public static synchronized void init() {
        // Because init is synchronized, concurrent first calls build only one instance.
        if (initHasBeenCalled) {
            return;
        }
        try {
			INSTANCE = new BuildProperties();
		} catch (IOException e) {
	        FatalConfigurationError.throwError(
	                8,
	                BuildProperties.class,
	                e,
	                "Failed to load the build properties: ");
		} catch (IllegalVersionException e) {
            FatalConfigurationError.throwError(
                0, 
                INSTANCE,
                e, null);
		}
        initHasBeenCalled = true;
    }
    
    /**
     * Creates a new instance. The default constructor is made private, to force initialization 
     * of the {@code build.properties} file. Always use the {@code init} method to get an instance.
     * @throws IOException 
     * @throws IllegalVersionException 
     */
    private BuildProperties() throws IOException, IllegalVersionException {
    	// empty
    }
    
    /**
     * Returns the current version of Alrania. 
     * In contrast with {@link #loadCurrentVersion()}, this method can be called before {@code init()},
     * although it will always return {@code Version.UNKNOWN} in this case.
     * @return this version of Alrania
     */
    static Version getCurrentVersion() {
    	return INSTANCE != null ? INSTANCE.version : Version.UNKNOWN;
    }
    
    /**
     * Returns the time of the build. In contrast with {@link #getBuildTimeImpl}, 
     * this method can be called before {@code init()}, although it will always return {@code null} in this case.
     * @return the build time
     */
    static Date getBuildTime() {
        return INSTANCE != null ? INSTANCE.getBuildTimeImpl() : null;
    }
    
    /**
     * Synchronized on the instance so the flag and date are published together. The pattern is
     * year/month/day hour:minute, parsed in the default time zone.
     */
    private synchronized Date getBuildTimeImpl() {
    	
		if (!this.hasParsedDate) {
			// date was not yet parsed
			
			this.hasParsedDate = true;
	    	String dateString = this.delegate.getString("date", null);
	        if (dateString != null) {
	        	try {
	        		this.date = new SimpleDateFormat(BuildProperties.DATE_FORMAT).parse(dateString);
	        	} catch (ParseException e) {
	        		e.printStackTrace();
	        	}
	        }
		}
		return this.date;
	}
    
	private Version loadCurrentVersion() throws IllegalVersionException {
		return decorateVersionIfNeeded(readOriginalVersion());
	}

	/**
	 * Reads the four numbers and the comment. A missing number becomes -1 and a missing comment
	 * becomes null, and validation is left to VersionFactory.
	 */
	private Version readOriginalVersion() throws IllegalVersionException { 
		// Get version from build properties. Use -1 for missing integer values
        int major = this.delegate.getInt("major", -1); 
        int minor = this.delegate.getInt("minor", -1);
        int patch = this.delegate.getInt("patch", -1);
        int build = this.delegate.getInt("build", -1);
        String comment = this.delegate.getString("comment", null);
        
        // Return a new version based on the read properties, if valid
        try {
            return VersionFactory.newVersion(major,minor,patch,build,comment);
        } catch (IllegalArgumentException e) {
            // Invalid properties
        	String version = MessageFormat.format(
        		INVALID_VERSION_FORMAT, 
        		new Object[]{major, minor, patch, build});
            // If the factory rejects the values, the message rebuilds them as text: major 3, minor
            // 1 and patch 0 with no build entry and comment rc give 3.1.0.-1-rc, and an empty
            // comment adds no suffix.
            if (comment != null && comment.length() > 0) {
                version += "-" + comment;
            }
            throw new IllegalVersionException(
                    "build.properties contains invalid version information: " + version);            
        }
	}
	
    /**
     * Looks for VersionDecorator.properties at the root of the class path. Without it, or when it
     * cannot be read, the version passes through unchanged.
     */
    private Version decorateVersionIfNeeded(Version version) {
		URL resourceURL = this.getClass().getClassLoader().getResource(
			"VersionDecorator.properties");
		if (resourceURL == null) {
			return version;
		} else {
			try {
				VersionDecorator versionDecorator = PropertiesVersionDecorator.fromResource(resourceURL);
				return versionDecorator.apply(version);
			} catch (IOException e) {
				e.printStackTrace();
				return version;
			}
		}
	}
	
}
