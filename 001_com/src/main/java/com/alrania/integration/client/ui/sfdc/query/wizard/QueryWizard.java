/*
 * Runs the Salesforce query wizard around one QueryWorkflowBuilder created from the project,
 * entity and folder. It gives pages the builder's request and response transformations and its
 * text structure factory, and renames the wizard item whenever a parsed query is set.
 * buildWorkflow configures the builder with the target, response filter and auto-map setting,
 * builds the workflow, and stores it on the wizard.
 */
package com.alrania.integration.client.ui.sfdc.query.wizard;

import com.alrania.integration.client.sfdc.data.SoapWizardWorkflow;
import com.alrania.integration.client.sfdc.data.SoqlObject;
import com.alrania.integration.client.sfdc.facade.SalesforceFacade;
import com.alrania.integration.client.ui.sfdc.wizard.SalesforceWizard;
import com.alrania.integration.client.ui.sfdc.wizard.soql.QueryBuilderModel;
import com.alrania.integration.client.ui.sfdc.wizard.soql.relational.Controller;
import com.alrania.integration.client.ui.sfdc.wizard.soql.relational.RelationalFieldSelector;
import com.alrania.integration.client.ui.sfdc.wizard.soql.relational.RelationalFieldSelectorModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.integration.salesforce.wsdl.ObjectSchemaLookup;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;

public final class QueryWizard extends SalesforceWizard<SalesforceQuery> {

	private final PropertyChangeSupport propChangeSupport = new PropertyChangeSupport(this);
	private final QueryWorkflowBuilder workflowBuilder;
	private final QueryBuilderModel queryBuilderModel;

	public QueryWizard(EntityWizardContext context, SalesforceQuery entity,
			Folder folderDataHolder, SalesforceFacade facade, QueryBuilderModel queryBuilderModel) {

		super(context, entity, folderDataHolder, SfdcMethod.QUERY, facade);
		this.queryBuilderModel = queryBuilderModel;
		// The builder is created before setWorkflowBuilder hands it to the base class, and this
		// same instance backs every getter below.
		workflowBuilder = new QueryWorkflowBuilder(context.getProject(), entity, folderDataHolder);
		setWorkflowBuilder(workflowBuilder);
	}

	@Override
	protected QueryWizardPageChain getPageChain() {
		// Narrows the base class's chain; it throws ClassCastException unless that chain is a
		// QueryWizardPageChain.
		return (QueryWizardPageChain) super.getPageChain();
	}

	public ResponseTextStructureFactory getResponseStructureFactory() {
		return workflowBuilder.getResponseTextStructureFactory();
	}

	public Transformation getRequestTransformation() {
		return workflowBuilder.getRequest();
	}

	public Transformation getResponseTransformation() {
		return workflowBuilder.getResponse();
	}

	protected void postStarted() {
		// Once the wizard starts, the displayer opens on the Login section.
		getDisplayer().setSection("Login");
	}

	protected void applyPages() {
		getPageChain().apply();
	}

	public RelationalFieldSelector createRelationalFieldSelector(QueryBuilderModel model) {
		// Each call builds a fresh selector model, controller and selector around the given
		// builder model. Field lookups go through the wizard's schema provider.
		RelationalFieldSelectorModel relationalFieldSelectorModel = new RelationalFieldSelectorModel(
				model);
		Controller controller = new Controller(relationalFieldSelectorModel,
				ObjectSchemaLookup.fromSchemaProvider(getSchemaProvider()));
		return new RelationalFieldSelector(relationalFieldSelectorModel, controller);
	}

	public ParsedQuery getParsedQuery() {
		return workflowBuilder.getParsedQuery();
	}

	public void setParsedQuery(ParsedQuery query, boolean queryAll) {
		// The query is stored in the builder first, and the wizard is then renamed from it.
		workflowBuilder.setParsedQuery(query, queryAll);
		updateWizardName(query, queryAll);
	}

	private void updateWizardName(ParsedQuery query, boolean queryAll) {
		SObjectSchema schema = lookupObjectDefinition(query.getObjectName());
		// Uses the object's plural label when a schema is found, and falls back to the raw object
		// name otherwise. For example, queryAll true on an object whose plural label is Accounts
		// gives "Query All Accounts"; false gives "Query Accounts".
		String objectPluralLabel = schema != null ? schema.getLabelPlural() : query.getObjectName();
		setWizardItemName(String.format("Query%s %s", toQueryString(queryAll), objectPluralLabel));
	}

	private String toQueryString(boolean queryAll) {
		return queryAll ? " All" : "";
	}

	public void addPropertyChangeListener(final String property, final PropertyChangeListener listener) {
		propChangeSupport.addPropertyChangeListener(listener);
	}
	
	public void removePropertyChangeListener(final String property, final PropertyChangeListener listener) {
		propChangeSupport.removePropertyChangeListener(listener);
	}

	public QueryWorkflowBuilder getWorkflowBuilder() {
		return workflowBuilder;
	}

	public SoapWizardWorkflow<SalesforceQuery> buildWorkflow(QueryTarget queryTarget,
			Target target, Options options) {

		// The target is configured first, then the response filter and auto-map setting are
		// applied. Only after that is the workflow built from the query builder model's SOQL
		// object and the options.
		workflowBuilder.configureTarget(target, queryTarget);
		SoqlObject queryObject = queryBuilderModel.getSoqlObject();
		workflowBuilder.applyResponseTransformationFilter();
		workflowBuilder.applyAutoMappingSetting(isAutoMap());

		SoapWizardWorkflow<SalesforceQuery> workflow = workflowBuilder.buildWorkflow(
				queryObject, options);
		// The built workflow is both stored on the wizard and returned to the caller.
		setWorkflow(workflow);
		return workflow;
	}
}
