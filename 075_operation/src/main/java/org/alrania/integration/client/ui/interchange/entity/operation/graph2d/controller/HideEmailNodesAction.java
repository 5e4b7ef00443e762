/*
 * A toggle action that shows or hides the graph's email nodes. It keeps its selected state in the
 * graph layout rather than in the action. Clicking flips that flag and repaints. The action is
 * enabled only if the model had email nodes when the action was created.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.ui.action.ToggleAction;

public final class HideEmailNodesAction extends AbstractAction implements ToggleAction {

	private final OperationGraphController controller;

	public HideEmailNodesAction( OperationGraphController controller ) {
		super( "Hide Email Nodes" );
		this.controller = controller;
		checkEnabled();
	}

	@Override
	public boolean isSelected() {
		return controller.getGraph().getLayout().isHidingEmailNodes();
	}

	@Override
	public void setSelected( boolean selected ) {
		controller.getGraph().getLayout().setHideEmailNodes( selected );
	}

	@Override
	public void actionPerformed( ActionEvent ev ) {
		setSelected( !isSelected() );
		controller.getGraph().repaint();
	}

	private void checkEnabled() {
		setEnabled( !controller.getGraph().getModel().getEmailNodes().isEmpty() );
	}

}
