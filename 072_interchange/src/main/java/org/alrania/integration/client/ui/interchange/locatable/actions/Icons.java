/*
 * Resource bundle supplying the small, medium and large icons for the test connection action. Its
 * keys are the dictionary key helpers applied to TestConnectionAction.ID;
 * LocatableActionDictionary names this bundle in its ActionIcons annotation.
 */
package org.alrania.integration.client.ui.interchange.locatable.actions;

import static org.alrania.application.ui.action.ActionDictionaryKeys.largeIcon;
import static org.alrania.application.ui.action.ActionDictionaryKeys.mediumIcon;
import static org.alrania.application.ui.action.ActionDictionaryKeys.smallIcon;
import static org.alrania.integration.client.ui.icons.ClientIcons.TEST_CONNECTION_16;
import static org.alrania.integration.client.ui.icons.ClientIcons.TEST_CONNECTION_24;
import static org.alrania.integration.client.ui.icons.ClientIcons.TEST_CONNECTION_32;

import java.util.ListResourceBundle;

public final class Icons extends ListResourceBundle {

	/**
	 * Only TestConnectionAction has icon entries here; the four export actions have none in this
	 * bundle.
	 */
	private static final Object[][] contents = {
		{ smallIcon(TestConnectionAction.ID), TEST_CONNECTION_16 },
		
		{ mediumIcon(TestConnectionAction.ID), TEST_CONNECTION_24 },
		
		{ largeIcon(TestConnectionAction.ID), TEST_CONNECTION_32 }
	};

	@Override
	protected Object[][] getContents() {
		return contents;
	}
	
}
