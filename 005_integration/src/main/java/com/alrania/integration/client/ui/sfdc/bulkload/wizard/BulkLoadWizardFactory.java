/*
 * Creates bulk-load wizards and the completers that save them. createWizard gives a BulkLoadWizard
 * a new Salesforce facade, the factory's fixed query policy, WizardSections and a
 * BulkWizardPageChain. The sections and the chain share the same object-summary flag, and the
 * chain also gets the file types. getSections returns an empty array, and the wizard sets its own
 * section names at run time, starting with "Action".
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import com.google.common.collect.ImmutableList;
import com.alrania.integration.client.sfdc.facade.FacadeFactory;
import com.alrania.integration.client.ui.sfdc.wizard.AbstractSfdcWizardFactory;
import com.alrania.integration.client.ui.sfdc.wizard.SalesforceWizard;
import com.alrania.integration.client.ui.sfdc.wizard.SalesforceWizardCompleter;

import java.util.List;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.salesforce.parser.SupportedQueryPolicy;

public final class BulkLoadWizardFactory extends AbstractSfdcWizardFactory<SalesforceBulkLoad> {
	
	private final SupportedQueryPolicy supportedQueryPolicy;
	private final ImmutableList<DataLocationType> fileTypes;
	
	public BulkLoadWizardFactory(FacadeFactory facadeFactory, List<DataLocationType> fileTypes, SupportedQueryPolicy supportedQueryPolicy) {
		super(facadeFactory);
		// ImmutableList.copyOf copies the list, so later changes to the caller's list do not reach
		// wizards; a null element throws NullPointerException here.
		this.fileTypes = ImmutableList.copyOf(fileTypes);
		this.supportedQueryPolicy = supportedQueryPolicy;
	}
	
	@Override
	protected String[] getSections() {
		return new String[0];
	}
	
	@Override
	public Wizard<?> createWizard(EntityWizardContext context, IntegrationEntity entity, Folder selectedFolder) {
		final SalesforceBulkLoad bulkLoad = (SalesforceBulkLoad) entity;
		final WizardSections wizardSections = new WizardSections(getIncludeObjectSummary());
		final BulkLoadWizard wizard = new BulkLoadWizard(context, bulkLoad, selectedFolder, createSfdcFacade(), wizardSections);
		// The policy is set before the page chain is attached; the query chain reads it when it
		// first builds its query builder page.
		wizard.setSupportedQueryPolicy(supportedQueryPolicy);
		configureWizard(wizard, context, bulkLoad, selectedFolder);
		// The chain must be a BulkWizardPageChain because BulkLoadWizard.applyPages casts
		// getPageChain to that type.
		wizard.setPageChain(new BulkWizardPageChain(wizard, fileTypes, getIncludeObjectSummary()));
		return wizard;
	}
	
	@Override
	protected SalesforceWizardCompleter<SalesforceBulkLoad> createCompleter(SalesforceWizard<SalesforceBulkLoad> wizard, EntityWizardContext context, Folder selectedFolder) {
		// The cast holds for wizards made by createWizard; any other SalesforceWizard passed here
		// throws ClassCastException.
		return new Completer((BulkLoadWizard) wizard, context.getProject(), context.getProjectPersistor(), selectedFolder);
	}
	
	/**
	 * Adds no work after saving; the save itself is left to SalesforceWizardCompleter.
	 */
	private static class Completer extends SalesforceWizardCompleter<SalesforceBulkLoad> {
		
		public Completer(BulkLoadWizard wizard, IntegrationProject project, ProjectPersistor projectPersistor, Folder selectedFolder) {
			super(wizard, project, projectPersistor, selectedFolder);
		}

		@Override
		protected void doAdditionalPostSaveWork() {
			// No further work is necessary.
		}
	}
}
