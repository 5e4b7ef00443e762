/*
 * Holds settings shared by Salesforce wizard factories and applies them to a wizard in
 * configureWizard. Subclasses get facades from the injected FacadeFactory, supply a completer
 * through createCompleter and list their allowed sections through getSections. The object-summary
 * flag and the operation preferences are only stored by their setters. They must therefore be set
 * before the wizard is configured to have any effect.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import com.google.common.base.Preconditions;
import com.alrania.integration.client.sfdc.facade.FacadeFactory;
import com.alrania.integration.client.sfdc.facade.SalesforceFacade;

import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.operation.OperationPreferences;

/**
 * Common base class for factories of Salesforce wizards.
 *
 * @param <T> The type of entity being configured by this wizard
 *
 */
public abstract class AbstractSfdcWizardFactory<T extends IntegrationEntity & SalesforceWizardEntity>
		extends EntityWizardFactory {

	private final FacadeFactory sfdcFacadeFactory;
	/**
	 * Defaults to true and is read by subclasses only through getIncludeObjectSummary.
	 */
	private boolean includeObjectSummary = true;
	/**
	 * Defaults to OperationPreferences.NONE; the setter rejects null, so this field is never null.
	 */
	private OperationPreferences operationPreferences = OperationPreferences.NONE;

	protected AbstractSfdcWizardFactory(FacadeFactory sfdcFacadeFactory) {
		this.sfdcFacadeFactory = sfdcFacadeFactory;
	}

	public final void setIncludeObjectSummary(boolean includeObjectSummary) {
		this.includeObjectSummary = includeObjectSummary;
	}

	protected final boolean getIncludeObjectSummary() {
		return includeObjectSummary;
	}

	public final void setOperationPreferences(OperationPreferences operationPreferences) {
		this.operationPreferences = Preconditions.checkNotNull(operationPreferences);
	}

	/**
	 * Each call asks the factory for a new facade; nothing is cached here.
	 */
	protected final SalesforceFacade createSfdcFacade() {
		return sfdcFacadeFactory.newFacade();
	}

	/**
	 * Passes the preferences to the wizard and builds its displayer for the new item's entity
	 * type. It then attaches a completer that uses the context window as its wait service and
	 * listens to wizard events.
	 */
	protected final void configureWizard(
			SalesforceWizard<T> wizard,
			EntityWizardContext context,
			T newItem,
			Folder destinationFolder) {

		wizard.setOperationPreferences(operationPreferences);
		createWizardDisplayer(wizard, context, newItem.getEntityType());

		SalesforceWizardCompleter<T> completer = createCompleter(wizard, context, destinationFolder);
		completer.setWaitService(context.getWindow());
		wizard.addWizardListener(completer);
	}

	/**
	 * The result is dereferenced at once in configureWizard, so returning null fails there.
	 */
	protected abstract SalesforceWizardCompleter<T> createCompleter(
			SalesforceWizard<T> wizard,
			EntityWizardContext context,
			Folder destinationFolder);

	/**
	 * Returns array of section names allowed for the configured wizard kind.
	 *
	 */
	protected abstract String[] getSections();

}
