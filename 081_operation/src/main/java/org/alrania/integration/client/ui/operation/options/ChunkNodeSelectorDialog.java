/*
 * Wraps ChunkNodeSelector in a modal OK/Cancel dialog and returns the chosen loop node. The tree
 * is loaded only once the window opens. The OK button is enabled only while the selector holds an
 * accepted node, and the tree's default action presses OK. Because the dialog is modal, setVisible
 * blocks until the dialog closes, and only then is the result read.
 */
package org.alrania.integration.client.ui.operation.options;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;

public final class ChunkNodeSelectorDialog {

	/**
	 * Displays a modal dialog for selecting a loop node to use as a chunking
	 * node for an operation.
	 * 
	 * @param parent
	 *   component relative to which the dialog will be displayed
	 * @param tx
	 *   the transformation that the operation involves
	 * @param st
	 *   whether it's the source or target structure that is needed
	 * @param initialSelection
	 *   the initial selection for the chunk node
	 * @return
	 *   the loop node that the user selected, may be null
	 */
	public static CROM selectNode(
			JFrame parent, Transformation tx, SourceTarget st, String initialSelection) {
		
		ChunkNodeSelector selector = new ChunkNodeSelector(initialSelection);
		KongaDialog dialog = createDialog(parent, selector, tx, st);
		dialog.setVisible(true);
		// Any way of closing other than OK returns null, whatever node was selected.
		return dialog.wasOkPressed() ?
				selector.getSelectedNode() :
				null;
	}

	private static KongaDialog createDialog(
			JFrame parent, final ChunkNodeSelector selector, final Transformation tx,
			final SourceTarget st) {
		
		final KongaDialog dlg = new KongaDialog(parent, "Select the Chunk Node", true);
		dlg.standardLayout(selector, KongaDialog.OK_CANCEL);
		dlg.manageLocation(ChunkNodeSelectorDialog.class);

		// Loading starts on windowOpened instead of here, so the dialog appears at once, showing
		// the wait node while the structure loads.
		dlg.addWindowListener(
			new WindowAdapter() {
				@Override
				public void windowOpened(WindowEvent e) {
					selector.createStructures(tx, st);
				}
			});

		selector.addSelectionListener(
			new SelectionListener() {
				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					updateOkButton(selector, dlg);
				}
			});

		selector.setDefaultAction(
			new AbstractSelectionAction() {
				public void actionPerformed(ActionEvent event) {
					dlg.getOkActionListener().actionPerformed(event);
				}
			});

		// Called once at the start so that OK begins disabled, since no node can be selected
		// before the tree loads.
		updateOkButton(selector, dlg);
		dlg.setMinimumSize(new Dimension(400, 300));
		dlg.setOkButtonAsDefault();
		return dlg;
	}

	private static void updateOkButton(ChunkNodeSelector selector, KongaDialog dialog) {
		dialog.getOKButton().setEnabled(selector.getSelectedNode() != null);
	}

	private ChunkNodeSelectorDialog() {}
}
