/*
 * Drives a two-step wizard flow: the first page picks a function type, and the second page picks a
 * saved function definition of that type. Its structure is then written onto a transformation.
 * Navigation state is kept in a stack of visited pages plus a per-type cache of selection pages,
 * so going back and forth reuses pages and their selections. The getter and setter given to the
 * constructor decide which function structure (request or response) is read and which
 * transformation side receives it. applyTo must only be called after getNextPage has produced the
 * function selection page.
 */
package org.alrania.integration.client.ui.connector.autodesk.function.txwiz;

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
import org.alrania.integration.data.connector.AutoDeskCreate;
import org.alrania.integration.data.connector.AutoDeskDelete;
import org.alrania.integration.data.connector.AutoDeskFunction;
import org.alrania.integration.data.connector.AutoDeskFunction.FunctionType;
import org.alrania.integration.data.connector.AutoDeskGet;
import org.alrania.integration.data.connector.AutoDeskUpdate;
import org.alrania.integration.data.connector.AutoDeskUpsert;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.TransformationStructureSetter;
import org.alrania.integration.data.function.FunctionStructureGetter;
import org.alrania.integration.data.structure.DataStructure;

final class AutoDeskFunctionSelectionPageChain implements TransformationStructurePageChain {

    private final TransformationWizard wizard;

    private final FunctionTypeSelectionPage typeSelectionPage;
    /**
     * Holds at most one selection page per function type. It is filled lazily in getNextPage.
     */
    private final Map<FunctionType, EntitySelectionPage<? extends AutoDeskFunction>> functionSelectionPages = Maps.newHashMap();
    /**
     * The selection page that getNextPage most recently showed. It stays null until the first
     * forward step, and applyTo and canFinish read it.
     */
    private EntitySelectionPage<? extends AutoDeskFunction> functionSelectionPage;

    /**
     * Holds the visited pages with the current one on top. The bottom is always the type page,
     * which is pushed in the constructor, so getLastPage and getPreviousPage never peek an empty
     * stack along the normal paths.
     */
    private final Stack<WizardPage> pageStack = new Stack<WizardPage>();

    private final FunctionStructureGetter<AutoDeskFunction> structureGetter;
    private final TransformationStructureSetter structureSetter;

    public AutoDeskFunctionSelectionPageChain(TransformationWizard wizard, FunctionStructureGetter<AutoDeskFunction> structureGetter, TransformationStructureSetter structureSetter) {
        this.wizard = wizard;
        this.structureGetter = structureGetter;
        this.structureSetter = structureSetter;
        typeSelectionPage = new FunctionTypeSelectionPage((Wizard) wizard);
        pageStack.push(typeSelectionPage);
    }

    @Override
    public WizardPage getFirstPage() {
        return typeSelectionPage;
    }

    @Override
    public WizardPage getLastPage() {
        // Returns the type page before the first forward step and the chosen function page after
        // it.
        return pageStack.peek();
    }

    @Override
    public boolean hasNextPage(WizardPage page) {
        // The chain has exactly two levels, so only the type page has a next page.
        return page == typeSelectionPage;
    }

    @Override
    public WizardPage getNextPage(WizardPage page) {
        // The function selection page is the end of the chain.
        if (page == functionSelectionPage) {
            return null;
        }

        assert (page == typeSelectionPage);

        FunctionType functionType = typeSelectionPage.getSelectedValue();

        // If the user goes back and picks the same type again, the cached page comes back with its
        // earlier selection intact. Switching types creates or reuses that type's own page.
        EntitySelectionPage<? extends AutoDeskFunction> selectionPage = functionSelectionPages.get(functionType);
        if (selectionPage == null) {
            selectionPage = createFunctionSelectionPage(functionType);
            functionSelectionPages.put(functionType, selectionPage);
        }

        functionSelectionPage = selectionPage;
        // Pushing here pairs with the pop in getPreviousPage, so back then next leaves the stack
        // at two entries again.
        pageStack.push(functionSelectionPage);
        return functionSelectionPage;
    }

    private EntitySelectionPage<? extends AutoDeskFunction> createFunctionSelectionPage(FunctionType functionType) {
        switch (functionType) {
        case CREATE:
            return createFunctionSelectionPage(EntityType.AutoDeskCreate, AutoDeskCreate.class);
        case UPDATE:
            return createFunctionSelectionPage(EntityType.AutoDeskUpdate, AutoDeskUpdate.class);
        case UPSERT:
            return createFunctionSelectionPage(EntityType.AutoDeskUpsert, AutoDeskUpsert.class);
        case DELETE:
            return createFunctionSelectionPage(EntityType.AutoDeskDelete, AutoDeskDelete.class);
        case GET:
            return createFunctionSelectionPage(EntityType.AutoDeskGet, AutoDeskGet.class);
        default:
            throw new RuntimeException("Unexpected function type: " + functionType);
        }
    }

    private <T extends AutoDeskFunction> EntitySelectionPage<T> createFunctionSelectionPage(EntityType type, Class<T> clazz) {
        // With article A and display name N, typeName becomes "A N Definition", the caption
        // becomes "Select A N Definition", and the selector label becomes "&Available A N
        // Definition".
        String typeName = String.format("%s %s Definition", type.getIndefiniteArticle(), type.getDisplayName());
        String caption = "Select " + typeName;

        EntitySelectionPage<T> page = new EntitySelectionPage<T>(
                wizard,
                caption,
                wizard.getEntityExplorerSupport(),
                type,
                clazz,
                null
        );

        page.setMainCaption(caption);
        page.setSelectorLabel("&Available " + typeName);

        return page;
    }

    @Override
    public boolean hasPreviousPage(WizardPage page) {
        return page != typeSelectionPage;
    }

    @Override
    public WizardPage getPreviousPage(WizardPage page) {
        if (page == typeSelectionPage) {
            return null;
        }

        // Moving back from the function page pops that page and leaves the type page on top, which
        // then becomes the current page.
        pageStack.pop();
        return pageStack.peek();
    }

    @Override
    public boolean canFinish(WizardPage page) {
        // Finishing is allowed only on the current function page, and only once that page itself
        // reports that it can continue.
        return page == functionSelectionPage && page.canContinue();
    }

    @Override
    public void applyTo(Transformation transformation) throws WizardPageException {
        // The selected function's structure is chosen by the getter (input or output) and written
        // to the side chosen by the setter.
        AutoDeskFunction function = functionSelectionPage.getSelectedEntity();
        DataStructure structure = structureGetter.getStructure(function);
        structureSetter.setStructure(transformation, structure);
    }

    @Override
    public void setOpposingStructureNature(WizardType.Nature nature) {
        // no-op
    }
}
