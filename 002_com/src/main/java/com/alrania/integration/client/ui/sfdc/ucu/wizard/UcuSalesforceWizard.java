/*
 * Runs the Salesforce wizard for a UCU entity. The constructor creates a UcuWorkflowBuilder and
 * registers it with the base wizard. buildWorkflow passes the builder the external ID field
 * (upsert only), the source, the related objects and the options. The resulting workflow is stored
 * with setWorkflow and returned. The request and response transformations are read from the same
 * builder.
 */
package com.alrania.integration.client.ui.sfdc.ucu.wizard;

import com.alrania.integration.client.sfdc.data.SoapWizardWorkflow;
import com.alrania.integration.client.sfdc.facade.SalesforceFacade;
import com.alrania.integration.client.ui.sfdc.ObjectSelectionModel;
import com.alrania.integration.client.ui.sfdc.wizard.RequestSource;
import com.alrania.integration.client.ui.sfdc.wizard.SalesforceWizard;

import java.util.List;

import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfdc.AbstractSalesforceUCU;
import org.alrania.integration.salesforce.SfdcMethod;

public final class UcuSalesforceWizard<T extends AbstractSalesforceUCU>
        extends SalesforceWizard<T> {
    private final UcuWorkflowBuilder<T> workflowBuilder;
    private final ObjectSelectionModel objectSelectionModel;

    public UcuSalesforceWizard(
            EntityWizardContext context,
            T ucu,
            Folder folder,
            SalesforceFacade facade,
            ObjectSelectionModel objectSelectionModel) {
        super(context, ucu, folder, ucu.getMethod(), facade);
        this.objectSelectionModel = objectSelectionModel;
        // The builder is also kept locally, because buildWorkflow and the transformation getters
        // call builder methods directly.
        workflowBuilder = new UcuWorkflowBuilder<T>(context.getProject(), ucu, folder);
        setWorkflowBuilder(workflowBuilder);
    }

    @Override
    protected void applyPages() {
        ((UcuWizardPageChain) getPageChain()).apply();
    }

    public Transformation getRequestTransformation() {
        return workflowBuilder.getRequest();
    }

    public Transformation getResponseTransformation() {
        return workflowBuilder.getResponse();
    }

    @Override
    protected void postStarted() {
        // Opens the displayer on the Login section once the wizard has started.
        getDisplayer().setSection("Login");
    }

    public SoapWizardWorkflow<T> buildWorkflow(Source source, RequestSource requestSource, Options options) {
        // Only UPSERT passes the selected external ID field name to the builder; other methods
        // leave the builder's value unchanged.
        if (getSfdcMethod() == SfdcMethod.UPSERT) {
            String externalIdFieldName = objectSelectionModel.getExternalIdFieldName();
            workflowBuilder.setExternalIdFieldName(externalIdFieldName);
        }
        workflowBuilder.configureSource(source, requestSource);
        // Related objects are taken from the selection model at call time, so selections made
        // after this call are not included.
        List relatedObjects = objectSelectionModel.getRelatedObjects();
        workflowBuilder.setRelatedObjects(relatedObjects);
        SoapWizardWorkflow<T> workflow = workflowBuilder.buildWorkflow(options);
        // Stored with the base wizard as well as returned, so later wizard steps can use it.
        setWorkflow(workflow);
        return workflow;
    }
}
