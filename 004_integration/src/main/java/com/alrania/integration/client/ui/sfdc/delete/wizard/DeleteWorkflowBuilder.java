package com.alrania.integration.client.ui.sfdc.delete.wizard;

import com.google.common.collect.Lists;
import com.alrania.integration.client.sfdc.data.ImplementingObject;
import com.alrania.integration.client.sfdc.data.RetryPolicy;
import com.alrania.integration.client.sfdc.data.SoapWizardWorkflow;
import com.alrania.integration.client.sfdc.data.SoapWizardWorkflowBuilder;
import com.alrania.integration.client.ui.sfdc.wizard.RequestSource;
import com.alrania.integration.client.ui.sfdc.wizard.SalesforceWizardConstants;
import com.alrania.integration.client.ui.sfdc.wizard.WorkflowBuilder;
import com.alrania.integration.data.entity.SalesforceDelete;

import java.util.List;

import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.OperationPreferences;
import org.alrania.integration.data.entity.operation.options.ChunkingOption;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;

/**
 * Provides a means to build a Salesforce Delete workflow.
 */
final class DeleteWorkflowBuilder implements WorkflowBuilder {

    // The base builder, which we delegate most of the work to.
    private final SoapWizardWorkflowBuilder<SalesforceDelete> base;

    // The request structure.
    private volatile RequestSource requestStructure;

    /**
     * Creates a new instance, to operate on the given project and Salesforce Delete wizard item.
     *
     * @param   project         The project under which the new workflow will be created.
     *
     * @param   wizard          The wizard belonging to this workflow.
     *
     * @param   targetFolder    The target folder into which the newly-created workflow will be placed.
     */
    public DeleteWorkflowBuilder(IntegrationProject project, SalesforceDelete wizard, Folder targetFolder) {
        base = new SoapWizardWorkflowBuilder<>(project, wizard, SfdcMethod.DELETE, targetFolder);
        // The response transformation is made editable before buildWorkflow decides between the
        // built-in and the custom response.
        base.setResponseReadOnly(false);
        base.setWizardName(wizard.getName());
    }

    public Operation getOperation() {
        return base.getOperation();
    }

    public Transformation getRequest() {
        return base.getRequest();
    }

    public Transformation getResponse() {
        return base.getResponse();
    }

    @Override
    public void setConnector(SalesforceConnector connector) {
        base.setConnector(connector);
    }

    @Override
    public void setOperationPreferences(OperationPreferences operationPreferences) {
        base.setOperationPreferences(operationPreferences);
    }

    @Override
    public void setSalesforceObject(SObjectSchema schema) {
        // Nothing to do.
    }

    public void configureSource(Source source, RequestSource requestStructure) {
        // getAdditionalObjects reads this field, so configureSource must be called before
        // buildWorkflow; otherwise the field is still null when additional objects are collected.
        this.requestStructure = requestStructure;
        base.setSource(source);
        // The same request structure is applied to both the wizard item and the request
        // transformation so the two stay consistent.
        requestStructure.applyTo(base.getWizardItem());
        requestStructure.applyTo(base.getRequest());
    }

    /**
     * Requires that setConnector and configureSource were called first: the connector is read when
     * request mappings are created, and the request structure when additional objects are
     * collected.
     */
    public SoapWizardWorkflow<SalesforceDelete> buildWorkflow(Options options) {
        // Configure the operation.
        configureOperation();

        // Create mappings.
        createRequestMappings(options);
        // The response is set up after the request mappings and before the user options, the
        // target-activity removal and the build.
        configureResponse(options);

        // Apply user-defined options.
        applyOptions(options);

        // Remove the target activity and endpoint if it's not needed.
        base.removeTargetActivityIfNotNeeded();

        // Put together additional objects to create in the project directory.
        List<ImplementingObject<?>> additionalObjects = getAdditionalObjects();

        // Build the workflow.
        return base.buildWorkflow(additionalObjects);
    }

    private void createRequestMappings(Options options) {
        Transformation request = base.getRequest();
        SalesforceConnector connector = base.getConnector();
        DeleteRequestMapper mapper = new DeleteRequestMapper();
        mapper.insertAllRequestMappings(request, connector, RetryPolicy.getDefaultPolicy(), options.getSoapHeaders());
    }

    private void configureOperation() {
        // Process the records in chunks of 200.
        Operation operation = base.getOperation();
        // Each chunk holds 200 records. The thread count comes from the shared wizard constant, so
        // all wizards use the same value.
        int batchSize = 200;
        int threads = SalesforceWizardConstants.THREADS;
        ChunkingOption chunkOption = new ChunkingOption(batchSize, 0, threads, null, null);
        // withChunkingOption yields a new options value, which must be set back on the operation
        // to take effect.
        operation.setOperationOptions(operation.getOperationOptions().withChunkingOption(chunkOption));
    }

    private void configureResponse(Options options) {
        if (options.useBuiltInResponse()) {
            // Use the built-in modifier response.
            base.useBuiltInModifierResponse();
        } else {
            // Use a custom response.
            DeleteResponseMapper mapper = new DeleteResponseMapper();
            base.useCustomModifierResponse(mapper);
        }
    }

    private void applyOptions(Options options) {
        options.applyTo(base.getOperation());
        // This sets the source file encoding on the wizard item, which is an empty string unless
        // UTF-8 was selected.
        options.applyTo(base.getWizardItem());
        base.setSoapHeaders(options.getSoapHeaders());
    }

    /**
     * The result has one entry per item the request structure created, each tied to the wizard's
     * root folder. It is an empty list when there are none.
     */
    private List<ImplementingObject<?>> getAdditionalObjects() {
        List<ImplementingObject<?>> result = Lists.newArrayList();

        for (IntegrationEntity item : requestStructure.getItemsCreatedByWizard()) {
            result.add(base.associateItemWithWizardRootFolder(item));
        }

        return result;
    }

    public void suggestName(String newName) {
        base.setWizardName(newName);
    }

}
