package org.alrania.application.ui.update.prefs;

import com.google.common.base.Preconditions;

import java.io.File;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.FilePreference;
import org.alrania.system.SystemUtils;

/**
 * Preference that specifies the directory that downloaded updates will be
 * stored in.
 * 
 */
public class UpdateDownloadLocationPreference extends FilePreference {

    
    /**
     * The instance.
     */
    public static final UpdateDownloadLocationPreference INSTANCE =
            new UpdateDownloadLocationPreference(ApplicationConfiguration
                    .getPreferenceFactory().getApplicationClass());

    
    /**
     * Constructor that initializes this class with the specified
     * configuration preferences.
     *
     * @param applicationClass
     *         class associated with the application defining this preference.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public UpdateDownloadLocationPreference(Class<?> applicationClass) {
        // The value is stored under "DownloadLocation" in the "Check for Updates" node and
        // defaults to SystemUtils.USER_HOME.
        super((Class) applicationClass, new String[] {"Check for Updates"}, "DownloadLocation", SystemUtils.USER_HOME);
    }
    
    @Override
    public void set(File value) {
        // A null value throws NullPointerException. A file that is not an existing directory
        // throws IllegalArgumentException. Both checks run before anything is stored.
        Preconditions.checkNotNull(value);
        
        Preconditions.checkArgument(value.isDirectory(), value + " is not a directory");
        
        super.set(value);
    }
}
