/*
 * Shows a non-resizable dialog with the URL widget of a hosted web service operation, offered as a
 * Swing action on an operation node. The constructor rejects nodes of any other pipeline type,
 * actionPerformed hands off to showDialog on the event queue, and showDialog builds the content
 * pane from the node's activity ID before sizing, placing and showing the dialog.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.undo.UndoRedoControllers;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.HostedWebServiceOperationType;
import org.alrania.ui.Empty;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.UiUtils;

final class ViewHostedWebServiceUrlAction extends AbstractAction {

	private final OperationWrapperNode opNode;

	public ViewHostedWebServiceUrlAction(OperationWrapperNode opNode) {
		super(Strings.get("ViewHostedWebServiceUrl.Name"));
		// Guava throws IllegalArgumentException here, so the action can only be created for hosted
		// web service pipelines and callers must check the type first.
		Preconditions.checkArgument(opNode.getPipeline().getType() == HostedWebServiceOperationType.TYPE,
				"opNode must be of type HostedWebService");
		this.opNode = opNode;
		putValue(SHORT_DESCRIPTION, Strings.get("ViewHostedWebServiceUrl.ToolTip"));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Queued rather than run inline, so the dialog opens only after the current event has been
		// handled.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				showDialog();
			}
		});
	}

	private void showDialog() {
		KongaDialog dialog = new KongaDialog(UiUtils.getActiveWindow(), Strings.get("ViewHostedWebServiceUrl.Title"));
		// The content must be in place before pack, which sizes the dialog from it; showing comes
		// last, after size, resizability and location are fixed.
		createContentPane(dialog);
		dialog.enableUndoRedoForTextComponents(UndoRedoControllers.textFactory());
		dialog.pack();
		dialog.setResizable(false);
		dialog.manageLocation();
		dialog.setVisible(true);
	}

	private void createContentPane(KongaDialog dialog) {
		Operation activity = opNode.getDataObject().getActivity();

		HostedWebServiceUrlWidget widget = new HostedWebServiceUrlWidget(activity.getID());

		// Button row: copy on the left, glue pushing the close button to the right edge, and a
		// 20-pixel top gap separating the row from the widget above.
		BoxBuilder builder = BoxBuilder.horizontal();
		builder
				.add(widget.getCopyToClipboardButton())
				.glue()
				.add(dialog.createCloseButton())
				.withEmptyBorder(20, 0, 0, 0);

		BorderLayoutBuilder builder2 = new BorderLayoutBuilder();
		builder2
				.north(widget)
				.south(builder);
		builder2.withBorder(Empty.border(10));
		builder2.asContentPaneFor(dialog);

		// Focus starts in the URL widget rather than on a button.
		dialog.setFocusedComponent(widget);
	}

}
