/*
 * Command that opens the page of the wizard's response transformation, and fails through the base
 * class when it is missing or built in.
 */
package com.alrania.integration.client.ui.sfdc.page.cli;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;

public final class ReviewResponseExecutor extends AbstractReviewImplementingItemExecutor {

	public ReviewResponseExecutor(SalesforceWizardEntity wizard) {
		super(wizard);
	}

	@Override
	protected IntegrationEntity locateItem(WizardItemBrowser browser) {
		return browser.getResponseTransformation();
	}

}
