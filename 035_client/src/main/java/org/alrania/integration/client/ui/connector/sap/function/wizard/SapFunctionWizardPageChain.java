/*
 * Drives the four-step SAP function wizard: endpoint, function type, IDOC category, then function.
 * Moving forward reads the current page's choice and pushes it into the two object selection
 * models, so the category and function lists are fetched for the chosen endpoint and path. The
 * IDOC category step is visited only for the IDOC type. A stack records the pages actually
 * visited, so going back retraces the user's path, and each move updates the displayer's section.
 * At the end, applyTo and getSchemaRequestData read the final selections from the pages and
 * models.
 */
package org.alrania.integration.client.ui.connector.sap.function.wizard;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.Map;
import java.util.Stack;

import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.EnumSelectionPage;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.integration.client.connector.schema.SchemaRequestData;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.ui.connector.ConnectorObjectCache;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionController;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionPage;
import org.alrania.integration.client.ui.connector.wizard.RefreshListAction;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.data.connector.SapEndpoint;
import org.alrania.integration.data.connector.SapFunction;
import org.alrania.integration.data.connector.SapFunction.FunctionType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.jitterbitconnector.ConnectorObject;

public final class SapFunctionWizardPageChain implements WizardPageChain {

    private final SapFunctionWizard wizard;

    private final EntitySelectionPage<SapEndpoint> endpointSelectionPage;

    private final EnumSelectionPage<FunctionType> typeSelectionPage;

    private final ObjectSelectionModel categorySelectionModel = new ObjectSelectionModel();
    private final ObjectSelectionPage categorySelectionPage;

    private final ObjectSelectionModel functionSelectionModel = new ObjectSelectionModel();
    private final ObjectSelectionPage functionSelectionPage;

    /**
     * Holds the visited path, starting with the endpoint page. For example, choosing a non-IDOC
     * type gives [endpoint, type, function], so going back from the function page lands on the
     * type page. Choosing IDOC gives [endpoint, type, category, function].
     */
    private final Stack<WizardPage> pageStack = new Stack<WizardPage>();

    /**
     * Maps each page to its section name for the displayer; a page not in the map yields a null
     * section.
     */
    private final Map<AbstractWizardPage, String> sections;

    public SapFunctionWizardPageChain(SapFunctionWizard wizard, ConnectorCallInfoProvider infoProvider,
        ConnectorObjectCache objectCache) {

        this.wizard = wizard;

        endpointSelectionPage = createEndpointSelectionPage(wizard);
        typeSelectionPage = EnumSelectionPage.allOf(wizard, "Select Function Type (BAPI, RFC, or IDOC)",
            FunctionType.class);

        // The category list is always looked up under the IDOC type, so its path is fixed once
        // here; only its endpoint changes later.
        categorySelectionModel.setSelectionPath(Collections.singleton(FunctionType.IDOC));
        categorySelectionPage = createCategorySelectionPage(infoProvider, objectCache);

        functionSelectionPage = createFunctionSelectionPage(infoProvider, objectCache);

        sections = ImmutableMap.<AbstractWizardPage, String>of(
            endpointSelectionPage, WizardSections.ENDPOINT,
            typeSelectionPage, WizardSections.TYPE,
            categorySelectionPage, WizardSections.CATEGORY,
            functionSelectionPage, WizardSections.FUNCTION);

        // Seeding the stack with the first page leaves a page to peek after popping any later
        // page. Calling getPreviousPage on the first page would empty the stack and throw
        // EmptyStackException, which hasPreviousPage guards against.
        pageStack.push(endpointSelectionPage);
    }

    private EntitySelectionPage<SapEndpoint> createEndpointSelectionPage(SapFunctionWizard wizard) {
        EntitySelectionPage<SapEndpoint> page = new EntitySelectionPage<SapEndpoint>(wizard,
            "SAP Endpoint Selector", wizard.getProjectExplorer(), EntityType.SapEndpoint, SapEndpoint.class,
            EntityFilters.ACCEPTS_ALL);

        page.setMainCaption("Select the SAP Endpoint");
        page.setSelectorLabel("&Available SAP Endpoints");

        return page;
    }

    private ObjectSelectionPage createCategorySelectionPage(ConnectorCallInfoProvider infoProvider,
        ConnectorObjectCache objectCache) {

        ObjectSelectionController controller = new ObjectSelectionController(categorySelectionModel, infoProvider);
        controller.setCache(objectCache);
        controller.setWaitMessage("Downloading list of IDOC categories");

        RefreshListAction refreshCategoryListAction = new RefreshListAction(controller);

        return new ObjectSelectionPage(wizard, "Select IDOC Category", categorySelectionModel,
            controller, refreshCategoryListAction);
    }

    private ObjectSelectionPage createFunctionSelectionPage(ConnectorCallInfoProvider infoProvider,
        ConnectorObjectCache objectCache) {

        ObjectSelectionController controller = new ObjectSelectionController(functionSelectionModel, infoProvider);
        controller.setCache(objectCache);
        controller.setWaitMessage("Downloading list of functions");

        RefreshListAction refreshFunctionListAction = new RefreshListAction(controller);

        return new ObjectSelectionPage(wizard, "Select a Function", functionSelectionModel,
            controller, refreshFunctionListAction);
    }

    @Override
    public WizardPage getFirstPage() {
        return endpointSelectionPage;
    }

    @Override
    public WizardPage getLastPage() {
        return functionSelectionPage;
    }

    @Override
    public boolean hasNextPage(WizardPage page) {
        // Only the function page ends the chain; every other page, including an unrecognised one,
        // reports that a next page exists.
        return page != functionSelectionPage;
    }

    @Override
    public WizardPage getNextPage(WizardPage page) {

        WizardPage nextPage = null;

        // Both models receive the endpoint before any list is loaded, so the later category and
        // function lists come from the selected SAP endpoint.
        if (page == endpointSelectionPage) {

            SapEndpoint endpoint = endpointSelectionPage.getSelectedEntity();
            categorySelectionModel.setEndpoint(endpoint);
            functionSelectionModel.setEndpoint(endpoint);
            nextPage = typeSelectionPage;

        } else if (page == typeSelectionPage) {

            FunctionType functionType = typeSelectionPage.getSelectedValue();
            // For a non-IDOC type this is the function list's final path; for IDOC it is replaced
            // once a category is chosen.
            functionSelectionModel.setSelectionPath(Collections.singleton(functionType));

            if (functionType == FunctionType.IDOC) {
                nextPage = categorySelectionPage;
            } else {
                nextPage = functionSelectionPage;
            }

        } else if (page == categorySelectionPage) {

            ConnectorObject selectedObject = categorySelectionModel.getSelectedObject();

            // For example, after choosing category C, the function list is looked up under the
            // path [IDOC, C].
            functionSelectionModel.setSelectionPath(ImmutableList.of(FunctionType.IDOC, selectedObject));

            nextPage = functionSelectionPage;
        }

        // A null result means there is no forward move (from the function page or an unknown
        // page), so the stack and section stay unchanged.
        if (nextPage != null) {
            if (nextPage instanceof ObjectSelectionPage) {
                ObjectSelectionPage objectSelectionPage = (ObjectSelectionPage) nextPage;
                // Lists are reloaded on every forward visit, so a changed endpoint, type or
                // category shows up before the page appears.
                objectSelectionPage.populateList();
            }

            pageStack.push(nextPage);
            setSection(nextPage);
        }

        return nextPage;
    }

    private void setSection(WizardPage page) {
        String section = sections.get(page);
        wizard.getDisplayer().setSection(section);
    }

    @Override
    public boolean hasPreviousPage(WizardPage page) {
        return page != endpointSelectionPage;
    }

    @Override
    public WizardPage getPreviousPage(WizardPage page) {
        // Discards the current page; the new top is the page the user came from, whichever branch
        // they took.
        pageStack.pop();

        WizardPage previousPage = pageStack.peek();
        setSection(previousPage);

        return previousPage;
    }

    @Override
    public boolean canFinish(WizardPage page) {
        // Finishing needs both the last page and that page's own canContinue check, so Finish is
        // offered only once that page accepts its current state.
        return (page == functionSelectionPage) && page.canContinue();
    }

    public void applyTo(SapFunction entity, Folder parentFolder) {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "applyTo");

        // Holding the entity's data lock across all the setters keeps these updates together with
        // respect to other code that synchronises on the same lock.
        synchronized (entity.getDataLock()) {
            entity.setEndpoint(endpointSelectionPage.getSelectedEntity());

            FunctionType functionType = typeSelectionPage.getSelectedValue();
            entity.setFunctionType(functionType);

            // The category is set only for IDOC; for other types, whatever category the entity
            // already holds is left as it is.
            if (functionType == FunctionType.IDOC) {
                entity.setCategory(categorySelectionModel.getSelectedObject());
            }

            ConnectorObject function = functionSelectionModel.getSelectedObject();

            entity.setApiFunction(function);
            // A function must be selected, since its name is read directly. The entity takes that
            // name, adjusted by getAvailableChildName against the parent folder's children.
            entity.setName(EntityUtils.getAvailableChildName(parentFolder, function.getName()));
        }
    }

    public SchemaRequestData getSchemaRequestData() {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "getSchemaRequestData");

        // Unlike applyTo, all four values are passed whatever the type, including the category
        // model's current selection.
        return SchemaRequestData.singleSchemas((ConnectorEndpoint) endpointSelectionPage.getSelectedEntity(),
            typeSelectionPage.getSelectedValue(), categorySelectionModel.getSelectedObject(),
            functionSelectionModel.getSelectedObject());
    }
}
