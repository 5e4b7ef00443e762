package org.alrania.integration.client.ui.deploy.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;
import org.alrania.integration.client.info.ClientInfo;

/**
 * Preference settings indicating whether dirty items should be deployed automatically when running a test.
 * 
 */
public final class AlwaysDeployDirtyItemsWhenTestingPreference
{

	/**
	 * Created once when the class loads; get() and createUi() both use this single instance.
	 */
	public static final BooleanPreference INSTANCE = create();

	public static final boolean get()
	{
		return INSTANCE.get();
	}



	/**
	 * Stored under the "Deploy" path, which is the same path DeployPreferencesPage is built on.
	 */
	private static BooleanPreference create()
	{
		final String[] path = new String[] { "Deploy" };
		final String key = "AlwaysDeployDirtyItemsWhenTesting";
		// default is true for data loader and false otherwise
		final Boolean defaultValue = ClientInfo.isDataLoader();
		return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference (path, key, defaultValue);
	}

	private AlwaysDeployDirtyItemsWhenTestingPreference() {}

	public static BooleanPreferenceUi createUi()
	{
        return new BooleanPreferenceUi (INSTANCE, "Automatically deploy dirty items when running a test");
	}

}
