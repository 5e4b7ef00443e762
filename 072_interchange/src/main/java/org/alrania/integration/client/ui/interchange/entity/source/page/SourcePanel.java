/*
 * Details panel for a Source. It creates the SourceTopPanel where the location type is picked,
 * rejects the input when no type is picked, and writes the edited location back onto the Source.
 */
package org.alrania.integration.client.ui.interchange.entity.source.page;

import javax.swing.Action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.client.ui.interchange.entity.LocatablePanel;
import org.alrania.integration.client.ui.interchange.entity.LocatableTopPanel;
import org.alrania.integration.client.ui.interchange.entity.source.resources.SourceResources;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.location.DataLocation;

public class SourcePanel extends LocatablePanel {

	public SourcePanel(ApplicationWindow window, Source source, Action testConnectionAction) {
		super(window, source, SourceTarget.Source, testConnectionAction);
	}

	@Override
	protected LocatableTopPanel createTopPanel(Locatable locatable) {
		return new SourceTopPanel((Source) locatable, this);
	}

	@Override
	public Source getDisplayedObject() {
		return (Source) getLocatable();
	}

	protected void validate() throws IntegrationDataPanelException {
		// A null type fails validation with the localized "Source.TypeMissing" message.
		if (getTopPanel().getType() == null) {
			String errorMessage = SourceResources.getString("Source.TypeMissing");
			throw new IntegrationDataPanelException(errorMessage);
		}
	}

	protected void applyOtherPropertiesThanTheName() throws IntegrationDataPanelException {
		// applyLocation runs first so that getDisplayedLocation returns the freshly applied
		// location, which then replaces the source's location.
		applyLocation();

		DataLocation location = getDisplayedLocation();

		Source source = getDisplayedObject();
		source.setLocation(location);
	}

}
