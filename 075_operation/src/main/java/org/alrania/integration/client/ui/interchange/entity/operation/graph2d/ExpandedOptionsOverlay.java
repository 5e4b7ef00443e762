/*
 * Shows the same ExpandedOptionsPanel as a blocking overlay inside a given container instead of a
 * separate window; OK applies the panel, and hiding the overlay disposes it.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;

public class ExpandedOptionsOverlay {
	private final ExpandedOptionsPanel panel;
	private OverlayContainer container;

	public ExpandedOptionsOverlay(OperationGraphController controller,
			OperationWrapperNode node) {

		panel = new ExpandedOptionsPanel(controller, node);
	}

	public void show(OverlayContainer container) {
		// The first container is kept and never cleared, so each instance shows its overlay at
		// most once and later calls return at once.
		if (this.container != null) {
			return;
		}
		this.container = container;

		OverlayDecorator overlay = new OverlayDecorator(panel, "Expanded Operation Options") {
			// The panel is disposed whenever the overlay is hidden.
			protected void onHidden() {
				ExpandedOptionsOverlay.this.panel.dispose();
			}
			protected void onOk() {
				ExpandedOptionsOverlay.this.panel.apply();
			}
		};
		overlay.setBlocking(true);
		overlay.useOkAndCancel();
		overlay.show(container, new OverlayCenterPositioner());
	}
}
