/*
 * Command that opens the page of the wizard's implementing operation, and fails through the base
 * class when the operation is missing or built in.
 */
package com.alrania.integration.client.ui.sfdc.page.cli;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;

public final class ReviewOperationExecutor extends AbstractReviewImplementingItemExecutor {

	public ReviewOperationExecutor(SalesforceWizardEntity wizard) {
		super(wizard);
	}

	@Override
	protected IntegrationEntity locateItem(WizardItemBrowser browser) {
		return browser.getImplementingOperation();
	}

}
