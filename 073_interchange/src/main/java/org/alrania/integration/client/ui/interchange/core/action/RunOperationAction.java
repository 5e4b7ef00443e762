/*
 * Runs a single selected operation through the inherited run machinery, taking its name and
 * tooltip from the interchange action dictionary. It accepts only Operation objects. It resolves
 * both the operation to run and its editor from the active objects, yielding null whenever the
 * selection does not hold exactly one operation.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.ui.operation.runner.AbstractRunOperationAction;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.data.entity.Operation;

/**
 * Runs the selected operation.
 */
public final class RunOperationAction extends AbstractRunOperationAction {

    public static final String ID = "action.ic.RunOperation";

    public RunOperationAction(final ApplicationWindow appWin, final OperationRunnerFactory factory) {
        // lookupName is static so the dictionary name can be computed before the superclass
        // constructor runs.
        super(ID, lookupName(ID), appWin, factory);
        putValue(Action.SHORT_DESCRIPTION, InterchangeActionDictionary.DICTIONARY.getToolTip(ID));
    }

    private static String lookupName(final String actionId) {
        return InterchangeActionDictionary.DICTIONARY.getName(actionId).getRaw();
    }

    @Override
    public boolean accepts(final Object object) {
        return object instanceof Operation;
    }

    /**
     * Returns the selected operation, or <code>null</code> unless exactly one
     * operation is selected.
     */
    @Override
    protected Operation getOperationToRun() {
        List<Operation> operations = getActiveObjects(Operation.class);
        return (operations.size() != 1) ? null : operations.get(0);
    }

    @Override
    protected Editor getPageForObjectToRun() {
        Operation operation = getOperationToRun();
        // Calls getOperationToRun again, so a selection of two operations gives null here too,
        // with no editor lookup.
        return (operation == null) ? null : getEditorFor(operation);
    }
}
