/*
 * Builds read-only labels for a bulk load's action and target object name, and adds them as rows
 * to an item panel layout.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.page;

import com.alrania.integration.client.ui.sfdc.page.AbstractSalesforceItemPanel;

import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.salesforce.bulkload.BulkAction;
import org.alrania.ui.widget.label.KongaLabel;

final class ActionAndObjectInfo {

	private final KongaLabel actionField;
	private final KongaLabel externalIdField;

	public ActionAndObjectInfo(SalesforceBulkLoad bulkLoad) {
		BulkAction action = bulkLoad.getAction();
		
		this.actionField = new KongaLabel(action.toString() + " " + bulkLoad.getObjectName());
		// The external ID label exists only when the action requires one. Otherwise the field
		// stays null, and layoutIn skips that row.
		if (action.requiresExternalId()) {
			this.externalIdField = new KongaLabel(bulkLoad.getExternalIdName());
		} else {
			this.externalIdField = null;
		}
	}

	public void layoutIn(AbstractSalesforceItemPanel.Layout layout) {
		layout.addRow("Action:", actionField, null);
		if (externalIdField != null) {
			layout.addRow("External ID:", externalIdField, null);
		}
	}

}
