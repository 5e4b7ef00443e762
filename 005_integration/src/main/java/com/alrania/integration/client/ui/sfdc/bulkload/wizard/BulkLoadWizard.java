/*
 * Collects the settings a Salesforce Bulk API wizard gathers and passes page input on to a single
 * workflow builder. The page chain first calls setCreateJobParams and either configureLoad or
 * configureQuery. It then calls buildWorkflow, which builds the workflow, stores it on the base
 * wizard and returns it. The query policy set by the factory is read when the query page and its
 * query tester are created.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import com.alrania.integration.client.sfdc.facade.SalesforceFacade;
import com.alrania.integration.client.ui.sfdc.soql.test.QueryTester;
import com.alrania.integration.client.ui.sfdc.soql.test.QueryTesterFactory;
import com.alrania.integration.client.ui.sfdc.wizard.SalesforceWizard;

import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.bulkload.BulkAction;
import org.alrania.integration.salesforce.bulkload.CreateJobParams;
import org.alrania.integration.salesforce.bulkload.FileSplitterParams;
import org.alrania.integration.salesforce.parser.SupportedQueryPolicy;

/**
 * Wizard to create a new Salesforce data load using the Bulk API.
 */
public final class BulkLoadWizard extends SalesforceWizard<SalesforceBulkLoad> {
	
	private final BulkApiWorkflowBuilder workflowBuilder;
	/**
	 * Starts as NO_RESTRICTIONS until the factory sets it; volatile makes a write on one thread
	 * visible to readers on other threads.
	 */
	private volatile SupportedQueryPolicy supportedQueryPolicy = SupportedQueryPolicy.NO_RESTRICTIONS;
	private final WizardSections wizardSections;
	
	public BulkLoadWizard(EntityWizardContext context, SalesforceBulkLoad bulkLoad, Folder folder, SalesforceFacade sfdcFacade, WizardSections wizardSections) {
		super(context, bulkLoad, folder, SfdcMethod.BULK_LOAD, sfdcFacade);
		this.wizardSections = wizardSections;
		// One builder exists per wizard and is registered with the base class, so every configure
		// call adds to the same builder until buildWorkflow runs.
		workflowBuilder = new BulkApiWorkflowBuilder(context.getProject(), bulkLoad, folder);
		setWorkflowBuilder(workflowBuilder);
	}
	
	/**
	 * Replaces the displayed section names with the ones WizardSections gives for the chosen
	 * action, so the listed sections follow the action.
	 */
	void updateSectionsForAction(BulkAction action) {
		String[] sections = wizardSections.forAction(action);
		getDisplayer().setSections(sections);
	}
	
	@Override
	protected void postStarted() {
		setWizardItemName("New Bulk Load");
		// Starts on the "Action" section, which matches the action selection page that
		// BulkWizardPageChain returns as its first page.
		getDisplayer().setSection("Action");
	}
	
	@Override
	protected void applyPages() {
		// The cast requires the chain installed by the factory; any other chain type throws
		// ClassCastException. apply builds the workflow only if none is held yet.
		BulkWizardPageChain pageChain = (BulkWizardPageChain) getPageChain();
		pageChain.apply();
	}
	
	public void setCreateJobParams(CreateJobParams createJobParams) {
		workflowBuilder.setCreateJobParams(createJobParams);
	}
	
	public void configureLoad(Source source, FileSplitterParams fileSplitterParams, LoadOptions options) {
		workflowBuilder.configureLoad(source, fileSplitterParams, options);
	}
	
	public void configureQuery(String query, Target target, QueryOptions options) {
		workflowBuilder.configureQuery(query, target, options);
	}
	
	public BulkApiWorkflow buildWorkflow() {
		BulkApiWorkflow workflow = workflowBuilder.buildWorkflow();
		setWorkflow(workflow);
		return workflow;
	}
	
	public SupportedQueryPolicy getSupportedQueryPolicy() {
		return supportedQueryPolicy;
	}
	
	public void setSupportedQueryPolicy(SupportedQueryPolicy supportedQueryPolicy) {
		this.supportedQueryPolicy = supportedQueryPolicy;
	}
	
	public QueryTester createQueryTester() {
		QueryTesterFactory factory = new QueryTesterFactory(getWindow().getFrame());
		// Test runs are capped at 10 records; the tester gets a new query runner from the facade
		// and the policy in force at this call.
		factory.setRecordLimit(10);
		return factory.newTester(getSalesforceFacade().createQueryRunner(), supportedQueryPolicy);
	}
}
