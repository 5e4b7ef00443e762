/*
 * Preferences page under "Project" > "Import & Restore" with two boolean controls: confirming
 * before a complete project restore from backup, and confirming when an imported or restored item
 * has required dependencies.
 */
package com.alrania.integration.client.ui.interchange.project.prefs;

import com.alrania.integration.client.ui.interchange.project.share.ShowDependenciesWarningPreference;

import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;

public class ProjectRestorePreferencesPage extends AbstractPreferencesPage
{
    public static String[] path()
    {
        // Returns a new array on each call, so callers cannot change the page path.
        return new String[] { "Project", "Import & Restore" };
    }

    public ProjectRestorePreferencesPage()
    {
        super( path() );

        addControl( new BooleanPreferenceUi( WarnBeforeRestoringBackupPreference.INSTANCE,
                     "Ask for confirmation before restoring a complete project from backup" ) );

        addControl( new BooleanPreferenceUi( ShowDependenciesWarningPreference.INSTANCE,
                     "Ask for confirmation when importing/restoring an item that has required dependencies" ) );
    }
}
