package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.SwingWorker;

import org.alrania.integration.client.ui.interchange.core.action.InterchangeActionDictionary;

/**
 * Action that initiates deployment of the main operation.
 */
public final class DeployAction extends AbstractAction {

    private final OperationGraphController controller;
    
    /**
     * Creates an action that invokes deployment for the main operation associated
     * with the given controller.
     * 
     * @param controller  operation graph controller
     */
    public DeployAction(OperationGraphController controller) {
        super("Deploy All", getIcon());
        this.controller = controller;
    }
    
    /**
     * Runs this action by disabling it and invoking the operation graph controller's
     * deployMainOperation() method in the background. The action is re-enabled
     * when the deployment is done.
     * 
     * @param e  action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        EventQueue.invokeLater(new Runnable() {
            
            @Override
            public void run() {
                // The action is disabled before the worker starts, so a second deployment cannot
                // begin until the first one is done.
                DeployAction.this.setEnabled(false);
                new Worker().execute();
            }
        });
    }
    
    private static final Icon getIcon() {
        return InterchangeActionDictionary.DICTIONARY.getSmallIcon("action.ic.DeploySelectedObjects");
    }
    
    private final class Worker extends SwingWorker<Void, Void> {

        @Override
        protected Void doInBackground() throws Exception {
            // This runs on a background worker thread, off the event-dispatch thread.
            controller.deployMainOperation();
            return null;
        }
        
        @Override
        protected void done() {
            // done() runs on the event-dispatch thread and is called whether doInBackground
            // returned normally or threw.
            DeployAction.this.setEnabled(true);
        }
    }
}// END class DeployAction
