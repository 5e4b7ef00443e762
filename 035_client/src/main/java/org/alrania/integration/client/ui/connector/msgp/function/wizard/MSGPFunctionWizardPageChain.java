/*
 * Drives the two-step MSGP function wizard: an endpoint selection page followed by a module
 * (connector object) selection page. Moving forward copies the chosen endpoint into the shared
 * object selection model, fills the object list, pushes the page onto a stack and updates the
 * displayer's section; moving back pops that stack. At the end, applyTo writes the endpoint,
 * object name and a unique entity name into the function. getSchemaRequestData builds a
 * single-schema request from the same selections. Both log a message when called off the Swing
 * event dispatch thread.
 */
package org.alrania.integration.client.ui.connector.msgp.function.wizard;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.integration.client.connector.schema.SchemaRequestData;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionController;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionPage;
import org.alrania.integration.client.ui.connector.wizard.RefreshListAction;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.AbstractEntityWizard;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.data.connector.MSGPEndpoint;
import org.alrania.integration.data.connector.MSGPFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.jitterbitconnector.ConnectorObject;

public final class MSGPFunctionWizardPageChain implements WizardPageChain {

    private final AbstractEntityWizard<? extends MSGPFunction> wizard;
    private final EntitySelectionPage<MSGPEndpoint> endpointSelectionPage;
    private final ObjectSelectionModel objectSelectionModel;
    private final ObjectSelectionPage objectSelectionPage;
    /**
     * History of visited pages, with the current page on top; it starts with the endpoint page,
     * pushed in the constructor.
     */
    private final Stack<WizardPage> pageStack = new Stack<WizardPage>();
    /**
     * Maps each of the two pages to the section label that setSection passes to the displayer.
     */
    private final Map<AbstractWizardPage, String> sections;

    public MSGPFunctionWizardPageChain(AbstractEntityWizard<? extends MSGPFunction> wizard,
                                        ObjectSelectionModel objectSelectionModel,
                                        ObjectSelectionController objectController,
                                        EntityExplorerSupport projectExplorer) {
        this.wizard = wizard;
        this.objectSelectionModel = objectSelectionModel;
        endpointSelectionPage = createEndpointSelectionPage(wizard, projectExplorer);
        objectSelectionPage = createObjectSelectionPage(objectController);
        sections = ImmutableMap.<AbstractWizardPage, String>of(
                endpointSelectionPage, MSGPFunctionWizardSections.ENDPOINT,
                objectSelectionPage, MSGPFunctionWizardSections.OBJECT);
        // Seeding the stack lets getPreviousPage, called from the object page, pop that page and
        // peek the endpoint page.
        pageStack.push(endpointSelectionPage);
    }

    private EntitySelectionPage<MSGPEndpoint> createEndpointSelectionPage(AbstractEntityWizard<? extends MSGPFunction> wizard,
                                                                     EntityExplorerSupport projectExplorer) {
        EntitySelectionPage<MSGPEndpoint> endpointSelectionPage =
                new EntitySelectionPage<MSGPEndpoint>((ApplicationWindowWizard) wizard, "MS GP Endpoint Selector",
                        projectExplorer, EntityType.MSGPEndpoint,
                        MSGPEndpoint.class, EntityFilters.ACCEPTS_ALL);
        endpointSelectionPage.setMainCaption("Select the MS GP  Endpoint");
        endpointSelectionPage.setSelectorLabel("&Available MS GP Endpoints");
        return endpointSelectionPage;
    }

    private ObjectSelectionPage createObjectSelectionPage(ObjectSelectionController objectController) {
        RefreshListAction refreshAction = new RefreshListAction(objectController);
        // Reads the wizard and objectSelectionModel fields, so the constructor must assign them
        // before calling this method.
        return new ObjectSelectionPage(wizard,
                "Select a Module", objectSelectionModel,
                objectController, refreshAction);
    }

    private MSGPFunction.FunctionType getFunctionType() {
        return wizard.getEntityBeingCreated().getFunctionType();
    }

    public ConnectorObject getSelectedObject() {
        return objectSelectionModel.getSelectedObject();
    }

    @Override
    public WizardPage getFirstPage() {
        return endpointSelectionPage;
    }

    @Override public WizardPage getLastPage() { return objectSelectionPage; }

    @Override
    public boolean hasNextPage(WizardPage page) {
        // Only the object page is terminal; any other page, including one outside this chain,
        // reports that a next page exists.
        return page != objectSelectionPage;
    }

    @Override
    public WizardPage getNextPage(WizardPage page) {
        // Only the endpoint page leads anywhere; for any other page this returns null and leaves
        // the stack and section unchanged.
        WizardPage nextPage = null;
        if (page == endpointSelectionPage) {
            MSGPEndpoint endpoint = getEndpoint();
            // The endpoint is set on the shared model before populateList runs, so the page and
            // its controller see the newly chosen endpoint when the list is filled.
            objectSelectionModel.setEndpoint(endpoint);
            nextPage = objectSelectionPage;
        }
        if (nextPage != null) {
            if (nextPage instanceof ObjectSelectionPage) {
                ((ObjectSelectionPage)nextPage).populateList();
            }
            pageStack.push(nextPage);
            setSection(nextPage);
        }
        return nextPage;
    }

    public MSGPEndpoint getEndpoint() { return endpointSelectionPage.getSelectedEntity(); }

    private void setSection(WizardPage page ) {
        // A page missing from the map gives a null section.
        String section = sections.get(page);
        wizard.getDisplayer().setSection(section);
    }

    @Override
    public boolean hasPreviousPage(WizardPage page) {
        return page != endpointSelectionPage;
    }

    @Override
    public WizardPage getPreviousPage(WizardPage page) {
        // Drops the current page and returns the one below it. Called on the endpoint page alone,
        // this would empty the stack and make peek throw EmptyStackException; hasPreviousPage
        // returns false there.
        pageStack.pop();
        WizardPage previousPage = pageStack.peek();
        setSection(previousPage);
        return previousPage;
    }

    @Override
    public boolean canFinish(WizardPage page) {
        // Finish is offered only on the object page, and only while that page reports it can
        // continue.
        return (page == objectSelectionPage) && page.canContinue();
    }

    public void applyTo(MSGPFunction sProcess, Folder folder) {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "applyTo");
        // Holding the entity's data lock makes the three setters one update for any other code
        // that synchronizes on the same lock.
        synchronized (sProcess.getDataLock()) {
            sProcess.setEndpoint(getEndpoint());
            // With no object selected this is null, and getName below throws NullPointerException.
            ConnectorObject selectedObject = objectSelectionModel.getSelectedObject();
            sProcess.setObjectName(selectedObject.getName());
            // getAvailableChildName checks the suggested name against the folder's existing
            // children, so a name clash yields another name instead of a duplicate.
            sProcess.setName(EntityUtils.getAvailableChildName(folder, suggestName(sProcess, selectedObject)));
        }
    }

    private static String suggestName(MSGPFunction sProcess, ConnectorObject selectedObject) {
        String entityType = sProcess.getEntityType().getDisplayName();
        // For a type displayed as "Query" and an object named "customer", this gives "Query
        // Customer"; capitalize changes only the first letter.
        return entityType + " " + StringUtils.capitalize(selectedObject.getName());
    }

    public SchemaRequestData getSchemaRequestData() {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "getSchemaRequestData");
        // The function type comes from the entity being created, not from any page; the endpoint
        // and object come from the current selections.
        return SchemaRequestData
                .singleSchemas(getEndpoint(), getFunctionType(), objectSelectionModel.getSelectedObject());
    }

}
