/*
 * Command that opens the page of the wizard's request transformation, and fails through the base
 * class when it is missing or built in.
 */
package com.alrania.integration.client.ui.sfdc.page.cli;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;

public final class ReviewRequestExecutor extends AbstractReviewImplementingItemExecutor {

	public ReviewRequestExecutor(SalesforceWizardEntity wizard) {
		super(wizard);
	}

	@Override
	protected IntegrationEntity locateItem(WizardItemBrowser browser) {
		return browser.getRequestTransformation();
	}

}
