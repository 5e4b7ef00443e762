package com.alrania.integration.client.ui.sfdc.delete.wizard;

import com.alrania.integration.client.sfdc.data.SoapWizardWorkflow;
import com.alrania.integration.client.sfdc.facade.SalesforceFacade;
import com.alrania.integration.client.ui.sfdc.wizard.RequestSource;
import com.alrania.integration.client.ui.sfdc.wizard.SalesforceWizard;
import com.alrania.integration.data.entity.SalesforceDelete;

import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.salesforce.SfdcMethod;

/**
 * Wizard for a Salesforce delete item. Its workflow builder holds the request and response
 * transformations.
 */
public final class DeleteWizard extends SalesforceWizard<SalesforceDelete>
{
    private final DeleteWorkflowBuilder workflowBuilder;


    /**
     * Creates an instance of {@code DeleteWizard} with the given
     * arguments.
     * 
     * @param context the wizard context
     * @param item to configure with the wizard
     * @param folder to put items into
     * @param facadeFactory the soap facade to connect with
     */
    public DeleteWizard(final EntityWizardContext context, final SalesforceDelete item, final Folder folder,
            final SalesforceFacade facadeFactory)
    {
        super(context, item, folder, SfdcMethod.DELETE, facadeFactory);

        // The builder must exist before suggestInitialName, which calls suggestName on it.
        workflowBuilder = new DeleteWorkflowBuilder(context.getProject(),
                item, folder);

        setWorkflowBuilder(workflowBuilder);

        suggestInitialName();
    }


    private void suggestInitialName()
    {
        // The suggested name is "New " plus the capitalized method name. The builder receives the
        // item's name as read after this call.
        setWizardItemName("New " + getCapitalizedMethodName());
        workflowBuilder.suggestName(getItemToConfigure().getName());
    }


    /**
     * The cast relies on the factory always installing a DeleteWizardPageChain.
     */
    protected void applyPages()
    {
        ((DeleteWizardPageChain)getPageChain()).apply(getItemToConfigure());
    }


    public SoapWizardWorkflow<SalesforceDelete> buildWorkflow(final Source location,
            final RequestSource structure, final Options options)
    {
        // The source is configured on the builder before the workflow is built. The result is
        // stored on the wizard as well as returned.
        workflowBuilder.configureSource(location, structure);

        final SoapWizardWorkflow<SalesforceDelete> workflow = workflowBuilder.buildWorkflow(options);
        setWorkflow(workflow);

        return workflow;
    }


    /**
     * Returns the request transformation of this wizard.
     * 
     * @return the request transformation of this wizard
     */
    public Transformation getRequestTransformation()
    {
        return workflowBuilder.getRequest();
    }


    /**
     * Returns the response transformation of this wizard.
     * 
     * @return the response transformation of this wizard
     */
    public Transformation getResponseTransformation()
    {
        return workflowBuilder.getResponse();
    }
}
