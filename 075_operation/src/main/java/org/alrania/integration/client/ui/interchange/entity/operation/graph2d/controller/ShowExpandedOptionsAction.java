/*
 * Opens the expanded options UI for one operation node, either as an overlay on the open operation
 * page or as a dialog owned by the graph's window. SUPPORTS_OVERLAY is false, so the overlay
 * branch is never taken and the dialog is always the one shown.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.ExpandedOptionsDialog;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.ExpandedOptionsOverlay;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.page.OperationPage;
import org.alrania.ui.widget.overlay.OverlayContainer;

public final class ShowExpandedOptionsAction extends AbstractAction {

	/**
	 * Compile-time switch; while it is false, actionPerformed ignores the overlay container and
	 * falls through to showInDialog.
	 */
	private static final boolean SUPPORTS_OVERLAY = false;

	private final OperationGraphController controller;
	private final OperationWrapperNode opNode;

	public ShowExpandedOptionsAction(OperationGraphController controller, OperationWrapperNode opNode) {
		super("Expanded Options..."); //$NON-NLS-1$
		this.controller = controller;
		this.opNode = opNode;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final OverlayContainer c = getOverlayContainer();
		if (SUPPORTS_OVERLAY) {
			// Even with the flag set, a null container still falls back to the dialog.
			if (c != null) {
				showInOverlay(c);
				return;
			}
		}
		showInDialog();
	}

	private OverlayContainer getOverlayContainer() {
		// Requires the page found for the controller's main operation to be an OperationPage; the
		// cast throws ClassCastException for any other page type.
		OperationPage opPage = (OperationPage) UiCompanion.of(controller.getMainOperation()).findOpenPage();
		return opPage.getOverlayContainer();
	}

	private void showInOverlay(OverlayContainer c) {
		new ExpandedOptionsOverlay(controller, opNode).show(c);
	}

	private void showInDialog() {
		new ExpandedOptionsDialog(controller.getGraph().getWindowOwner(), controller, opNode).show();
	}
}
