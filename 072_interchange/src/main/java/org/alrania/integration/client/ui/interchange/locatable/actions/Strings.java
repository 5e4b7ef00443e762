/*
 * Resource bundle holding the names and tooltips of the five actions in this package. Each key is
 * a dictionary key helper applied to an action's ID. The test connection action also gets a
 * keyboard accelerator.
 */
package org.alrania.integration.client.ui.interchange.locatable.actions;

import static org.alrania.application.ui.action.ActionDictionaryKeys.accelerator;
import static org.alrania.application.ui.action.ActionDictionaryKeys.name;
import static org.alrania.application.ui.action.ActionDictionaryKeys.tooltip;

import java.util.ListResourceBundle;

public final class Strings extends ListResourceBundle {

	/**
	 * Both settings-export actions share the label "Export Settings..." and differ only by
	 * tooltip. The accelerator text follows the form KeyStroke.getKeyStroke parses, here Ctrl plus
	 * F11.
	 */
	private static final Object[][] contents = {
		{ name(ExportSourceSettingsAction.ID),    "Export Settings..." },
		{ tooltip(ExportSourceSettingsAction.ID), "Export the settings from this source to other sources." },
		
		{ name(ExportTargetSettingsAction.ID),    "Export Settings..." },
		{ tooltip(ExportTargetSettingsAction.ID), "Export the settings from this target to other targets." },
		
		{ name(ExportSourceToTargetAction.ID),    "Copy to New Target" },
		{ tooltip(ExportSourceToTargetAction.ID), "Create a new target using the settings from this source." },
		
		{ name(ExportTargetToSourceAction.ID),    "Copy to New Source" },
		{ tooltip(ExportTargetToSourceAction.ID), "Create a new source using the settings from this target." },
		
		{ name(TestConnectionAction.ID),    "Test Connection" },
		{ tooltip(TestConnectionAction.ID), "Test the connection to the selected source or target" },
		{ accelerator(TestConnectionAction.ID), "ctrl pressed F11" }
	};

	@Override
	protected Object[][] getContents() {
		return contents;
	}
	
}
