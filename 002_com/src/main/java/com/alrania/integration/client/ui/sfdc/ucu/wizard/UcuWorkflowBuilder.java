/*
 * Turns the wizard's choices into a SalesforceWizard workflow by wrapping a
 * SoapWizardWorkflowBuilder. The connector, preferences, object, external id, source and related
 * objects are set first. buildWorkflow then sets chunking on the operation, maps the request
 * headers, chooses the response style, applies the options and delegates to the base builder.
 * configureSource must be called before buildWorkflow, because its request structure supplies the
 * extra items the workflow includes. The external id name given to the upsert item is also handed
 * to both the request header and response mappers.
 */
package com.alrania.integration.client.ui.sfdc.ucu.wizard;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.alrania.integration.client.sfdc.data.ImplementingObject;
import com.alrania.integration.client.sfdc.data.RetryPolicy;
import com.alrania.integration.client.sfdc.data.SoapWizardWorkflow;
import com.alrania.integration.client.sfdc.data.SoapWizardWorkflowBuilder;
import com.alrania.integration.client.ui.sfdc.wizard.RequestSource;
import com.alrania.integration.client.ui.sfdc.wizard.SalesforceWizardConstants;
import com.alrania.integration.client.ui.sfdc.wizard.WorkflowBuilder;

import java.util.List;

import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.SalesforceUpsert;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.OperationPreferences;
import org.alrania.integration.data.entity.operation.options.ChunkingOption;
import org.alrania.integration.data.entity.sfdc.AbstractSalesforceUCU;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.RelatedObject;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.system.ArgCheck;

final class UcuWorkflowBuilder<T extends AbstractSalesforceUCU> implements WorkflowBuilder {

	private final SoapWizardWorkflowBuilder<T> base;
	/**
	 * Written by configureSource and read by buildWorkflow; volatile makes the write visible if
	 * the two run on different threads.
	 */
	private volatile RequestSource requestStructure;
	/**
	 * Stays null unless setExternalIdFieldName is called, and the mappers receive it as it is.
	 */
	private String externalIdFieldName;

	public UcuWorkflowBuilder(IntegrationProject project, T wizardItem, Folder selectedRootFolder) {
		base = new SoapWizardWorkflowBuilder<T>(
				project, wizardItem, wizardItem.getMethod(), selectedRootFolder);
		// Keeps the response transformation editable.
		base.setResponseReadOnly(false);
	}

	public Operation getOperation() { return base.getOperation(); }
	public Transformation getRequest() { return base.getRequest(); }
	public Transformation getResponse() { return base.getResponse(); }

	@Override
	public void setOperationPreferences(OperationPreferences operationPreferences) {
		base.setOperationPreferences(operationPreferences);
	}

	@Override
	public void setConnector(SalesforceConnector connector) {
		base.setConnector(connector);
	}

	public void setSalesforceObject(SObjectSchema salesforceObject) {
		base.setSalesforceObject(salesforceObject);
		// The item stores the expanded name, while the wizard name uses the plural label. Example:
		// method display name "Upsert" and label "Accounts" give "Upsert Accounts".
		base.getWizardItem().setSalesforceObjectName(salesforceObject.getExpandedName());
		setObjectName(salesforceObject.getLabelPlural());
	}

	private void setObjectName(String objectName) {
		String methodName = base.getMethod().getDisplayName();
		base.setWizardName(methodName + ' ' + objectName);
	}

	public void setExternalIdFieldName(String externalIdFieldName) {
		T wizardItem = base.getWizardItem();
		// Only SalesforceUpsert items accept an external id field; any other item throws
		// IllegalStateException.
		Preconditions.checkState(wizardItem instanceof SalesforceUpsert,
				"This method is only applicable for SalesforceUpserts");

		((SalesforceUpsert) wizardItem).setExternalIdFieldName(externalIdFieldName);
		this.externalIdFieldName = ArgCheck.checkNotBlank(externalIdFieldName);
	}

	public void configureSource(Source source, RequestSource requestStructure) {
		this.requestStructure = requestStructure;
		base.setSource(source);
		// The same structure configures both the item and the request transformation.
		requestStructure.applyTo(base.getWizardItem());
		requestStructure.applyTo(base.getRequest());
	}

	public void setRelatedObjects(List<RelatedObject> relatedObjects) {
		base.getWizardItem().setRelatedObjects(relatedObjects);
	}

	public SoapWizardWorkflow<T> buildWorkflow(Options options) {
		// Chunking, header mappings, response and options are set up before the base builder
		// prunes the target activity and builds the workflow.
		configureOperation();
		mapRequestHeader(options);
		configureResponse(options);
		applyOptions(options);

		base.removeTargetActivityIfNotNeeded();

		List<ImplementingObject<?>> additionalObjects = getAdditionalObjects();
		return base.buildWorkflow(additionalObjects);
	}

	private void configureOperation() {
		Operation operation = base.getOperation();

		// Records are chunked 200 at a time using the shared wizard thread count.
		final int size = 200;
		final int threads = SalesforceWizardConstants.THREADS;
		ChunkingOption chunking = new ChunkingOption(size, 0, threads, null, null);

		operation.setOperationOptions(operation.getOperationOptions().withChunkingOption(chunking));
	}

	private void mapRequestHeader(Options options) {
		Transformation request = base.getRequest();
		SfdcMethod method = base.getMethod();
		SalesforceConnector connector = base.getConnector();
		RequestHeaderMapper mapper = new RequestHeaderMapper(
				request, method, connector, RetryPolicy.getDefaultPolicy(), options.getSoapHeaders());
		// May be null, which is the case whenever no external id field was set.
		mapper.setExternalIdFieldName(externalIdFieldName);
		mapper.insertAllRequestMappings();
	}

	private void configureResponse(Options options) {
		// The built-in response is the default; otherwise a ResponseMapper generated from the
		// method and object name is used.
		if (options.useBuiltInResponse()) {
			base.useBuiltInModifierResponse();
		} else {
			ResponseMapper mapper = new ResponseMapper(base.getMethod(), base.getObjectName());
			mapper.setExternalIdName(externalIdFieldName);
			base.useCustomModifierResponse(mapper);
		}
	}

	private void applyOptions(Options options) {
		base.setSoapHeaders(options.getSoapHeaders());
		// The options are applied to both the wizard item and the operation.
		options.applyTo(base.getWizardItem());
		options.applyTo(base.getOperation());
	}

	private List<ImplementingObject<?>> getAdditionalObjects() {
		List<ImplementingObject<?>> additionalObjects = Lists.newArrayList();
		// Each item the request structure created is tied to the wizard's root folder and added to
		// the workflow. This throws if configureSource was never called.
		for (IntegrationEntity createdItem : requestStructure.getItemsCreatedByWizard()) {
			additionalObjects.add(base.associateItemWithWizardRootFolder(createdItem));
		}
		return additionalObjects;
	}
}
