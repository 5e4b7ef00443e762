/*
 * Configures SalesforceDeletePage instances. It supplies a RequestMappingsConsequence as the
 * request-mappings save consequence for every page, and passes on an optional show-history action.
 * When that action is present, doAdditionalConfig wraps it with createActiveObjectAction for the
 * given page and installs the result as the page's view-history action.
 */
package com.alrania.integration.client.ui.sfdc.delete.page;

import com.google.common.base.Optional;
import com.alrania.integration.client.ui.sfdc.page.AbstractSalesforceItemPageConfig;
import com.alrania.integration.client.ui.sfdc.page.SoapHeaderEditor;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class SalesforceDeletePageConfig extends
		AbstractSalesforceItemPageConfig<SalesforceDeletePage> {

	/**
	 * Absent by default. SalesforceDeleteConfig calls the setter only with a non-null action,
	 * because Optional.of rejects null.
	 */
	private Optional<ApplicationAction> showHistoryAction = Optional.absent();

	public SalesforceDeletePageConfig(ApplicationWindow window,
			ProjectPersistor projectPersistor) {
		super(window, projectPersistor);
	}

	public void setShowHistoryAction(ApplicationAction showHistoryAction) {
		this.showHistoryAction = Optional.of(showHistoryAction);
	}

	@Override
	protected Optional<? extends SaveConsequence> createRequestMappingsConsequence(
			SalesforceDeletePage page, SoapHeaderEditor soapHeaderEditor, EntityPersistor persistor) {
		// Always present, so header and retry-policy edits on these pages are written into the
		// request transformation on save.
		return Optional.of(new RequestMappingsConsequence(page, soapHeaderEditor, persistor));
	}

	@Override
	protected void doAdditionalConfig(SalesforceDeletePage page) {
		if (showHistoryAction.isPresent()) {
			page.setViewHistoryAction(createActiveObjectAction(page, showHistoryAction.get()));
		}
	}
}
