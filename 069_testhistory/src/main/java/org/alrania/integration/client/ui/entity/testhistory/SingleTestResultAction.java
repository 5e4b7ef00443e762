/*
 * Base for actions that work on exactly one selected test result. actionPerformed and
 * handleSelectionChange both go through getSelectedTestResult, so the action runs only when the
 * selection holds a single EntityTestResult. handleSelectionChange derives the enabled state from
 * that same check.
 */
package org.alrania.integration.client.ui.entity.testhistory;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import org.alrania.integration.data.test.EntityTestResult;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.selection.IndexedSelection;

public abstract class SingleTestResultAction extends AbstractSelectionAction {

    protected SingleTestResultAction() {
    }

    public SingleTestResultAction(String name, Icon icon) {
        super(name, icon);
    }

    protected abstract void actOn(EntityTestResult selectedTestResult);

    @Override
    public final void actionPerformed(ActionEvent event) {
        EntityTestResult result = getSelectedTestResult();
        if (result != null) {
            actOn(result);
        }
    }

    protected final void handleSelectionChange() {
        boolean enabled = getSelectedTestResult() != null;
        setEnabled(enabled);
    }

    private EntityTestResult getSelectedTestResult() {
        // The cast assumes an IndexedSelection; any other kind throws ClassCastException. Two
        // selected rows, or one row of another type, give null.
        IndexedSelection selection = (IndexedSelection) getSelection();
        if (selection.size() != 1) {
            return null;
        }

        Object o = selection.head();
        return o instanceof EntityTestResult ? (EntityTestResult) o : null;
    }
}
