/*
 * Top section of a SourcePanel. It supplies the source-specific missing-type message and forwards
 * each type selection to the owning SourcePanel.
 */
package org.alrania.integration.client.ui.interchange.entity.source.page;

import org.alrania.integration.client.ui.interchange.entity.LocatableTopPanel;
import org.alrania.integration.client.ui.interchange.entity.source.resources.SourceResources;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.location.DataLocationType;

final class SourceTopPanel extends LocatableTopPanel {

	private SourcePanel sourcePanel;


	public SourceTopPanel(Source source, SourcePanel sourcePanel) {
		super(source, SourceTarget.Source);

		this.sourcePanel = sourcePanel;
	}

	@Override
	protected String getMissingTypeErrorMessage() {
		return SourceResources.getString("Source.TypeMissing");
	}

	@Override
	protected void handleTypeSelection(DataLocationType type) {
		// A null sourcePanel from the constructor makes this throw NullPointerException.
		sourcePanel.onLocationTypeSelected(type);
	}

}
