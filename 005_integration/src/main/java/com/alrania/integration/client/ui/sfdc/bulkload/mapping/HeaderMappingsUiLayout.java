/*
 * Lays out the mapping screen with the instructions on top, the connected trees in the middle and
 * a row of action buttons at the bottom. Optional update-source and update-target buttons come
 * from the controller and sit beside the left and right trees. The auto-map, import and export
 * actions also come from the controller. The map, remove and start-over actions are built here and
 * act directly on the widget.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import com.google.common.base.Optional;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.tree.AddConnectionAction;
import org.alrania.ui.widget.tree.ConnectedTrees;
import org.alrania.ui.widget.tree.DeleteAllConnectionsAction;
import org.alrania.ui.widget.tree.DeleteConnectionAction;

final class HeaderMappingsUiLayout {

	private final ConnectedTrees widget;
	private final HeaderMappingsController controller;

	public HeaderMappingsUiLayout(ConnectedTrees widget, HeaderMappingsController controller) {
		this.widget = widget;
		this.controller = controller;
	}

	public void decorate(UiCanvas canvas) {
		// The update buttons are attached to the widget before the widget is placed on the canvas.
		addUpdateSourceAndTargetButtons();
		String instructions = "Drag and drop a source header to a target field to link them, " + //
				"or select them and click the Map button.";
		JComponent bottomControls = layoutControls();
		Vertical.borderLayout(5).of(instructions, widget, bottomControls).decorate(canvas);
	}

	private void addUpdateSourceAndTargetButtons() {
		// Either update action may be absent, and then that side gets no button.
		Optional<? extends Action> updateSourceAction = controller.getUpdateSourceHeaderAction();
		if (updateSourceAction.isPresent()) {
			widget.addLeftButtons(new KongaButton(updateSourceAction.get()));
		}
		Optional<? extends Action> updateTargetAction = controller.getUpdateTargetFieldsAction();
		if (updateTargetAction.isPresent()) {
			widget.addRightButtons(new KongaButton(updateTargetAction.get()));
		}
	}

	private JComponent layoutControls() {
		Action autoMapAction = controller.getAutoMapAction();
		Action importAction = controller.getImportMappingsAction();
		Action exportAction = controller.getExportMappingsAction();
		// These three act on the widget's connections, so their changes reach the model through
		// the widget change listener in HeaderMappingsUi.
		AddConnectionAction mapAction = new AddConnectionAction("&Map", widget);
		DeleteConnectionAction unmapAction = new DeleteConnectionAction("&Remove", widget);
		DeleteAllConnectionsAction startOverAction = new DeleteAllConnectionsAction("Start &Over", widget);

		// Import and export are grouped in a grid, then placed after auto-map with a gap of 10.
		JPanel importExport = Horizontal.grid(10) //
				.of(importAction, exportAction) //
				.invisible();
		JPanel autoMap = Horizontal.box() //
				.addAllWithSpace(10, autoMapAction, importExport) //
				.invisible();
		JPanel mapping = Grid.oneRow(10) //
				.of(mapAction, unmapAction, startOverAction) //
				.invisible();

		// Glue pushes the auto-map group to the left and the map, remove and start-over buttons to
		// the right.
		return BoxBuilder.horizontal() //
				.add(autoMap) //
				.glue() //
				.add(mapping) //
				.container();
	}

}
