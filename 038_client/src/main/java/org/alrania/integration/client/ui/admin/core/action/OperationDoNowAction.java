/*
 * Runs one selected Operation immediately through the AbstractRunOperationAction machinery. The
 * action accepts only Operation objects and picks an operation only when exactly one is active.
 * Its runner factory builds runners that submit a SubmitOperationJob through the given JobControl.
 * The action does not switch to an editor and names no page for the run.
 */
package org.alrania.integration.client.ui.admin.core.action;

import java.io.Reader;
import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.ui.operation.jobcontrol.JobControl;
import org.alrania.integration.client.ui.operation.runner.AbstractRunOperationAction;
import org.alrania.integration.client.ui.operation.runner.OperationRunner;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.client.ui.operation.runner.SubmitOperationJob;
import org.alrania.integration.data.entity.Operation;
import org.alrania.system.callback.Receiver;

public final class OperationDoNowAction extends AbstractRunOperationAction {

    private static final String ID = "admin.action.RunOperation";

    public OperationDoNowAction(ApplicationWindow appWin, JobControl jobControl) {
        super(ID, lookupName(), appWin, new OperationRunnerFactoryImpl(jobControl));
        // The tooltip comes from the same dictionary entry as the name, keyed by ID.
        putValue(Action.SHORT_DESCRIPTION, AdminActionDictionary.DICTIONARY.getToolTip(ID));
        setSwitchToEditor(false);
    }

    private static String lookupName() {
        return AdminActionDictionary.DICTIONARY.getName(ID).getRaw();
    }

    @Override
    public boolean accepts(Object obj) {
        return obj instanceof Operation;
    }

    @Override
    protected Operation getOperationToRun() {
        List<Operation> ops = getActiveObjects(Operation.class);
        // Two selected operations, or none, give null, so only a single selection yields something
        // to run.
        if (ops.size() == 1)
            return ops.get(0);
        return null;
    }

    @Override
    protected Editor getPageForObjectToRun() {
        return null;
    }

    private static class OperationRunnerFactoryImpl implements OperationRunnerFactory {

        private final JobControl jobControl;

        public OperationRunnerFactoryImpl(JobControl jc) {
            jobControl = jc;
        }

        public OperationRunner newRunner() {
            return new OperationRunner() {

                // The int argument is ignored; the job is always submitted with 1 in its place.
                public void run(Operation op, int ignore, Receiver<Long> opRunCb) {
                    new SubmitOperationJob(jobControl, op, 1, opRunCb).submit();
                }

                // Runs with source data and batch runs throw UnsupportedOperationException, so
                // these runners handle only single runs.
                public void runWithSourceData(Operation op, Reader data, Receiver<Long> opRunCb) {
                    throw new UnsupportedOperationException();
                }

                public void runAll(List<Operation> ops) {
                    throw new UnsupportedOperationException();
                }
            };
        }
    }
}
