package com.alrania.integration.client.sfdc.data;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.SystemTransformation;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.operation.OperationPreferences;
import org.alrania.integration.data.entity.operation.OperationUtils;
import org.alrania.integration.data.entity.operation.WebServiceOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineBrowser;
import org.alrania.integration.data.entity.operation.pipeline.SourceActivity;
import org.alrania.integration.data.entity.operation.pipeline.TargetActivity;
import org.alrania.integration.data.entity.operation.pipeline.ws.WebServicePipelineBrowser;
import org.alrania.integration.data.entity.transformation.SalesforceWizardRole;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.NoStructure;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.xml.ExpandedName;

/**
 * Builds up a SOAP wizard's workflow and creates a
 * {@link SoapWizardWorkflow} part by part.
 * <p>
 * In its most simple form, a wizard builds up the workflow like this:
 * <pre>
 *  SoapWizardWorkflowBuilder b = new SoapWizardWorkflowBuilder(project, someWizard, aSFDCmethod, parent);
 *  
 *  b.setConnector(connectorObject);
 *  b.setSalesforceObject(sobject);
 *  b.setWizardName("Add " + sobject.getName());
 *  
 *  SoapWizardWorkflow<SomeWizard> wizard = b.buildWorkflow(Lists.<ImplementingObject<?>>newArrayList());
 *  wizard.insertIntoProject();
 * </pre>
 *
 * @param <T>	The type of the entity the wizard is wizarding.
 */
public final class SoapWizardWorkflowBuilder<T extends IntegrationEntity & SalesforceWizardEntity> {

	private final IntegrationProject project;
	private final T wizardItem;
	private final Folder wizardParent;
	private final SfdcMethod sfdcMethod;
	private final WizardFolders folders;

	// The locally created project objects associated with the wizard workflow
	private final Operation operation;
	private final OperationPipeline pipeline;
	private final WebServiceCall wsCall;
	private final Transformation request;
	/**
	 * Replaced by useBuiltInModifierResponse and by recreateResponse, so it is the only pipeline
	 * field that is not final.
	 */
	private volatile Transformation response; // Can be changed with useBuiltInModifierResponse

	// Locally created objects associated with the workflow but not part of the pipeline
	private volatile SalesforceConnector connector;
	private volatile SObjectSchema sobject;

	// The locally created project objects not associated with the pipeline
	private volatile ImplementingObject<TextDocument> responseDocument;


	/**
	 * Constructs a new instance.
	 * 
	 * @param project		The associated project
	 * @param wizardItem	An empty object for the wizard to wizard
	 * @param sfdcMethod	The SFDC method the object will be wizarded for
	 * @param wizardParent	The parent of the wizarded object
	 */
	public SoapWizardWorkflowBuilder(IntegrationProject project, T wizardItem, SfdcMethod sfdcMethod, Folder wizardParent) {
		// Passing null makes the builder create its own request transformation.
		this(project, wizardItem, sfdcMethod, wizardParent, null);
	}

	/**
	 * Constructs a new instance.
	 * 
	 * @param project		The associated project
	 * @param wizardItem	An empty object for the wizard to wizard
	 * @param sfdcMethod	The SFDC method the object will be wizarded for
	 * @param wizardParent	The parent of the wizarded object
	 * @param request		The request transformation to use, or null if it
	 * 						should be created.
	 */
	public SoapWizardWorkflowBuilder(IntegrationProject project, T wizardItem, SfdcMethod sfdcMethod, Folder wizardParent, Transformation request) {
		this.project = project;
		this.wizardItem = wizardItem;
		this.wizardParent = wizardParent;
		this.sfdcMethod = sfdcMethod;

		folders = new WizardFolders(project, wizardItem.getEntityType(), wizardParent);
		// The order matters here. The web service call must exist before the request and response,
		// because their structures come from it. The request and response must exist before
		// startPipeline, which puts them into the pipeline.
		wsCall = createWebServiceCall();
		// A supplied request is used as is. Its role and structures are not set here, and later
		// renames or object links only touch it if it is editable.
		this.request = request != null ? request : createRequest();
		response = createResponse();
		pipeline = startPipeline();
		operation = createOperation();
	}
	
	private WebServiceCall createWebServiceCall() {
		return new WebServiceCallProvider(project, sfdcMethod).getWebServiceCall();
	}

	private Transformation createRequest() {
		Transformation request = new Transformation("Request");
		// Transient marks an object as created by the wizard.
		request.setTransient(true);
		request.setPartOfSalesforceWizard(true);
		request.setSalesforceWizardRole(SalesforceWizardRole.request(sfdcMethod));
		// The request takes no input and produces the call's input structure. The response does
		// the reverse.
		request.setInputStructure(new NoStructure());
		request.setOutputStructure(wsCall.getInputStructure());

		return request;
	}

	private Transformation createResponse() {
		Transformation response = new Transformation("Response");
		response.setTransient(true);
		response.setPartOfSalesforceWizard(true);
		response.setSalesforceWizardRole(SalesforceWizardRole.response(sfdcMethod));
		response.setInputStructure(wsCall.getOutputStructure());
		response.setOutputStructure(new NoStructure());
		
		return response;
	}

	private OperationPipeline startPipeline() {
		OperationPipeline pipeline = WebServiceOperationType.TYPE.createNewTemplate();

		WebServicePipelineBrowser browser = new WebServicePipelineBrowser(pipeline);
		browser.setRequest(request);
		// All three activities start read-only. setRequestReadOnly and setResponseReadOnly can
		// later open the request and response.
		browser.getRequestActivity().setReadOnly(true);
		browser.setFunction(wsCall);
		browser.getFunctionActivity().setReadOnly(true);
		browser.setResponse(response);
		browser.getResponseActivity().setReadOnly(true);

		return pipeline;
	}
	
	private Operation createOperation() {
		Operation op = new Operation("Operation");
		op.setOperationType(WebServiceOperationType.TYPE);
		op.setConnectType(wizardItem.getEntityType());
		// The link runs both ways: the operation refers to the wizard item, and the item gets this
		// operation as its implementing operation.
		op.setSalesforceWizardGuid(wizardItem);
		op.setSalesforceWizardMethodName(sfdcMethod.getMethodName());
		op.setTransient(true);
		op.setPartOfSalesforceWizard(true);
		wizardItem.setImplementingOperation(op);
	
		return op;
	}
	
	/**
	 * Sets the preferences of the wizard's {@link Operation}.
	 */
	public void setOperationPreferences(OperationPreferences prefs) {
		prefs.apply(operation);
	}

	
	/**
	 * Sets the connector the new object should use.
	 */
	public void setConnector(SalesforceConnector connector) {
		// buildWorkflow dereferences the connector, so setConnector must be called before
		// building.
		this.connector = Preconditions.checkNotNull(connector);
	}

	/**
	 * Returns the connector the new object wants to use.
	 */
	public SalesforceConnector getConnector() {
		return this.connector;
	}


	/**
	 * Sets whether the operation's request pipeline can be edited or not.
	 */
	public void setRequestReadOnly(boolean readOnly) {
		WebServicePipelineBrowser browser = new WebServicePipelineBrowser(pipeline);
		browser.getRequestActivity().setReadOnly(readOnly);
	}

	/**
	 * Sets whether the operation's response pipeline can be edited or not.
	 */
	public void setResponseReadOnly(boolean readOnly) {
		WebServicePipelineBrowser browser = new WebServicePipelineBrowser(pipeline);
		browser.getResponseActivity().setReadOnly(readOnly);
	}

	
	/**
	 * Sets the Salesforce object that this wizard is dealing with, and
	 * associates the editable request and response transformations with it.
	 */
	public void setSalesforceObject(SObjectSchema sobject) {
		this.sobject = sobject;
		associateTransformationWithSalesforceObject(request, sobject);
		associateTransformationWithSalesforceObject(response, sobject);
	}
	
	private void associateTransformationWithSalesforceObject(Transformation t, SObjectSchema sobject) {
		// Transformations that are not editable keep their current Salesforce object. The expanded
		// name is stored here, while getObjectName returns the plain name.
		if (t.isEditable()) {
			ExpandedName sobjectName = sobject.getExpandedName();
			t.setSalesforceObject(sobjectName);
		}
	}
	
	/**
	 * Returns the name of the Salesforce object that the new object is working
	 * with.
	 */
	public String getObjectName() {
		// Throws NullPointerException if setSalesforceObject has not been called.
		return sobject.getName();
	}
	
	
	/**
	 * Sets the name of the wizard.
	 */
	public void setWizardName(String name) {
		// The operation is always renamed. The transformations are renamed only when they are
		// editable.
		operation.setName(name);
		if (request.isEditable()) {
			request.setName(name + " Request");
		}
		if (response.isEditable()) {
			response.setName(name + " Response");
		}
	}
	
	
	/**
	 * Sets the source of the wizard.
	 */
	public void setSource(Source source) {
		OperationPipelineBrowser browser = new OperationPipelineBrowser(pipeline);
		browser.setSource(source);
	}
	
	/**
	 * Removes the source activity for the wizard entirely.
	 */
	public void removeSourceActivity() {
		// Only the first source activity is removed. Nothing happens if there is none.
		SourceActivity sourceActivity = pipeline.getFirstActivityOfType(SourceActivity.class);
		if (sourceActivity != null) {
			pipeline.removeActivity(sourceActivity);
		}
	}
	
	/**
	 * Sets the target of the wizard.
	 */
	public void setTarget(Target target) {
		OperationPipelineBrowser browser = new OperationPipelineBrowser(pipeline);
		browser.setTarget(target);
	}

	/**
	 * Removes the target activity for the wizard entirely.
	 */
	public void removeTargetActivity() {
		TargetActivity targetActivity = pipeline.getFirstActivityOfType(TargetActivity.class);
		if (targetActivity != null) {
			pipeline.removeActivity(targetActivity);
		}
	}

	/**
	 * Removes the target activity for the wizard, but only if the wizard
	 * uses the built-in modifier response.
	 */
	public void removeTargetActivityIfNotNeeded() {
		// This is an identity comparison against the shared built-in instance.
		boolean builtinModifierResponseIsSet = response == SystemTransformation.SALESFORCE_STATUS_RESPONSE;
		if (builtinModifierResponseIsSet) {
			removeTargetActivity();
		}
	}

	/**
	 * Resets the wizard: clears the source and target, resets the request
	 * input and response output structures and the wizard's folders.
	 */
	public void startOver() {
		// Only the source, target, request input and response output are reset. The request output
		// and response input still come from the web service call.
		setSource(null);
		setTarget(null);
		request.setInputStructure(new NoStructure());
		response.setOutputStructure(new NoStructure());

		folders.startOver();
	}
	
	
	// Getters for generated items below this point
	
	public SfdcMethod getMethod() {
		return this.sfdcMethod;
	}

	public T getWizardItem() {
		return this.wizardItem;
	}

	public Operation getOperation() {
		return this.operation;
	}

	public Transformation getRequest() {
		return request;
	}

	public Transformation getResponse() {
		return response;
	}


	// Response related methods
	
	public void useBuiltInModifierResponse() {
		setResponse(SystemTransformation.SALESFORCE_STATUS_RESPONSE);
		// Dropping the document keeps a response document from an earlier custom response out of
		// buildWorkflow.
		responseDocument = null; // Clean up in case user changes it multiple times
	}

	private void setResponse(Transformation response) {
		this.response = Preconditions.checkNotNull(response);
		// The pipeline is updated as well, so the field and the pipeline's response activity stay
		// in step.
		new WebServicePipelineBrowser(pipeline).setResponse(response);
	}

	public boolean isUsingBuiltInModifierResponse() {
		return response == SystemTransformation.SALESFORCE_STATUS_RESPONSE;
	}

	/**
	 * Applies a custom modifier response, built with the given mapper, to the
	 * wizard's response transformation.
	 */
	public void useCustomModifierResponse(SalesforceModifierResponseMapper responseMapper) {
		// The shared built-in transformation is never modified; switching away from it creates a
		// fresh response. When the response is already custom, the mapper is applied to that same
		// transformation again.
		if (response == SystemTransformation.SALESFORCE_STATUS_RESPONSE) { // Switching from built-in to custom
			recreateResponse();
		}
		
		SalesforceModifierResponse resp = new SalesforceModifierResponse(project, sfdcMethod, folders, responseMapper);
		resp.applyTo(response);
		
		// Kept so it can be inserted together with the workflow
		responseDocument = resp.getResponseDocument();
	}
	
	/**
	 * Creates a new transformation for the wizard's response and puts it into
	 * the pipeline in place of the current one.
	 */
	private void recreateResponse() {
		// The new transformation carries the default name "Response", so a name given earlier
		// through setWizardName is lost until setWizardName is called again.
		response = createResponse();
		setResponse(response);
	}


	/**
	 * Construct and returns a workflow object that can be inserted into a
	 * {@link IntegrationProject}.
	 * 
	 * @param additionalItems	Additional objects to insert when the workflow
	 * 							is inserted.
	 */
	public SoapWizardWorkflow<T> buildWorkflow(List<ImplementingObject<?>> additionalItems) {
		// Associate the objects with folders as needed
		ImplementingObject<T> wizardObject = ImplementingObject.newObject(wizardParent, wizardItem);
		
		Folder opFolder = folders.getWizardSpecificFolder(EntityType.Operation);
		// The pipeline is attached to the operation only here, so the deploy properties reflect
		// the pipeline as it stands when the workflow is built.
		operation.setPipeline(pipeline);
		OperationUtils.applyDeployProperties(operation, pipeline);
		ImplementingObject<Operation> op = associateWithFolder(operation, opFolder);

		Folder transformationsFolder = folders.getWizardSpecificFolder(EntityType.Transformation);
		ImplementingObject<Transformation> request = associateWithFolder(this.request, transformationsFolder);
		// A built-in response comes back as an existing-object wrapper, not as a new object in the
		// transformations folder.
		ImplementingObject<Transformation> response = associateWithFolder(this.response, transformationsFolder);
		
		// Non-pipeline objects
		ImplementingObject<WebServiceCall> wsCall = associateWsCallWithFolder();
		ImplementingObject<SalesforceConnector> connector = associateConnectorWithFolder();
		ImplementingObject<Source> source = associateSourceWithFolder();
		ImplementingObject<Target> target = associateTargetWithFolder();
		
		// Merge all items together
		List<ImplementingObject<?>> allNonTransientWizardItems = Lists.newArrayList(wsCall, connector, source, target);
		allNonTransientWizardItems.addAll(folders.getFoldersCreatedByWizard());
		// A response document the wizard did not create is left out.
		if (responseDocument != null && responseDocument.isCreatedByWizard()) {
			allNonTransientWizardItems.add(responseDocument);
		}
		allNonTransientWizardItems.addAll(additionalItems);
		// Also drops any null entries in additionalItems.
		allNonTransientWizardItems = KongaListUtils.filter(allNonTransientWizardItems, Predicates.notNull());
				
		return new SoapWizardWorkflow<T>(project, wizardObject, op, request, response, allNonTransientWizardItems);
	}

	/**
	 * Associates an entity created by the wizard with the given folder. If the
	 * entity is a built-in entity, it is wrapped as an existing object instead.
	 */
	private <E extends IntegrationEntity> ImplementingObject<E> associateWithFolder(E entity, Folder parent) {
		// Built-in entities are neither placed in a folder nor given a suggested name.
		if (entity instanceof BuiltInIntegrationEntity) {
			return ImplementingObject.forExistingObject(entity);
		}
		
		ImplementingObject<E> object = ImplementingObject.newObject(parent, entity);
		// The entity's current name is used as the suggested name.
		object.suggestNewName(entity.getName());
		
		return object;
	}
	
	
	private ImplementingObject<WebServiceCall> associateWsCallWithFolder() {
		// A call that already exists in the project is not inserted again.
		if (!wsCall.isTransient()) {
			// Not created by the wizard
			return null;
		}

		// Web service calls go into the type root folder, not the wizard-specific folder.
		Folder wsCallsFolder = folders.getWizardTypeRootFolder(EntityType.WebServiceCall);
		return associateWithFolder(wsCall, wsCallsFolder);
	}

	private ImplementingObject<SalesforceConnector> associateConnectorWithFolder() {
		// Throws NullPointerException if setConnector was never called.
		if (!connector.isTransient()) {
			// The connector isn't the one created as part of the wizard
			return null;
		}

		Folder connectorsFolder = folders.getParentForNewProjectItem(connector);
		return associateWithFolder(this.connector, connectorsFolder);
	}

	private ImplementingObject<Source> associateSourceWithFolder() {
		Source source = new OperationPipelineBrowser(pipeline).getSource();
		
		// Only transient sources are created by the wizard
		if (source != null && source.isTransient()) {
			return associateWithFolder(source, folders.getParentForNewProjectItem(source));
		} else {
			return null;
		}
	}

	private ImplementingObject<Target> associateTargetWithFolder() {
		Target target = new OperationPipelineBrowser(pipeline).getTarget();
		
		// Only transient targets are created by the wizard
		if (target != null && target.isTransient()) {
			return associateWithFolder(target, folders.getParentForNewProjectItem(target));
		} else {
			return null;
		}
	}

	
	/**
	 * Associates an item created by the wizard with the wizard's folder for
	 * the item's entity type. Built-in items are wrapped as existing objects.
	 */
	public <E extends IntegrationEntity> ImplementingObject<E> associateItemWithWizardRootFolder(E item) {
		if (item instanceof BuiltInIntegrationEntity) {
			return ImplementingObject.forExistingObject(item);
		}

		// Places the item in the wizard-specific folder for its entity type. The result can be
		// passed to buildWorkflow as an additional item.
		Folder rootFolder = folders.getWizardSpecificFolder(item.getEntityType());
		return associateWithFolder(item, rootFolder);
	}
	
	
	// -----------------------------------------------------------------------
	// SOAP header related methods
	// -----------------------------------------------------------------------
	
	public void setSoapHeaders(SoapHeader... headers) {
		// The headers are written to the wizard item immediately, replacing any set by an earlier
		// call.
		SoapHeaderSetter s = new SoapHeaderSetter(new SoapHeaderTranslator(), headers);
		s.applyHeaders(wizardItem);
	}
	
}
