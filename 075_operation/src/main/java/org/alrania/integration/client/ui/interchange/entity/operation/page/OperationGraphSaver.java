/*
 * Receives the two halves of a graph save, the flow's logic and the graph's display settings.
 * READ_ONLY accepts both calls and does nothing with them.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.page;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraph2D;
import org.alrania.integration.data.entity.operation.flow.OperationFlow;

public interface OperationGraphSaver {

    OperationGraphSaver READ_ONLY = new OperationGraphSaver() {
        public void saveGraphSettings(OperationGraph2D graph) {
        }

        public void saveGraphLogic(OperationFlow graph) {
        }
    };


    void saveGraphLogic(OperationFlow graph);

    void saveGraphSettings(OperationGraph2D graph);
}
