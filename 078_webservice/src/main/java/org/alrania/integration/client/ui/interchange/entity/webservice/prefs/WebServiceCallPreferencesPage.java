/*
 * Builds the preferences page for web service calls, registered under the plural entity name, with
 * two checkboxes. Each checkbox is bound to a shared preference instance that stores its value
 * under this same page path.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.prefs;

import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;
import org.alrania.integration.data.entity.EntityType;

public class WebServiceCallPreferencesPage extends AbstractPreferencesPage {
	
	/**
	 * Both preference classes use this as the storage path for their values, so changing it moves
	 * where the saved values live.
	 */
	public static final String PATH = EntityType.WebServiceCall.getPlural();
	
	public WebServiceCallPreferencesPage() {
		super(new String[] { PATH });
		addControl(new BooleanPreferenceUi(ShowWebServiceStructuresPreference.INSTANCE, "Show the request and response structures in the "
						+ EntityType.WebServiceCall.getDisplayName() + " page and wizard"));
		addControl(new BooleanPreferenceUi(WsdlEditSideEffectsWarningPreference.INSTANCE,
				"Show a warning if editing a WSDL file will affect other "
						+ EntityType.WebServiceCall.getPlural() + " in the project"));
	}
	
}
