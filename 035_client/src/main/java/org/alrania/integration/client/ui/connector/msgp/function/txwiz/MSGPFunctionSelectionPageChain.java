/*
 * Two-step wizard chain: the user first picks a function type, then picks a function entity of
 * that type. A selection page is built lazily for each type and kept in a map, so choosing the
 * same type again reuses the same page object. A stack records the pages visited, which drives
 * Back and getLastPage. applyTo reads the selected function, extracts a structure with the
 * injected getter, and stores it on the transformation with the injected setter. That last step
 * needs getNextPage to have been reached from the type page at least once.
 */
package org.alrania.integration.client.ui.connector.msgp.function.txwiz;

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
import org.alrania.integration.data.connector.MSGPCreate;
import org.alrania.integration.data.connector.MSGPDelete;
import org.alrania.integration.data.connector.MSGPFunction;
import org.alrania.integration.data.connector.MSGPUpdate;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.TransformationStructureSetter;
import org.alrania.integration.data.function.FunctionStructureGetter;
import org.alrania.integration.data.structure.DataStructure;

final class MSGPFunctionSelectionPageChain implements TransformationStructurePageChain {

    /**
     * Used both as the plain Wizard for the type page and as the source of entity explorer support
     * for the selection pages.
     */
    private final TransformationWizard wizard;
    private final FunctionTypeSelectionPage typeSelectionPage;
    /**
     * Cache of selection pages, keyed by function type.
     */
    private final Map<MSGPFunction.FunctionType, EntitySelectionPage<? extends MSGPFunction>> functionSelectionPages = Maps
            .newHashMap();
    /**
     * The selection page last moved to; it is null until getNextPage runs. canFinish and applyTo
     * read it.
     */
    private EntitySelectionPage<? extends MSGPFunction> functionSelectionPage;
    /**
     * The type page always sits at the bottom. getNextPage pushes onto it and getPreviousPage pops
     * from it, so the top is the current last page.
     */
    private final Stack<WizardPage> pageStack = new Stack<WizardPage>();
    private final FunctionStructureGetter<MSGPFunction> structureGetter;
    private final TransformationStructureSetter structureSetter;

    public MSGPFunctionSelectionPageChain(TransformationWizard wizard,
            FunctionStructureGetter<MSGPFunction> structureGetter,
            TransformationStructureSetter structureSetter) {
        this.wizard = wizard;
        this.structureGetter = structureGetter;
        this.structureSetter = structureSetter;
        // The wizard must also be a Wizard, or this cast throws ClassCastException.
        typeSelectionPage = new FunctionTypeSelectionPage((Wizard) wizard);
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
        // Only the type page leads on; the selection page ends the chain.
        return page == typeSelectionPage;
    }

    @Override
    public WizardPage getNextPage(WizardPage page) {
        // Moving past the selection page yields no page.
        if (page == functionSelectionPage) {
            return null;
        }

        // The check runs only when assertions are enabled; otherwise any other page is treated as
        // the type page.
        assert (page == typeSelectionPage);

        MSGPFunction.FunctionType functionType = typeSelectionPage.getSelectedValue();
        EntitySelectionPage<? extends MSGPFunction> functionSelectionPage = functionSelectionPages.get(functionType);
        // Example: picking UPDATE the first time builds and caches an MSGPUpdate page. Going back
        // and picking UPDATE again finds it in the map, so no new page is built.
        if (functionSelectionPage == null) {
            functionSelectionPage = createFunctionSelectionPage(functionType);
            functionSelectionPages.put(functionType, functionSelectionPage);
        }
        this.functionSelectionPage = functionSelectionPage;
        pageStack.push(functionSelectionPage);
        return functionSelectionPage;
    }

    private EntitySelectionPage<? extends MSGPFunction> createFunctionSelectionPage(
            MSGPFunction.FunctionType functionType) {
        // A null selection also fails here: the map lookup returns null and switching on a null
        // enum throws NullPointerException.
        switch (functionType) {
        case CREATE:
            return createFunctionSelectionPage(EntityType.MSGPCreate, MSGPCreate.class);
        case UPDATE:
            return createFunctionSelectionPage(EntityType.MSGPUpdate, MSGPUpdate.class);
        case DELETE:
            return createFunctionSelectionPage(EntityType.MSGPDelete, MSGPDelete.class);
        default:
            // Types other than CREATE, UPDATE and DELETE cannot be selected further.
            throw new RuntimeException("Unexpected function type: " + functionType);
        }
    }

    private <T extends MSGPFunction> EntitySelectionPage<T> createFunctionSelectionPage(EntityType entityType,
            Class<T> entityClass) {
        // Example: an article "a" and display name "X" give "a X Definition". That yields the
        // caption "Select a X Definition" and the label "&Available a X Definition".
        String fullName = String.format("%s %s Definition", entityType.getIndefiniteArticle(),
                entityType.getDisplayName());
        String mainCaption = "Select " + fullName;
        EntitySelectionPage<T> page = new EntitySelectionPage<T>(wizard, mainCaption, wizard.getEntityExplorerSupport(),
                entityType, entityClass, null);
        page.setMainCaption(mainCaption);
        page.setSelectorLabel("&Available " + fullName);
        return page;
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
        // Discards the current page, which must be the top of the stack, and returns the page
        // below it.
        pageStack.pop();
        return pageStack.peek();
    }

    @Override
    public boolean canFinish(WizardPage page) {
        // Finishing is allowed only on the current selection page, and only once that page says it
        // can continue.
        return page == functionSelectionPage && page.canContinue();
    }

    @Override
    public void applyTo(Transformation transformation) throws WizardPageException {
        // Throws NullPointerException if no selection page has been reached yet.
        MSGPFunction function = functionSelectionPage.getSelectedEntity();
        DataStructure structure = structureGetter.getStructure(function);
        structureSetter.setStructure(transformation, structure);
    }

    @Override
    public void setOpposingStructureNature(WizardType.Nature nature) {
    }
}
