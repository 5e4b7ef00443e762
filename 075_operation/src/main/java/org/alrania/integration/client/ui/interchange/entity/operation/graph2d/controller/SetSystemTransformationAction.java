/*
 * Menu action that makes one fixed system transformation the content of a transformation activity
 * inside an operation wrapper, delegating the change to the graph controller.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.data.entity.SystemTransformation;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.pipeline.MutablePipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;

public final class SetSystemTransformationAction extends AbstractAction {

    private final SystemTransformation tx;
    private final OperationGraphController controller;
    private final OperationWrapper op;
    private final TransformationActivity txNode;

    public SetSystemTransformationAction(String name, SystemTransformation tx,
            OperationGraphController controller, OperationWrapper op,
            TransformationActivity txNode) {
        super(name);
        this.tx = tx;
        this.controller = controller;
        this.op = op;
        this.txNode = txNode;
        // Compared by reference: the action is enabled only when the activity currently holds a
        // different object than tx. The state is set once here and is not recomputed later.
        setEnabled(txNode.getContent() != tx);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The raw double cast lets the transformation activity be passed as a
        // MutablePipelineActivity typed for SystemTransformation, which setActivityNodeContent
        // takes together with the wrapper and the new content.
        controller.setActivityNodeContent(op, (MutablePipelineActivity<SystemTransformation>) (MutablePipelineActivity) txNode, tx);
    }
}
