/*
 * Builds the preferences page filed under the single path "Check for Updates". The page holds two
 * controls in order: a boolean control bound to the shared auto-check preference instance, and a
 * directory picker bound to the shared download-location preference instance.
 */
package org.alrania.application.ui.update.prefs;

import java.io.File;

import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;
import org.alrania.application.ui.prefs.FilePreferenceUi;
import org.alrania.ui.util.file.FileChooser;

/**
 * A preferences page for update configuration.
 * 
 */
public final class CheckForUpdatesPreferencesPage extends AbstractPreferencesPage {
    
    /**
     * Preferences page path.
     */
    public static final String PATH = "Check for Updates";
    
    /**
     * Creates a preferences page.
     */
    public CheckForUpdatesPreferencesPage() {
        super(new String[] {PATH});
        
        addControl(new BooleanPreferenceUi(AutoCheckForUpdatesPreference.INSTANCE,
                "Automatically check for updates on startup"));
       
        addControl(new DownloadLocationSelector());

    }

    
    private static class DownloadLocationSelector extends FilePreferenceUi {
        
        public DownloadLocationSelector() {
            super(UpdateDownloadLocationPreference.INSTANCE, "Download updates to");
            
            // Only folders can be picked, because the bound preference stores a directory.
            setSelectionMode(FileChooser.SelectionMode.DIRECTORIES_ONLY);
        }
        
        @Override
        protected boolean isValid(File path) {
            // The null check comes first so that a missing path is rejected before any file call.
            // Only existing directories pass, which matches the directory precondition that the
            // preference's set method enforces.
            return path != null && path.isDirectory() && path.exists();
        }
    }
}
