/*
 * Wizard page that shows the given operations in a tree and lets the user pick one. Each selection
 * change reruns updateNavigation, which lets the wizard move on only while getSelectedOperation
 * returns a non-null operation. The page chain later reads the choice through
 * getSelectedOperation.
 */
package com.alrania.integration.client.ui.script.fcn.runop;

import com.alrania.integration.client.ui.script.fcn.TreeSelectorLayout;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.ui.entity.selector.EntityTreeSelector;
import org.alrania.integration.data.entity.Operation;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;

final class OperationSelectionPage extends AbstractWizardPage
{
    private final EntityTreeSelector<Operation> operationSelector;

    /**
     * The last step, a direct call to updateNavigation, sets the continue state from the tree's
     * initial selection before any selection event arrives.
     */
    public OperationSelectionPage(Wizard<?> wizard, List<Operation> ops)
    {
        super(wizard, "Run Operation Wizard");

        operationSelector = createSelector(ops);
        operationSelector.getSelectionSource().addSelectionListener(new SelectionListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                updateNavigation();
            }
        });
        updateNavigation();
    }

    /**
     * Builds the tree from the list: collapsed except for its root folders, with the project node
     * hidden.
     */
    private EntityTreeSelector<Operation> createSelector(List<Operation> entities)
    {
        EntityTreeSelector<Operation> selector = EntityTreeSelector.newTree(entities, Operation.class);
        selector.collapseAll();
        selector.expandRootFolders();
        selector.setProjectVisible(false);
        selector.getSelectionSource().addSelectionListener(new SelectionListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                updateNavigation();
            }
        });
        return selector;
    }

    /**
     * Null is the only value treated as no selection, and in that case the page blocks moving on.
     */
    private void updateNavigation()
    {
        setCanContinue(getSelectedOperation() != null);
    }

    @Override
    protected JPanel layoutPage()
    {
        WizardPageLayout page = WizardStyleSheet.emptyPageLayout("Select the operation to run");
        page.add(new TreeSelectorLayout(operationSelector, true), true, true);
        return page.asCenterBorderLayout();
    }

    @Override
    public void requestFocus()
    {
        // Focus is requested on the Swing event thread after events already queued have been
        // handled, not at the moment of the call.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                operationSelector.requestFocus();
            }
        });
    }

    /**
     * The result is read from the tree on every call, so it reflects the current selection.
     */
    public Operation getSelectedOperation()
    {
        return operationSelector.getSelectedEntity();
    }
}
