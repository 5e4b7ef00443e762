/*
 * Drives a two-page wizard for a NetSuite function: first an endpoint is chosen, then a connector
 * object from that endpoint. A stack records the pages shown, starting with the endpoint page.
 * Moving forward from the endpoint page hands the chosen endpoint to the shared object-selection
 * model, fills the object list and pushes the object page. Moving back pops the stack. Each move
 * also updates the wizard's displayed section name. DELETE functions stop and may finish on the
 * endpoint page, while other types finish on the object page; applyTo and getSchemaRequestData
 * then read the selections back.
 */
package org.alrania.integration.client.ui.connector.netsuite.function.wizard;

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
import org.alrania.integration.client.ui.connector.netsuite.function.SchemaRequestDataNetSuite;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteCustomFieldsDesignLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionDesignLookup;
import org.alrania.integration.client.ui.connector.netsuite.search.wizard.QueryBuilderModel;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionController;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionPage;
import org.alrania.integration.client.ui.connector.wizard.RefreshListAction;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.AbstractEntityWizard;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.connector.NetSuiteFunction.FunctionType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchAdvancedProperties;

/**
 * <p>The wizard pages are arranged like this:</p>
 *
 * <ol>
 * <li>{@link EntitySelectionPage} to select a {@link NetSuiteEndpoint}</li>
 * <li>{@link ObjectSelectionPage} to select a {@link NetSuiteConnectorObject} (the next page from the
 * previous page)</li>
 * </ol>
 *
 */
public final class NetSuiteFunctionWizardPageChain implements WizardPageChain {

    /**
     * The entity this wizard is creating supplies the function type that navigation, finishing and
     * applyTo all check.
     */
    private final AbstractEntityWizard<? extends NetSuiteFunction> wizard;
    private final EntitySelectionPage<NetSuiteEndpoint> endpointSelectionPage;
    private final ObjectSelectionModel objectSelectionModel;
    private final ObjectSelectionPage objectSelectionPage;
    /**
     * History of pages shown; its bottom is always the endpoint page pushed by the constructor,
     * and getPreviousPage peeks at what lies below the current page.
     */
    private final Stack<WizardPage> pageStack = new Stack<>();
    /**
     * Maps each of the two pages to the section name shown while it is current; pages not in the
     * map yield null.
     */
    private final Map<AbstractWizardPage, String> sections;

    /**
     * Created here for every chain but read only when the function type is QUERY.
     */
    private final QueryBuilderModel queryBuilderModel;

    private final NetSuiteDefinitionDesignLookup defLookup;
    private final NetSuiteCustomFieldsDesignLookup cfLookup;

    public NetSuiteFunctionWizardPageChain(AbstractEntityWizard<? extends NetSuiteFunction> wizard,
                                           ObjectSelectionModel objectSelectionModel,
                                           ObjectSelectionController controller,
                                           EntityExplorerSupport support,
                                           NetSuiteDefinitionDesignLookup defLookup,
                                           NetSuiteCustomFieldsDesignLookup cfLookup) {
        this.wizard = wizard;
        // Both wizard and objectSelectionModel must be assigned before createObjectSelectionPage
        // runs, since that method reads the fields rather than taking parameters.
        this.objectSelectionModel = objectSelectionModel;
        this.queryBuilderModel = new QueryBuilderModel();

        this.defLookup = defLookup;
        this.cfLookup = cfLookup;

        this.endpointSelectionPage = createEndpointSelectionPage(wizard, support);
        this.objectSelectionPage = createObjectSelectionPage(controller);
        // Built after both pages exist because Guava's ImmutableMap rejects null keys.
        this.sections = ImmutableMap.<AbstractWizardPage, String>of(endpointSelectionPage, NetSuiteFunctionWizardSections.ENDPOINT,
                objectSelectionPage, NetSuiteFunctionWizardSections.OBJECT);
        // Seeds the history so the endpoint page is always the first entry.
        pageStack.push(endpointSelectionPage);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private EntitySelectionPage<NetSuiteEndpoint> createEndpointSelectionPage(AbstractEntityWizard<? extends NetSuiteFunction> wizard,
                                                                              EntityExplorerSupport support) {
        // The wizard is cast to ApplicationWindowWizard, so a wizard of another kind fails here
        // with a ClassCastException.
        EntitySelectionPage<NetSuiteEndpoint> page = new EntitySelectionPage((ApplicationWindowWizard) wizard,
                "NetSuite  Endpoint Selector", support,
                EntityType.NetSuiteEndpoint, NetSuiteEndpoint.class,
                EntityFilters.ACCEPTS_ALL);
        page.setMainCaption("Select the NetSuite Endpoint");
        page.setSelectorLabel("&Available NetSuite Endpoints");
        return page;
    }

    private ObjectSelectionPage createObjectSelectionPage(ObjectSelectionController controller) {
        RefreshListAction action = new RefreshListAction(controller);
        return new ObjectSelectionPage(wizard, "Select an Object", objectSelectionModel, controller, action, true);
    }

    private FunctionType getFunctionType() {
        // Read on every call, so navigation always follows the type currently set on the entity
        // being created.
        NetSuiteFunction function = wizard.getEntityBeingCreated();
        return function.getFunctionType();
    }

    public NetSuiteConnectorObject getSelectedObject() {
        return NetSuiteConnectorObject.castAsNetSuiteConnectorObject(objectSelectionModel.getSelectedObject());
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
        // For DELETE no page has a successor; otherwise only the object page ends the chain.
        if (getFunctionType() == FunctionType.DELETE) {
            return false;
        } else {
            return page != objectSelectionPage;
        }
    }

    @Override
    public WizardPage getNextPage(WizardPage page) {

        // Only the endpoint page has a successor; any other page returns null and leaves the stack
        // and section unchanged.
        WizardPage nextPage = null;
        if (page == endpointSelectionPage) {
            NetSuiteEndpoint endpoint = getEndpoint();
            // The endpoint is set on the model before populateList so the list is filled for the
            // endpoint just chosen.
            objectSelectionModel.setEndpoint(endpoint);
            nextPage = objectSelectionPage;
        }

        if (nextPage != null) {
            if (nextPage instanceof ObjectSelectionPage) {
                ((ObjectSelectionPage) nextPage).populateList();
            }
            // Pushing keeps the history in step with what is shown, so getPreviousPage can pop
            // back to this point.
            pageStack.push(nextPage);
            setSection(nextPage);
        }

        return nextPage;
    }

    public NetSuiteEndpoint getEndpoint() {
        return endpointSelectionPage.getSelectedEntity();
    }

    private void setSection(WizardPage page) {
        // For a page missing from the map this passes null to the displayer.
        String sectionName = sections.get(page);
        wizard.getDisplayer().setSection(sectionName);
    }

    @Override
    public boolean hasPreviousPage(WizardPage page) {
        return page != endpointSelectionPage;
    }

    @Override
    public WizardPage getPreviousPage(WizardPage page) {
        // Pops the current page and returns the one below it. Example: with history [endpoint,
        // object], going back from the object page pops it and returns the endpoint page, now the
        // top.
        pageStack.pop();
        WizardPage previousPage = pageStack.peek();
        setSection(previousPage);
        return previousPage;
    }

    @Override
    public boolean canFinish(WizardPage page) {
        // The page must report it can continue. Example: a DELETE function on the endpoint page
        // with a valid selection can finish, while a QUERY function on the same page cannot.
        return page.canContinue() && (page == objectSelectionPage || getFunctionType() == FunctionType.DELETE);
    }

    public void applyTo(NetSuiteFunction function, Folder folder) {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "applyTo");

        // All changes are made under the function's own data lock, so other code holding that lock
        // sees them together.
        synchronized (function.getDataLock()) {
            function.setEndpoint(getEndpoint());
            // A DELETE function keeps only the endpoint; it gets no object name and no new name.
            if (this.getFunctionType() != NetSuiteFunction.FunctionType.DELETE) {
                NetSuiteConnectorObject object = NetSuiteConnectorObject.castAsNetSuiteConnectorObject(objectSelectionModel.getSelectedObject());
                function.setObjectName(object.getKey());
                // Example: entity-type display name "D" and object name "account" give the
                // suggestion "D Account", which is then resolved against the folder's children
                // before it is set.
                String name = EntityUtils.getAvailableChildName(folder, suggestName(function, object));
                function.setName(name);
            }
        }
    }

    private static String suggestName(NetSuiteFunction function, ConnectorObject object) {
        String displayName = function.getEntityType().getDisplayName();
        // StringUtils.capitalize changes only the first character and leaves the rest as is.
        return displayName + " " + StringUtils.capitalize(object.getName());
    }

    /**
     * One shared static instance is returned for every non-QUERY function, across all chains.
     */
    private static final NetSuiteSearchAdvancedProperties dummy = new NetSuiteSearchAdvancedProperties();

    private NetSuiteSearchAdvancedProperties getNetSuiteSearchAdvancedProperties() {
        if (FunctionType.QUERY == getFunctionType()) {
            return queryBuilderModel.getNetSuiteSearchAdvancedProperties();
        } else {
            return dummy;
        }
    }

    public QueryBuilderModel getQueryBuilderModel() {
        return queryBuilderModel;
    }

    public SchemaRequestData getSchemaRequestData() {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "getSchemaRequestData");

        // Gathers the endpoint, function type, selected object, search properties and both lookups
        // into a single request.
        return SchemaRequestDataNetSuite.multipleSchemasNetSuite(getEndpoint(), getFunctionType(), getSelectedObject(),
                getNetSuiteSearchAdvancedProperties(), defLookup, cfLookup);
    }

}
