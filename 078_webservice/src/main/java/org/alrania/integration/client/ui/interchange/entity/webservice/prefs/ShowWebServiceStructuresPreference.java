package org.alrania.integration.client.ui.interchange.entity.webservice.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class ShowWebServiceStructuresPreference {
	
	public static final BooleanPreference INSTANCE = create();
	
	/**
	 * Returns <code>true</code> if the request and response structures
	 * should be shown in the {@link WebServiceCall} page and wizard.
	 * 
	 * @return <code>true</code> if the structures should be shown
	 */
	public static boolean showStructures() {
		return INSTANCE.get();
	}
	
	/**
	 * Stored under the web service call preferences path with key ShowStructures, and defaults to
	 * true, so structures show until the user turns them off.
	 */
	private static BooleanPreference create() {
		return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(
				new String[] { WebServiceCallPreferencesPage.PATH },
				"ShowStructures", Boolean.TRUE);
	}
	
	private ShowWebServiceStructuresPreference() {
	}
	
}
