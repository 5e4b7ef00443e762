/*
 * Once a new operation has been created, looks up its wrapper node in the graph model and
 * schedules a delayed job, with the delay value 100, that starts renaming that node if the
 * automatic rename preference is on.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.prefs.AutomaticRenamePreference;
import org.alrania.integration.data.entity.Operation;
import org.alrania.ui.DelayedJob;

public final class NewOperationProcessor {

    private final OperationGraphController controller;

    public NewOperationProcessor(OperationGraphController controller) {
        this.controller = controller;
    }

    public void process(Operation newOperation) {
        // The node is looked up now, at process time, and the job holds on to that node instance.
        renameNode(controller.getGraph().getModel().getOperationNode(newOperation));
    }

    private void renameNode(final OperationWrapperNode opNode) {
        DelayedJob.createAndSchedule(100, new Runnable() {
            public void run() {
                // The preference is read when the job runs, not when it is scheduled, so a change
                // made in between still takes effect.
                if (AutomaticRenamePreference.INSTANCE.get()) {
                    controller.renameNode(opNode);
                }
            }
        });
    }
}
