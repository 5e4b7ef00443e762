/*
 * Builds the preferences page under the "Deploy" path with three controls in this order: blanking
 * out passwords on deploy, the required-items mode for single-item deploys, and automatic deploy
 * of dirty items before a test.
 */
package org.alrania.integration.client.ui.deploy.prefs;

import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.PreferenceUi;
import org.alrania.integration.client.ui.project.prefs.BlankOutPasswordsOnDeployPreferenceUi;

public final class DeployPreferencesPage extends AbstractPreferencesPage 
{

	public DeployPreferencesPage()
	{
		super (new String[] { "Deploy" });
		
		addControls(new PreferenceUi[] {
				new BlankOutPasswordsOnDeployPreferenceUi(),
				new RequiredItemsPreferenceUi(),
				AlwaysDeployDirtyItemsWhenTestingPreference.createUi()
		});
	}

}
