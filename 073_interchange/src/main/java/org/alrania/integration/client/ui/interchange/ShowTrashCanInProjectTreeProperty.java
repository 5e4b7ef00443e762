/*
 * Reads the "Interchange.ShowTrashCanInProjectTree" configuration flag once, when the class is
 * initialized, and defaults to false.
 */
package org.alrania.integration.client.ui.interchange;

import org.alrania.application.config.ApplicationConfiguration;

public final class ShowTrashCanInProjectTreeProperty {

	public static final boolean ENABLED = getValue();

	private static boolean getValue() {
		return ApplicationConfiguration.getBoolean("Interchange.ShowTrashCanInProjectTree", false);
	}

	private ShowTrashCanInProjectTreeProperty() {
	}

}
