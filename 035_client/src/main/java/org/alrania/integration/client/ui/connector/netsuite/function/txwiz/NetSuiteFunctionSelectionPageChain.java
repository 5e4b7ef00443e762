/*
 * Drives a two-step wizard segment that picks an existing NetSuite function and installs one of
 * its structures on a transformation. The first page chooses a function type. getNextPage then
 * supplies an entity selection page for that type, which is built on first use, cached per type
 * and recorded as the current functionSelectionPage. A stack of visited pages backs getLastPage
 * and getPreviousPage, so forward and back moves must be reported in the order the user makes
 * them. On finish, applyTo reads the selected entity, extracts a structure with the injected
 * getter and stores it with the injected setter.
 */
package org.alrania.integration.client.ui.connector.netsuite.function.txwiz;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Stack;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.client.ui.interchange.transformation.wizard.WizardType;
import org.alrania.integration.data.connector.NetSuiteCreate;
import org.alrania.integration.data.connector.NetSuiteDelete;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.connector.NetSuiteFunction.FunctionType;
import org.alrania.integration.data.connector.NetSuiteQuery;
import org.alrania.integration.data.connector.NetSuiteUpdate;
import org.alrania.integration.data.connector.NetSuiteUpsert;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.TransformationStructureSetter;
import org.alrania.integration.data.function.FunctionStructureGetter;
import org.alrania.integration.data.structure.DataStructure;

final class NetSuiteFunctionSelectionPageChain implements TransformationStructurePageChain {

    private final TransformationWizard wizard;
    private final FunctionTypeSelectionPage typeSelectionPage;
    /**
     * Holds one entity selection page per function type. Going back and picking the same type
     * again returns the same page instance, not a fresh one.
     */
    private final Map<FunctionType,EntitySelectionPage<? extends NetSuiteFunction>> functionSelectionPages = Maps.newHashMap();
    /**
     * Page for the most recently chosen type. It stays null until getNextPage first moves past the
     * type page, and canFinish and applyTo both read it.
     */
    private       EntitySelectionPage<? extends NetSuiteFunction> functionSelectionPage;
    /**
     * Pages in the order reached: the type page at the bottom, function pages pushed above it. The
     * top is what getLastPage reports.
     */
    private final Stack<WizardPage> pageStack = new Stack<WizardPage>();
    private final FunctionStructureGetter<NetSuiteFunction> structureGetter;
    private final TransformationStructureSetter structureSetter;
    private final boolean isRequest;

    public NetSuiteFunctionSelectionPageChain(
            TransformationWizard wizard,
            FunctionStructureGetter<NetSuiteFunction> structureGetter,
            TransformationStructureSetter structureSetter,
            boolean isRequest) {

        this.wizard = wizard;
        this.structureGetter = structureGetter;
        this.structureSetter = structureSetter;
        this.isRequest = isRequest;
        // The request flag is passed on, so QUERY is not offered when this chain edits a request
        // structure.
        this.typeSelectionPage = new FunctionTypeSelectionPage((Wizard) wizard, isRequest);

        // Seeding the stack with the type page lets getLastPage answer before any forward move.
        pageStack.push(typeSelectionPage);
    }

    @Override
    public WizardPage getFirstPage() {
        return typeSelectionPage;
    }

    @Override
    public WizardPage getLastPage() {
        return pageStack.peek();
    }

    @Override
    public boolean hasNextPage(WizardPage page) {
        // Only the type page leads further; the function page ends the chain.
        return page == typeSelectionPage;
    }

    @Override
    public WizardPage getNextPage(WizardPage page) {
        if (page == functionSelectionPage) {
            return null;
        }
        assert page == typeSelectionPage;

        // Example: choosing UPDATE the first time creates and caches an UPDATE page. Going back
        // and choosing CREATE adds a CREATE page. Going back again and choosing UPDATE reuses the
        // first UPDATE page.
        FunctionType functionType = typeSelectionPage.getSelectedValue();

        // Reuse the page created for this function type if the user went "back"
        // and picked it before
        EntitySelectionPage<? extends NetSuiteFunction> existingNextPage = functionSelectionPages.get(functionType);
        if (existingNextPage == null) {
            existingNextPage = createFunctionSelectionPage(functionType);
            functionSelectionPages.put(functionType, existingNextPage);
        }
        functionSelectionPage = existingNextPage;
        // Pushed on every forward move so that getPreviousPage can pop it when the user goes back.
        pageStack.push(functionSelectionPage);
        return functionSelectionPage;

    }

    private EntitySelectionPage<? extends NetSuiteFunction> createFunctionSelectionPage(FunctionType functionType) {

        // Applies the same rule the type page enforces by omitting QUERY for requests, and fails
        // loudly if QUERY reaches this point anyway.
        boolean invalidFunctionForRequest = isRequest && (FunctionType.QUERY == functionType);
        if (invalidFunctionForRequest) {
            throw new RuntimeException("function type: " + functionType + " not applicable for netsuite request");
        }

        // Each type maps to its EntityType constant and matching entity class. Together these fix
        // what the page lists and the generic type of its selection.
        switch (functionType) {
            case CREATE:
                return createFunctionSelectionPage(
                        EntityType.NetSuiteCreate,
                        NetSuiteCreate.class);
            case UPDATE:
                return createFunctionSelectionPage(
                        EntityType.NetSuiteUpdate,
                        NetSuiteUpdate.class);
            case UPSERT:
                return createFunctionSelectionPage(
                        EntityType.NetSuiteUpsert,
                        NetSuiteUpsert.class);
            case DELETE:
                return createFunctionSelectionPage(
                        EntityType.NetSuiteDelete,
                        NetSuiteDelete.class);
            case QUERY:
                return createFunctionSelectionPage(
                        EntityType.NetSuiteQuery,
                        NetSuiteQuery.class);
            default:
                throw new RuntimeException("Unexpected function type: " + functionType);
        }

    }

    /**
     * The wording comes from the entity type: the title is "Select " followed by the indefinite
     * article, the display name and "Definition". The selector label puts "&Available " in front
     * of that same description.
     */
    private <T extends NetSuiteFunction> EntitySelectionPage<T> createFunctionSelectionPage(
            EntityType entityType, Class<T> entityClass) {

        String typeDescription = String.format("%s %s Definition", entityType.getIndefiniteArticle(), entityType.getDisplayName());
        String pageTitle = "Select " + typeDescription;

        EntitySelectionPage<T> selectionPage =
                new EntitySelectionPage<T>(
                        wizard, pageTitle,
                        wizard.getEntityExplorerSupport(),
                        entityType, entityClass, null);
        selectionPage.setMainCaption(pageTitle);
        selectionPage.setSelectorLabel("&Available " + typeDescription);

        return selectionPage;
    }

    @Override
    public boolean hasPreviousPage(WizardPage page) {
        // Every page except the type page can go back.
        return page != typeSelectionPage;
    }

    @Override
    public WizardPage getPreviousPage(WizardPage page) {
        if (page == typeSelectionPage) {
            return null;
        }
        // Drops the current page so that the page before it becomes the top and is returned.
        pageStack.pop();
        return pageStack.peek();
    }

    @Override
    public boolean canFinish(WizardPage page) {
        // Finishing requires the function page to be current and to report that it can continue.
        return (page == functionSelectionPage) && page.canContinue();
    }

    @Override
    public void applyTo(Transformation transformation) throws WizardPageException {
        // Requires that the function page has been reached. The getter decides whether the
        // function's input or output structure is taken, and the setter decides which side of the
        // transformation receives it.
        NetSuiteFunction function = functionSelectionPage.getSelectedEntity();
        DataStructure structure = structureGetter.getStructure(function);
        structureSetter.setStructure(transformation, structure);
    }

    @Override
    public void setOpposingStructureNature(WizardType.Nature nature) {
        // functions can select an **existing** function, and thus do not consider the opposing nature
    }

}
