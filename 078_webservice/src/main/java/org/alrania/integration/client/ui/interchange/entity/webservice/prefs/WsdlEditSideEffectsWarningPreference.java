/*
 * Holds one boolean preference with default true, stored under the web service call page path with
 * key "EditWsdl.SideEffectsWarning". Callers read it through get(), and the preferences page edits
 * the same instance.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.BooleanPreference;

public final class WsdlEditSideEffectsWarningPreference {
	
	public static final BooleanPreference INSTANCE = create();
	
	public static boolean get() {
		return INSTANCE.get();
	}
	
	private static BooleanPreference create() {
		return ApplicationConfiguration.getPreferenceFactory().newBooleanPreference(
				new String[] { WebServiceCallPreferencesPage.PATH },
				"EditWsdl.SideEffectsWarning", Boolean.TRUE);
	}
	
	private WsdlEditSideEffectsWarningPreference() {
	}
	
}
