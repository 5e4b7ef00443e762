/*
 * Keeps the implementing operation's Salesforce method in step with the page's
 * include-deleted-rows option. When the option differs from the last applied value, the operation
 * is switched between QUERY_ALL and QUERY and saved.
 */
package com.alrania.integration.client.ui.sfdc.query.page;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.salesforce.SfdcMethod;

final class QueryAllConsequence implements SaveConsequence {

	private final SalesforceQueryPage page;
	private final EntityPersistor persistor;
	
	/**
	 * Last applied query-all value, first read from the entity; apply compares against it, so
	 * saves that leave the option unchanged do nothing.
	 */
	private boolean originalValue;

	public QueryAllConsequence(SalesforceQueryPage page, EntityPersistor persistor) {
		this.page = page;
		this.persistor = persistor;
		
		SalesforceQuery salesforceQuery = page.getObject();
		originalValue = salesforceQuery.isQueryAll();
	}
	
	@Override
	public boolean isAllowed() {
		return true;
	}
	
	@Override
	public void apply() {
		boolean newValue = page.isQueryAll();
		if (newValue == originalValue) {
			return;
		}
		applyNewValue(newValue);
		// Updated even when no operation was found or its save failed, so the same change is not
		// tried again on the next save.
		originalValue = newValue;
	}
	
	private void applyNewValue(boolean newValue) {
		Operation operation = getOperation();
		if (operation != null) {
			SfdcMethod method = newValue ? SfdcMethod.QUERY_ALL : SfdcMethod.QUERY;
			operation.setSalesforceWizardMethodName(method.getMethodName());
			saveOperation(operation);
		}
	}
	
	private Operation getOperation() {
		SalesforceWizardEntity wizard = (SalesforceWizardEntity) page.getObject();
		WizardItemBrowser browser = new WizardItemBrowser(wizard);
		return browser.getImplementingOperation();
	}
	
	private void saveOperation(Operation operation) {
		try {
			persistor.save(operation);
		} catch (InterchangeSavingException e) {
			// A failed save is logged and swallowed, so the page save itself continues.
			ErrorLog.attention(getClass(), "The implementing Operation could not be saved: " + e.getMessage(), e);
		}
	}
}
