/*
 * The page for partner-WSDL delete operations, bound to SfdcMethod.DELETE. When
 * handleEntityPersistor is invoked, it builds a chunking settings editor from the looked-up
 * operation, the persistor and the job receiver. createDataPanel then builds the panel, applies
 * the default configuration, hands over that editor and adds the view-history action if one was
 * set. handleEntityPersistor must therefore run before createDataPanel, or the panel receives a
 * null chunking editor.
 */
package com.alrania.integration.client.ui.sfdc.delete.page;

import com.google.common.base.Optional;
import com.alrania.integration.client.ui.sfdc.page.AbstractSalesforceItemPage;
import com.alrania.integration.client.ui.sfdc.page.ChunkingSettingsEditor;
import com.alrania.integration.data.entity.SalesforceDelete;

import javax.swing.Action;

import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageSaveJob;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.system.callback.Receiver;

public final class SalesforceDeletePage extends
		AbstractSalesforceItemPage<SalesforceDelete> {

	/**
	 * Absent until setViewHistoryAction is called; that setter uses Optional.of, so it must not be
	 * given null.
	 */
	private Optional<Action> viewHistoryAction = Optional.absent();
	private ChunkingSettingsEditor chunkingEditor;

	public SalesforceDeletePage(SalesforceDelete operation) {
		super(operation, SfdcMethod.DELETE);
	}

	public void setViewHistoryAction(Action viewHistoryAction) {
		this.viewHistoryAction = Optional.of(viewHistoryAction);
	}

	@Override
	protected void handleEntityPersistor(EntityPersistor persitor,
			Receiver<EntityPageSaveJob> jobReceiver) {
		chunkingEditor = new ChunkingSettingsEditor(
				lookupOperation(), persitor, jobReceiver);
	}

	@Override
	protected SalesforceDeletePanel createDataPanel() {
		SalesforceDeletePanel panel = new SalesforceDeletePanel(
				getWindow(), getObject(), getEntityExplorerSupport());
		doDefaultPanelConfiguration(panel);
		// Forwarded through the panel into DeleteOperationOptions, where the "Edit" chunking
		// button uses it.
		panel.setChunkingEditor(chunkingEditor);
		if (viewHistoryAction.isPresent()) {
			panel.addAdditionalAction(viewHistoryAction.get());
		}
		return panel;
	}
}
