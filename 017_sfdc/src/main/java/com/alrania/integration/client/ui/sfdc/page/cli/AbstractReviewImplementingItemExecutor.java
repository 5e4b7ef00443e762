/*
 * Template for CLI commands that open the page of one item of a Salesforce wizard. execute asks
 * the subclass to pick the item through a WizardItemBrowser over the wizard. It rejects a missing
 * or built-in item with a CommandException, and otherwise opens the item's page through its UI
 * companion.
 */
package com.alrania.integration.client.ui.sfdc.page.cli;

import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;

abstract class AbstractReviewImplementingItemExecutor implements CommandExecutor {

	private final SalesforceWizardEntity wizard;

	protected AbstractReviewImplementingItemExecutor(SalesforceWizardEntity wizard) {
		this.wizard = wizard;
	}

	@Override
	public final void execute(String... arguments) throws CommandException {
		// A new browser is built on each call, so every run sees the wizard's current items.
		IntegrationEntity entity = locateItem(new WizardItemBrowser(wizard));
		if (entity == null) {
			throw new CommandException("Cannot find the requested item.");
		}

		if (entity instanceof BuiltInIntegrationEntity) {
			String message = String.format("The %s \"%s\" cannot be edited.",
					entity.getEntityType().getDisplayName(), entity.getName());
			throw new CommandException(message);
		}

		UiCompanion.of(entity).openPage();
	}

	protected abstract IntegrationEntity locateItem(WizardItemBrowser browser);

}
