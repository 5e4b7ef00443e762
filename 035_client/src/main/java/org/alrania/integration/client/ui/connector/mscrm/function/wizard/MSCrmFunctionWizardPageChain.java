/*
 * Drives the two-page flow of the MS CRM function wizard, from endpoint selection to object
 * selection. Moving forward from the endpoint page passes the chosen endpoint to the object model
 * and gives the object page a lookup for it. The list is then filled, the page is pushed on a
 * history stack and the displayer's section is switched. Back navigation pops that stack. When the
 * wizard finishes, applyTo writes the endpoint, object name and a unique name into the function
 * under its data lock, and getSchemaRequestData reads the same selections.
 */
package org.alrania.integration.client.ui.connector.mscrm.function.wizard;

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
import org.alrania.integration.client.ui.connector.mscrm.MSCrmObjectLookupFactory;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionController;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionPage;
import org.alrania.integration.client.ui.connector.wizard.RefreshListAction;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.AbstractEntityWizard;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.data.connector.MSCrmFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.mscrm.FunctionType;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.integration.mscrm.metadata.MSCrmObjectLookup;

public final class MSCrmFunctionWizardPageChain implements WizardPageChain {

    /**
     * Supplies the entity being created, whose function type feeds the schema request, and the
     * displayer used for section changes.
     */
    private final AbstractEntityWizard<? extends MSCrmFunction> wizard;

    private final MSCrmObjectLookupFactory objectLookupFactory;

    private final EntitySelectionPage<MSCrmEndpoint> endpointSelectionPage;
    private final ObjectSelectionModel objectSelectionModel;
    private final MSCrmObjectSelectionPage objectSelectionPage;

    /**
     * History of visited pages; its bottom entry is always the endpoint page, pushed in the
     * constructor.
     */
    private final Stack<WizardPage> pageStack = new Stack<WizardPage>();
    /**
     * Maps each page to the section name shown for it, for example the object page to "Object";
     * setSection looks pages up here.
     */
    private final Map<AbstractWizardPage, String> sections;

    public MSCrmFunctionWizardPageChain(AbstractEntityWizard<? extends MSCrmFunction> wizard,
                                        ObjectSelectionModel objectSelectionModel,
                                        ObjectSelectionController objectSelectionController,
                                        MSCrmObjectLookupFactory objectLookupFactory,
                                        EntityExplorerSupport projectExplorer) {

        this.wizard = wizard;
        this.objectSelectionModel = objectSelectionModel;
        this.objectLookupFactory = objectLookupFactory;

        this.endpointSelectionPage =
                createEndpointSelectionPage(wizard, projectExplorer);

        this.objectSelectionPage = createObjectSelectionPage(objectSelectionController);

        this.sections = ImmutableMap.<AbstractWizardPage, String> of(
                endpointSelectionPage, MSCrmFunctionWizardSections.ENDPOINT,
                objectSelectionPage, MSCrmFunctionWizardSections.OBJECT);

        // Seeding the stack with the first page lets getPreviousPage from the object page pop back
        // to the endpoint page.
        pageStack.push(endpointSelectionPage);
    }

    private EntitySelectionPage<MSCrmEndpoint> createEndpointSelectionPage(
                                      AbstractEntityWizard<? extends MSCrmFunction> wizard,
                                      EntityExplorerSupport projectExplorer) {

        // ACCEPTS_ALL places no restriction on which MS CRM endpoints are listed.
        EntitySelectionPage<MSCrmEndpoint> selectionPage =
                new EntitySelectionPage<MSCrmEndpoint>((ApplicationWindowWizard) wizard,
                        "MS CRM Endpoint Selector",
                        projectExplorer,
                        EntityType.MSCrmEndpoint, MSCrmEndpoint.class,
                        EntityFilters.ACCEPTS_ALL);

        selectionPage.setMainCaption(
                "Select the MS CRM  Endpoint");

        selectionPage.setSelectorLabel(
                "&Available MS CRM Endpoints");

        return selectionPage;
    }

    private MSCrmObjectSelectionPage createObjectSelectionPage(
                                         ObjectSelectionController objectSelectionController) {

        RefreshListAction refresh = new RefreshListAction(objectSelectionController);
        // The refresh action and the page share one controller, so a refresh reloads the same list
        // the page shows.
        return new MSCrmObjectSelectionPage(wizard, objectSelectionModel,
                objectSelectionController, refresh);
    }

    private FunctionType getFunctionType() {
        return wizard.getEntityBeingCreated().getFunctionType();
    }

    public MSCrmObject getSelectedObject() {
        return objectSelectionPage.getSelectedObject();
    }

    @Override
    public WizardPage getFirstPage() {
        return endpointSelectionPage;
    }

    @Override
    public WizardPage getLastPage() {
        return objectSelectionPage;
    }

    @Override
    public boolean hasNextPage(WizardPage page) {
        // The object page is the only page without a successor; every other page reports a next
        // page.
        return page != objectSelectionPage;
    }

    /**
     * The only transition is from the endpoint page to the object page; from any other page this
     * returns null and leaves the stack and section unchanged.
     */
    @Override
    public WizardPage getNextPage(WizardPage currentPage) {
        WizardPage nextPage = null;

        if (currentPage == endpointSelectionPage) {
            MSCrmEndpoint endpoint = getEndpoint();

            // These two updates come before populateList, because the object page's forward
            // navigation refuses to run until it has a lookup.
            objectSelectionModel.setEndpoint(endpoint);
            MSCrmObjectLookup lookup = objectLookupFactory.newLookup(endpoint);
            objectSelectionPage.setObjectLookup(lookup);

            nextPage = objectSelectionPage;
        }

        if (nextPage != null) {
            // MSCrmObjectSelectionPage extends ObjectSelectionPage, so the object page always has
            // its list filled on arrival.
            if (nextPage instanceof ObjectSelectionPage) {
                ((ObjectSelectionPage) nextPage).populateList();
            }

            pageStack.push(nextPage);
            setSection(nextPage);
        }

        return nextPage;
    }

    public MSCrmEndpoint getEndpoint() {
        return endpointSelectionPage.getSelectedEntity();
    }

    private void setSection(WizardPage page) {
        String section = sections.get(page);

        // A page missing from the sections map would pass a null section to the displayer.
        wizard.getDisplayer().setSection(section);
    }

    @Override
    public boolean hasPreviousPage(WizardPage page) {
        return page != endpointSelectionPage;
    }

    /**
     * Callers must check hasPreviousPage first: on the endpoint page the pop would empty the stack
     * and peek would throw EmptyStackException.
     */
    @Override
    public WizardPage getPreviousPage(WizardPage currentPage) {
        pageStack.pop();
        WizardPage previousPage = pageStack.peek();

        setSection(previousPage);

        return previousPage;
    }

    @Override
    public boolean canFinish(WizardPage currentPage) {
        // Finishing is offered only on the object page and only when that page reports it can
        // continue.
        return (currentPage == objectSelectionPage) && currentPage.canContinue();
    }

    public void applyTo(MSCrmFunction function, Folder parent) {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "applyTo");

        // Holding the function's data lock makes the three updates apply together for any code
        // that locks the same object.
        synchronized (function.getDataLock()) {
            function.setEndpoint(getEndpoint());
            ConnectorObject entity = objectSelectionModel.getSelectedObject();
            function.setObjectName(entity.getName());
            // The suggested name is checked against the parent's children through
            // getAvailableChildName; for a type whose display name is T and an object named
            // contact, the suggestion is "T Contact".
            function.setName(EntityUtils.getAvailableChildName(parent, suggestName(function, entity)));
        }
    }

    private static String suggestName(MSCrmFunction function, ConnectorObject entity) {
        String suffix = function.getEntityType().getDisplayName();
        // StringUtils.capitalize changes only the first character, so an object named salesOrder
        // becomes SalesOrder.
        return suffix + " " + StringUtils.capitalize(entity.getName());
    }

    public SchemaRequestData getSchemaRequestData() {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "getSchemaRequestData");
        return SchemaRequestData.singleSchemas(getEndpoint(), getFunctionType(),
                objectSelectionModel.getSelectedObject());
    }
}
