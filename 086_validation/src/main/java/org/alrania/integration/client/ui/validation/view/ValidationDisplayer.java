/*
 * Places the filtered tree of entities that are not valid beside a detail list, in one row with a
 * 10 pixel gap. Selecting an entity in the tree shows its compound validation result in the list
 * when that result is not VALID; otherwise the list shows the instruction text. The tree's default
 * and popup action edits the selected entity through the page displayer given to setPageDisplayer.
 */
package org.alrania.integration.client.ui.validation.view;

import org.alrania.integration.client.ui.entity.EditEntityAction;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.client.ui.validation.EntityValidationTreeDisplayer;
import org.alrania.integration.client.ui.validation.resources.ValidationUiResources;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.validation.ValidationModel;
import org.alrania.integration.data.validation.EntityCollectionValidationResult;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;

final class ValidationDisplayer implements UiProvider, Disposable {

    private ValidationModel model;

    private final Tree tree;
    private final EntityValidationTreeDisplayer problemList = new EntityValidationTreeDisplayer();

    private IntegrationEntity selectedEntity;

    private final EditEntityAction editEntityAction = new EditEntityAction();


    public ValidationDisplayer(ValidationModel model) {
        // Tree already receives the model here, so the setModel call at the end only stores the
        // field, because Tree.setModel returns early for the same model.
        tree = new Tree(model);

        tree.setDefaultAction(editEntityAction);
        tree.addSelectionListener(new TreeSelectionListenerImpl());

        problemList.setIncludeRoot(true);
        // Shows the instruction text until something is selected.
        clearProblemList();

        setModel(model);
    }


    private void clearProblemList() {
        problemList.clear(ValidationUiResources.getString("Displayer.Details.Instruction"));
    }


    public void setModel(ValidationModel model) {
        this.model = model;
        tree.setModel(model);
    }


    @Override
    public void decorate(UiCanvas canvas) {
        Grid grid = Grid.oneRow(10);
        grid.addAll(new UiProvider[] { tree, problemList });
        grid.decorate(canvas);
    }


    @Override
    public void requestFocus() {
        tree.requestFocus();
    }


    @Override
    public void dispose() {
        tree.dispose();
        // The tree stops listening to the model before this reference is dropped.
        model = null;
    }


    public void collapseTree() {
        tree.collapseAll();
    }


    public void expandTree() {
        tree.expandAll();
    }


    public IntegrationEntity getSelectedEntity() {
        return selectedEntity;
    }


    public void setPageDisplayer(EntityPageDisplayer displayer) {
        editEntityAction.setPageDisplayer(displayer);
    }


    public void addSelectionListener(SelectionListener listener) {
        tree.addSelectionListener(listener);
    }


    private class TreeSelectionListenerImpl implements SelectionListener {

        @Override
        public void selectionChanged(SelectionChangedEvent event) {
            OrderedSelection selection = (OrderedSelection) event.getSelection();
            // An empty selection clears selectedEntity. Otherwise the head is the only entry,
            // because the tree allows single selection.
            selectedEntity = (selection.isEmpty() ? null : (IntegrationEntity) selection.head());

            EntityCollectionValidationResult problems = getProblems();
            if (problems != null) {
                problemList.display(problems);
            } else {
                clearProblemList();
            }
        }


        /**
         * Returns null when nothing is selected or the entity is VALID, which makes the caller
         * show the instruction text. For example, selecting an entity whose compound state is
         * WARNING returns that result, and the list displays it.
         */
        private EntityCollectionValidationResult getProblems() {
            if (selectedEntity != null) {
                EntityCollectionValidationResult compoundValidationState =
                    model.getCompoundValidationState(selectedEntity);
                if (compoundValidationState.status() != ValidationStatus.VALID) {
                    return compoundValidationState;
                }
            }
            return null;
        }

    }

}
