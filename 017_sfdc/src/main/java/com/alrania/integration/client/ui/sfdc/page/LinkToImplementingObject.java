package com.alrania.integration.client.ui.sfdc.page;

import java.util.List;

import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.system.Disposable;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.layout.TwoColumnLayout;

/**
 * Something that can apply itself to the operation behind the current page.
 */
public interface LinkToImplementingObject extends Disposable {

	/**
	 * Registers this link's input control with the given input panel.
	 */
	void registerAsChangeSource(InputPanel inputs);

	/**
	 * Verifies that this link is applicable.
	 * @throws IntegrationDataPanelException if the current configuration is
	 * invalid.
	 */
	void validate() throws IntegrationDataPanelException;

	/**
	 * Lays out a single-line widget.
	 */
	void layoutIn(TwoColumnLayout layout);

	/**
	 * Lays out the widget in the provided panel.
	 */
	void layoutIn(NColumnPanel panel);

	/**
	 * Applies this link to the operation.
	 * @return the entities changed by this link's application onto the
	 * operation.
	 */
	List<IntegrationEntity> applyToOperation(Operation op);

}
