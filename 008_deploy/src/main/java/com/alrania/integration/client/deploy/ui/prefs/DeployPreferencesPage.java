/*
 * Defines the Deploy preferences page. Its constructor passes PATH to the base page and registers
 * five deploy settings controls with it. Two of those controls are built here as boolean controls
 * bound to the INSTANCE preferences of the two warning classes in this package, which keep their
 * values under this same PATH.
 */
package com.alrania.integration.client.deploy.ui.prefs;

import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;
import org.alrania.integration.client.ui.deploy.prefs.AlwaysDeployDirtyItemsWhenTestingPreference;
import org.alrania.integration.client.ui.deploy.prefs.RequiredItemsPreferenceUi;
import org.alrania.integration.client.ui.project.prefs.BlankOutPasswordsOnDeployPreferenceUi;

public class DeployPreferencesPage extends AbstractPreferencesPage {

    /**
     * The warning preferences use this as their path segment, so changing it also changes where
     * their values are kept.
     */
    public static final String PATH = "Deploy";

    public DeployPreferencesPage() {
        super(PATH);

        addControls(
            new BlankOutPasswordsOnDeployPreferenceUi(),
            new RequiredItemsPreferenceUi(),
            AlwaysDeployDirtyItemsWhenTestingPreference.createUi(),
            createShowWarningOnOverwritePrefUi(),
            createShowWarningForSharedItemsPrefUi());
    }

    private BooleanPreferenceUi createShowWarningOnOverwritePrefUi()
    {
        return new BooleanPreferenceUi(
            WarnBeforeOverwritingOtherUsersEditsPreference.INSTANCE,
            "Show a warning if deploy will overwrite another users changes on the server");
    }

    private BooleanPreferenceUi createShowWarningForSharedItemsPrefUi()
    {
        return new BooleanPreferenceUi(
            WarnWhenDeployingSharedItemsPreference.INSTANCE,
            "Show a warning when deploying items that are shared between multiple projects");
    }

}
