/*
 * Collects the choices made on the wizard pages and turns them into a BulkApiWorkflow. The
 * constructor creates the operation at once and links it with the wizard item in both directions.
 * Setters then store the connector, the job parameters and either a load or a query configuration.
 * buildWorkflow writes all of these into the item and the operation, then wraps the item, the
 * operation, a transient connector, a transient endpoint and any new folders for insertion. The
 * setters must all run before buildWorkflow, which reads each stored value.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.alrania.integration.client.sfdc.data.ImplementingObject;
import com.alrania.integration.client.sfdc.data.WizardFolders;
import com.alrania.integration.client.ui.sfdc.wizard.WorkflowBuilder;

import java.util.List;

import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.operation.OperationPreferences;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.OperationUtils;
import org.alrania.integration.data.entity.operation.pipeline.BulkLoadActivity;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineBrowser;
import org.alrania.integration.data.entity.sfdc.BulkLoadOperationType;
import org.alrania.integration.data.entity.sfdc.BulkQueryOperationType;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.salesforce.bulkload.CreateJobParams;
import org.alrania.integration.salesforce.bulkload.FileSplitterParams;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.system.ArgCheck;

/**
 * Builds the operation associated to the Bulk Load wizard
 */
final class BulkApiWorkflowBuilder implements WorkflowBuilder {
	private final IntegrationProject project;
	private final SalesforceBulkLoad wizardItem;
	private final Folder wizardParent;
	private final WizardFolders folders;

	private final Operation operation;

	/**
	 * These are volatile so that a value set on one thread is seen by buildWorkflow running on
	 * another.
	 */
	private volatile SalesforceConnector connector;
	private volatile CreateJobParams createJobParams;
	private volatile ActionTypeConfig actionTypeConfig;

	public BulkApiWorkflowBuilder(IntegrationProject project,
		SalesforceBulkLoad wizardItem, Folder wizardParent)
	{
		this.project = project;
		this.wizardItem = wizardItem;
		this.wizardParent = wizardParent;

		this.folders = new WizardFolders(project,
			EntityType.SalesforceBulkLoad, wizardParent);

		// The operation is created eagerly, so getOperation and setOperationPreferences work
		// before buildWorkflow runs.
		this.operation = createOperation();
	}

	private Operation createOperation() {
		Operation operation = new Operation("Operation");
		operation.setTransient(true);
		operation.setConnectType(EntityType.SalesforceBulkLoad);

		operation.setSalesforceWizardGuid(wizardItem);

		operation.setPartOfSalesforceWizard(true);
		// The link goes both ways: the operation refers to the wizard item by guid, and the wizard
		// item names the operation that implements it.
		wizardItem.setImplementingOperation(operation);

		return operation;
	}

	public Operation getOperation() {
		return operation;
	}

	public void setConnector(SalesforceConnector connector) {
		// A null connector fails here with a NullPointerException, not later inside buildWorkflow.
		this.connector = Preconditions.checkNotNull(connector);
	}

	public void setOperationPreferences(OperationPreferences preferences) {
		// Preferences are written into the operation straight away; the type, pipeline and options
		// applied in buildWorkflow come after them.
		preferences.apply(operation);
	}

	// currently unnecessary
	public void setSalesforceObject(@SuppressWarnings("unused") SObjectSchema object) {}

	public void setCreateJobParams(CreateJobParams params) {
		createJobParams = Preconditions.checkNotNull(params);
	}

	public void configureLoad(Source source, FileSplitterParams splitterParams,
		LoadOptions options)
	{
		// configureLoad and configureQuery share one field, so whichever was called last decides
		// whether a load or a query is built.
		actionTypeConfig = new Load(
			Preconditions.checkNotNull(source),
			Preconditions.checkNotNull(splitterParams),
			Preconditions.checkNotNull(options));
	}

	public void configureQuery(String query, Target target, QueryOptions options) {
		// ArgCheck.checkNotBlank rejects a blank query string.
		actionTypeConfig = new Query(
			ArgCheck.checkNotBlank(query),
			Preconditions.checkNotNull(target),
			Preconditions.checkNotNull(options));
	}

	public BulkApiWorkflow buildWorkflow() {
		// The job action, object name and external id go into the wizard item before the
		// action-specific configuration runs.
		applyCreateJobParams();
		actionTypeConfig.applyTo(wizardItem, operation);

		// The wizard item is always wrapped as a new object under wizardParent and does not go
		// through associateWithFolder.
		ImplementingObject<SalesforceBulkLoad> wizardObject =
			ImplementingObject.newObject(wizardParent, wizardItem);

		Folder operationFolder = folders.getWizardSpecificFolder(EntityType.Operation);
		ImplementingObject<Operation> operationObj = associateWithFolder(operation, operationFolder);
		// This suggestion replaces the one made inside associateWithFolder, so a new operation
		// built as "Operation" ends up named after the wizard item.
		operationObj.suggestNewName(wizardItem.getName());

		List<ImplementingObject<?>> otherObjects = getOtherObjectsCreatedByWizard();

		return new BulkApiWorkflow(project, wizardObject, operationObj, otherObjects);
	}

	private void applyCreateJobParams() {
		wizardItem.setAction(createJobParams.action);
		wizardItem.setObjectName(createJobParams.objectName);
		wizardItem.setExternalIdName(createJobParams.externalIdField);
	}

	private <E extends IntegrationEntity> ImplementingObject<E> associateWithFolder(E entity, Folder folder) {
		// Built-in entities already belong to the project, so they are wrapped as existing objects
		// and the folder is ignored.
		if (entity instanceof BuiltInIntegrationEntity) {
			// it was an existing project item
			return ImplementingObject.forExistingObject(entity);
		}
		else {
			// it was a new project item
			ImplementingObject<E> object = ImplementingObject.newObject(folder, entity);
			object.suggestNewName(entity.getName());
			return object;
		}
	}

	/**
	 * The order is the connector, then the endpoint, then the folders the wizard created; each
	 * item is added only when present.
	 */
	private List<ImplementingObject<?>> getOtherObjectsCreatedByWizard() {
		List<ImplementingObject<?>> otherObjects = Lists.newArrayList();

		ImplementingObject<?> associatedConnector = associateConnectorWithFolder();
		if (associatedConnector != null) {
			otherObjects.add(associatedConnector);
		}

		ImplementingObject<?> associatedEndpoint = associateEndpointWithFolder();
		if (associatedEndpoint != null) {
			otherObjects.add(associatedEndpoint);
		}

		otherObjects.addAll(folders.getFoldersCreatedByWizard());

		return otherObjects;
	}

	private ImplementingObject<SalesforceConnector> associateConnectorWithFolder() {
		// A connector that is not transient is already part of the project, so nothing is added
		// for it.
		if (!connector.isTransient()) {
			return null;
		}

		Folder connectorFolder = folders.getParentForNewProjectItem(connector);
		return associateWithFolder(connector, connectorFolder);
	}

	private ImplementingObject<IntegrationEntity> associateEndpointWithFolder() {
		IntegrationEntity endpoint = actionTypeConfig.getEndpoint();
		// The same rule applies to the endpoint: only a transient Source or Target is added as a
		// new item.
		if (!endpoint.isTransient()) {
			return null;
		}

		return associateWithFolder(endpoint, folders.getParentForNewProjectItem(endpoint));
	}

	/**
	 * Creates the endpoint and also sets the proper options in
	 * both the wizard item and the operation.
	 */
	private static abstract class ActionTypeConfig {
		private final OperationType opType;
		private final BulkOptions options;

		protected ActionTypeConfig(OperationType opType, BulkOptions options) {
			this.opType = opType;
			this.options = options;
		}

		/**
		 * The operation type and pipeline are set first, then the action-specific item fields, and
		 * the options come last so they apply on top of both.
		 */
		public final void applyTo(SalesforceBulkLoad wizardItem, Operation operation) {
			configureOperation(wizardItem, operation);
			configureWizardItem(wizardItem);
			applyOptions(wizardItem, operation);
		}

		private void configureOperation(SalesforceBulkLoad wizardItem, Operation operation) {
			operation.setOperationType(opType);
			OperationPipeline pipeline = buildPipeline(wizardItem);
			operation.setPipeline(pipeline);
			// Deploy properties are derived from the finished pipeline, so this call must follow
			// the pipeline build.
			OperationUtils.applyDeployProperties(operation, pipeline);
		}

		private OperationPipeline buildPipeline(SalesforceBulkLoad wizardItem) {
			@SuppressWarnings("unchecked")
			OperationPipeline pipeline = opType.createNewTemplate();

			// The template is expected to contain a BulkLoadActivity, whose content becomes the
			// wizard item.
			BulkLoadActivity load = pipeline.getFirstActivityOfType(BulkLoadActivity.class);
			load.setContent(wizardItem);

			OperationPipelineBrowser browser = new OperationPipelineBrowser(pipeline);
			// The subclass places its endpoint in the pipeline: a source for Load, a target for
			// Query.
			setEndpoint(browser);

			return pipeline;
		}

		protected abstract void setEndpoint(OperationPipelineBrowser browser);

		protected abstract void configureWizardItem(SalesforceBulkLoad wizardItem);

		private void applyOptions(SalesforceBulkLoad wizardItem, Operation operation) {
			// The same options object configures both the wizard item and the operation.
			options.applyTo(wizardItem);
			options.applyTo(operation);
		}

		public abstract IntegrationEntity getEndpoint();
	}

	/**
	 * Load action: the pipeline reads from a Source, and the file splitter parameters supply the
	 * batch, header mapping and date conversion settings.
	 */
	private static class Load extends ActionTypeConfig {
		private final Source source;
		private final FileSplitterParams fileSplitParams;

		public Load(Source source, FileSplitterParams fileSplitParams, LoadOptions options) {
			super(BulkLoadOperationType.TYPE, options);
			this.source = source;
			this.fileSplitParams = fileSplitParams;
		}

		@Override
		protected void setEndpoint(OperationPipelineBrowser browser) {
			browser.setSource(source);
		}

		@Override
		protected void configureWizardItem(SalesforceBulkLoad wizardItem) {
			wizardItem.setBatchParams(fileSplitParams.batchFileParams);
			wizardItem.setHeaderMappings(fileSplitParams.mappings);
			wizardItem.setDateConversionParams(fileSplitParams.dateConversionParams);
		}

		@Override
		public IntegrationEntity getEndpoint() {
			return source;
		}
	}

	/**
	 * Query action: the pipeline writes to a Target, and the wizard item stores the query string.
	 */
	private static class Query extends ActionTypeConfig {
		private final String queryString;
		private final Target target;

		public Query(String queryString, Target target, QueryOptions options) {
			super(BulkQueryOperationType.TYPE, options);
			this.queryString = queryString;
			this.target = target;
		}

		@Override
		protected void setEndpoint(OperationPipelineBrowser browser) {
			browser.setTarget(target);
		}

		@Override
		protected void configureWizardItem(SalesforceBulkLoad wizardItem) {
			wizardItem.setQueryString(queryString);
		}

		@Override
		public IntegrationEntity getEndpoint() {
			return target;
		}
	}
}
