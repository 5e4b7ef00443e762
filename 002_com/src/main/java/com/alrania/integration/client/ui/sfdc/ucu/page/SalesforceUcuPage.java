/*
 * Wizard page for a Salesforce UCU that builds its data panel and hands it the date options,
 * chunking, External ID and view-history pieces it holds. The setters and handleEntityPersistor
 * must run before createDataPanel, because the panel receives whatever these fields hold at that
 * moment, including null for any that have not been set.
 */
package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.google.common.base.Optional;
import com.alrania.integration.client.ui.sfdc.DateOptionsEditor;
import com.alrania.integration.client.ui.sfdc.page.AbstractSalesforceItemPage;
import com.alrania.integration.client.ui.sfdc.page.AbstractSalesforceItemPanel;
import com.alrania.integration.client.ui.sfdc.page.ChunkingSettingsEditor;

import javax.swing.Action;

import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageSaveJob;
import org.alrania.integration.data.entity.sfdc.AbstractSalesforceUCU;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.salesforce.DateConversionParams;
import org.alrania.system.callback.Receiver;

/**
 * Wizard page for Salesforce UCU Components.
 */
public final class SalesforceUcuPage
extends AbstractSalesforceItemPage<AbstractSalesforceUCU> {
	
	/**
	 * Stays absent unless setViewHistoryAction is called, and while absent no extra action is
	 * added to the panel.
	 */
	private Optional<Action> viewHistoryAction = Optional.absent();
	private ChunkingSettingsEditor chunkingEditor;
	private ExternalIdFieldSelector externalIdSelector;
	private final DateOptionsEditor dateOptionsEditor;
	
	public SalesforceUcuPage(final AbstractSalesforceUCU item) {
		super(item, item.getMethod());
		// Starts from the UCU's stored date conversion parameters, and getDateConversionParams
		// reads the edited values back from it.
		this.dateOptionsEditor =
				new DateOptionsEditor(item.getDateConversionParams());
	}
	
	public void setExternalIdSelector(final ExternalIdFieldSelector externalIdSelector) {
		this.externalIdSelector = externalIdSelector;
	}
	
	/**
	 * Sets the Action to view a job's history.
	 * 
	 * @param viewHistoryAction sets an Action for a button to view
	 *        the job history for the selected item
	 */
	public void setViewHistoryAction(final Action viewHistoryAction) {
		this.viewHistoryAction = Optional.of(viewHistoryAction);
	}
	
	protected void handleEntityPersistor(
			final EntityPersistor persistor,
			final Receiver<EntityPageSaveJob> saver) {
		
		// The chunking editor exists only after this call, because it needs the persistor and the
		// save receiver.
		this.chunkingEditor = new ChunkingSettingsEditor(
				lookupOperation(), persistor, saver);
	}
	
	@Override
	protected SalesforceUcuPanel createDataPanel() {
		final SalesforceUcuPanel panel = new SalesforceUcuPanel(
				getWindow(), getObject(), getEntityExplorerSupport());
		
		doDefaultPanelConfiguration(panel);
		
		if (viewHistoryAction.isPresent()) {
			((AbstractSalesforceItemPanel) panel).addAdditionalAction(viewHistoryAction.get());
		}
		panel.setDateOptionsEditor(dateOptionsEditor);
		panel.setChunkingEditor(chunkingEditor);
		panel.setExternalIdSelector(externalIdSelector);
		return panel;
	}
	
	/**
	 * Package-private source of the edited date options, which RequestMappingsConsequence compares
	 * with the ones stored on the UCU.
	 */
	Optional<DateConversionParams> getDateConversionParams() {
		return dateOptionsEditor.getParams();
	}
}
