/*
 * Two-step wizard chain that picks an MSCrm function and puts one of its structures into a
 * transformation. The first page chooses a FunctionType. getNextPage then shows an entity
 * selection page for the matching MSCrm entity class, creating that page once per type and caching
 * it. A stack records the pages visited, so getLastPage and getPreviousPage can follow the path
 * back. applyTo takes the entity chosen on the most recent function page, asks the injected getter
 * for its structure and hands it to the injected setter, which decides the side of the
 * transformation.
 */
package org.alrania.integration.client.ui.connector.mscrm.function.txwiz;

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
import org.alrania.integration.data.connector.MSCrmCreate;
import org.alrania.integration.data.connector.MSCrmDelete;
import org.alrania.integration.data.connector.MSCrmFunction;
import org.alrania.integration.data.connector.MSCrmQuery;
import org.alrania.integration.data.connector.MSCrmUpdate;
import org.alrania.integration.data.connector.MSCrmUpsert;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.TransformationStructureSetter;
import org.alrania.integration.data.function.FunctionStructureGetter;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.mscrm.FunctionType;

@SuppressWarnings({"rawtypes", "unchecked"})
final class MSCrmFunctionSelectionPageChain implements TransformationStructurePageChain {

    private final TransformationWizard wizard;
    private final FunctionTypeSelectionPage typeSelectionPage;
    // One page per function type, created on first use. Going back and picking the same type again
    // reuses that page instance rather than building a new one.
    private final Map<FunctionType, EntitySelectionPage<? extends MSCrmFunction>> functionSelectionPages =
            Maps.newHashMap();
    // The function page most recently reached. It stays null until getNextPage has moved past the
    // type page once, and it is not cleared when going back.
    private EntitySelectionPage<? extends MSCrmFunction> functionSelectionPage;
    // Pages visited so far, with the type page at the bottom. getLastPage returns the page on top.
    private final Stack<WizardPage> pageStack = new Stack<WizardPage>();
    private final FunctionStructureGetter<MSCrmFunction> structureGetter;
    private final TransformationStructureSetter structureSetter;

    public MSCrmFunctionSelectionPageChain(
            TransformationWizard wizard,
            FunctionStructureGetter<MSCrmFunction> structureGetter,
            TransformationStructureSetter structureSetter,
            boolean excludeRetrieve) {
        this.wizard = wizard;
        this.structureGetter = structureGetter;
        this.structureSetter = structureSetter;
        typeSelectionPage = new FunctionTypeSelectionPage((Wizard) wizard, excludeRetrieve);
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
        // Only the type page has a successor; the function page ends the chain.
        return page == typeSelectionPage;
    }

    @Override
    public WizardPage getNextPage(WizardPage currentPage) {
        if (currentPage == functionSelectionPage) {
            return null;
        }

        // This is checked only when assertions are enabled. Otherwise any other page is treated as
        // the type page.
        assert currentPage == typeSelectionPage;

        // For example, choosing UPDATE twice returns the same cached page both times, and each
        // call pushes that page onto the stack.
        FunctionType type = typeSelectionPage.getSelectedValue();
        EntitySelectionPage<? extends MSCrmFunction> page =
                functionSelectionPages.get(type);
        if (page == null) {
            page = createFunctionSelectionPage(type);
            functionSelectionPages.put(type, page);
        }

        functionSelectionPage = page;
        pageStack.push(page);
        return page;
    }

    private EntitySelectionPage<? extends MSCrmFunction> createFunctionSelectionPage(FunctionType type) {
        // Each FunctionType value maps to its own entity type and class, and RETRIEVE is served by
        // query entities. A value with no case here throws.
        switch (type) {
        case CREATE:
            return createFunctionSelectionPage(EntityType.MSCrmCreate, MSCrmCreate.class);

        case UPDATE:
            return createFunctionSelectionPage(EntityType.MSCrmUpdate, MSCrmUpdate.class);

        case DELETE:
            return createFunctionSelectionPage(EntityType.MSCrmDelete, MSCrmDelete.class);

        case RETRIEVE:
            return createFunctionSelectionPage(EntityType.MSCrmQuery, MSCrmQuery.class);

        case UPSERT:
            return createFunctionSelectionPage(EntityType.MSCrmUpsert, MSCrmUpsert.class);

        default:
            throw new RuntimeException("Unexpected function type: " + type);
        }
    }

    private <T extends MSCrmFunction> EntitySelectionPage<T> createFunctionSelectionPage(
            EntityType entityType,
            Class<T> entityClass) {
        // With the article "an" and the display name "X", the page title becomes "Select an X
        // Definition" and the list label becomes "&Available an X Definition".
        String functionTitle =
                String.format(
                        "%s %s Definition",
                        entityType.getIndefiniteArticle(),
                        entityType.getDisplayName());
        String pageTitle = "Select " + functionTitle;
        EntitySelectionPage<T> page =
                new EntitySelectionPage<T>(
                        wizard,
                        pageTitle,
                        wizard.getEntityExplorerSupport(),
                        entityType,
                        entityClass,
                        null);
        page.setMainCaption(pageTitle);
        String listCaption = "Available " + functionTitle;
        page.setSelectorLabel("&" + listCaption);
        return page;
    }

    @Override
    public boolean hasPreviousPage(WizardPage page) {
        return page != typeSelectionPage;
    }

    @Override
    public WizardPage getPreviousPage(WizardPage page) {
        // Pops the current page so that peek returns the page before it. The type page is never
        // popped, because this branch returns before the pop.
        if (page == typeSelectionPage) {
            return null;
        }

        pageStack.pop();
        return pageStack.peek();
    }

    @Override
    public boolean canFinish(WizardPage page) {
        // Finishing requires the given page to be the current function page and its own
        // canContinue check to pass.
        return page == functionSelectionPage && page.canContinue();
    }

    @Override
    public void applyTo(Transformation transformation) throws WizardPageException {
        // Throws a NullPointerException if no function page was ever reached.
        MSCrmFunction function = functionSelectionPage.getSelectedEntity();
        DataStructure structure = structureGetter.getStructure(function);
        structureSetter.setStructure(transformation, structure);
    }

    @Override
    public void setOpposingStructureNature(WizardType.Nature nature) {
        // no use
    }
}
