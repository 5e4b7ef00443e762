/*
 * Shows the options editor for an operation node and hands the result to the controller.
 * showOptions uses the overlay container of the main operation's open page when that page has one,
 * and otherwise a dialog on the application frame. Both paths build the same panel from the node's
 * data object and the controller's explorer support. Only a non-null result is passed to
 * controller.setOperationOptions.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.page.OperationPage;
import org.alrania.integration.client.ui.operation.options.OperationOptionsDialog;
import org.alrania.integration.client.ui.operation.options.OperationOptionsOverlay;
import org.alrania.integration.client.ui.operation.options.OperationOptionsPanel;
import org.alrania.integration.data.entity.operation.options.OperationOptions;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.widget.overlay.OverlayContainer;

final class OperationOptionsUiLauncher {

	private final ApplicationWindow appWin;
	private final OperationGraphController controller;

	public OperationOptionsUiLauncher(ApplicationWindow appWin, OperationGraphController controller) {
		this.appWin = appWin;
		this.controller = controller;
	}

	public void showOptions(final OperationWrapperNode node) {
		OverlayContainer overlayContainer = getOverlayContainer();
		if (overlayContainer != null) {
			showInOverlay(overlayContainer, node);
		} else {
			showInDialog(node);
		}
	}

	private OverlayContainer getOverlayContainer() {
		// Expects the open page of the main operation to be an OperationPage; a null overlay
		// container sends showOptions to the dialog path.
		return ((OperationPage) UiCompanion.of(controller.getMainOperation()).findOpenPage()).getOverlayContainer();
	}

	private void showInOverlay(OverlayContainer container, final OperationWrapperNode node) {
		Receiver<OperationOptions> callback = new Receiver<OperationOptions>() {
			@Override
			public void handle(OperationOptions options) {
				if (options != null) {
					controller.setOperationOptions(node, options);
				}
				// Focus returns to the graph whether or not the overlay produced options.
				controller.getGraph().requestFocus();
			}
		};
		OperationOptionsPanel panel = createPanel(node);
		new OperationOptionsOverlay(panel, callback).show(container);
	}

	private OperationOptionsPanel createPanel(OperationWrapperNode node) {
		return new OperationOptionsPanel(node.getDataObject(), controller.getExplorerSupport());
	}

	private void showInDialog(OperationWrapperNode node) {
		OperationOptionsPanel panel = createPanel(node);
		// Unlike the overlay path, the result comes back from show here, and graph focus is not
		// requested afterwards.
		OperationOptions options = new OperationOptionsDialog(appWin.getFrame(), panel).show();
		if (options != null) {
			controller.setOperationOptions(node, options);
		}
	}
}
