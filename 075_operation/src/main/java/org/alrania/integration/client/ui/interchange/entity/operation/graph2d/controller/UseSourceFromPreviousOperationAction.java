/*
 * Menu action that sets a source activity's content to SystemSource.SOURCE_FROM_PREVIOUS_OPERATION
 * through the graph controller.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.SourceActivityNode;
import org.alrania.integration.data.entity.SystemSource;
import org.alrania.integration.data.entity.operation.pipeline.MutablePipelineActivity;

public final class UseSourceFromPreviousOperationAction extends AbstractAction {

	private final OperationGraphController controller;
	private final SourceActivityNode sourceNode;

	public UseSourceFromPreviousOperationAction(OperationGraphController controller, SourceActivityNode sourceNode) {
		super("Use Source From Previous Operation"); //$NON-NLS-1$
		this.controller = controller;
		this.sourceNode = sourceNode;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The owning wrapper comes from the node's parent. The raw double cast types the activity
		// for SystemSource, so the controller receives the wrapper, the activity and the new
		// content together.
		controller.setActivityNodeContent(
				sourceNode.getParent().getDataObject(), (MutablePipelineActivity<SystemSource>) (MutablePipelineActivity) sourceNode.getDataObject(),
				SystemSource.SOURCE_FROM_PREVIOUS_OPERATION);
	}
}
