/*
 * Shows the folder option panel for a tree node and applies the chosen action when the user
 * confirms. It uses a blocking overlay when the tree mapper sits inside an overlay container and
 * an application-modal dialog otherwise. In both cases the panel is subclassed so that every
 * validity change enables or disables the OK control.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.grammar;

import java.awt.Dialog;

import org.alrania.application.ui.widget.AnimationPreference;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.ui.Empty;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.WidgetUtils;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;

public class TLNOptionViewer {
	private final TreeMapper treeMapper;
	private final TreeComponent tree;
	private final Node node;

	public TLNOptionViewer(TreeComponent tree, Node node) {
		this.tree = tree;
		this.treeMapper = tree.getTreeMapper();
		this.node = node;
	}

	public void open() {
		getDisplayer().open();
	}

	/**
	 * The overlay is preferred whenever an ancestor container exists, and the dialog is the
	 * fallback.
	 */
	private Displayer getDisplayer() {
		OverlayContainer container = WidgetUtils
				.getOverlayContainerAncestor(treeMapper);
		if (container != null)
			return new OverlayDisplayer(container);
		else
			return new DialogDisplayer();
	}

	private class OverlayDisplayer implements Displayer {

		private final OverlayContainer container;
		private TLNOptionPanel panel;
		private OverlayDecorator overlay;

		public OverlayDisplayer(OverlayContainer container) {
			this.container = container;
		}

		public void open() {
			this.panel = new TLNOptionPanel(tree, node) {

				// Keeps the overlay's OK action in step with the panel's validity after each
				// selection or edit.
				@Override
				public void setValid(boolean valid) {
					super.setValid(valid);
					updateOkState();
				}
			};
			BorderLayoutBuilder canvas = new BorderLayoutBuilder(panel).withBorder(Empty.border(10));
			overlay = new OverlayDecorator(
					canvas, "Mapping Options") {
				@Override
				protected void onOk() {
					panel.apply();
				}
			};
			overlay.setFadeIn(AnimationPreference.get());
			overlay.setAlpha(0.8f);
			overlay.useOkAndCancel();
			overlay.setBlocking(true);
			overlay.show(container, new OverlayCenterPositioner());
			// Sets the initial OK state after showing; the panel starts invalid, so OK stays
			// disabled until an option is chosen.
			updateOkState();
		}

		private void updateOkState() {
			overlay.getOkAction().setEnabled(panel.isValid());
		}
	}

	private class DialogDisplayer implements Displayer {

		private final KongaDialog dialog;
		private final TLNOptionPanel panel;

		public DialogDisplayer() {
			this.panel = new TLNOptionPanel(tree, node) {
				@Override
				public void setValid(boolean valid) {
					super.setValid(valid);
					updateOkState();
				}
			};

			this.dialog = UiProviderDialogDisplayer.createDialog(
					UiUtils.getActiveWindow(), panel,
					"Mapping Options",
					Dialog.ModalityType.APPLICATION_MODAL,
					KongaDialog.OK_CANCEL, TLNOptionViewer.class);

			// As in the overlay case, OK starts disabled until an option is picked.
			dialog.setOkButtonAsDefault();
			updateOkState();
		}

		public void open() {
			// For a modal dialog this call blocks until it closes, so the OK check below sees the
			// user's final choice.
			dialog.setVisible(true);
			if (dialog.wasOkPressed())
				panel.apply();
		}

		private void updateOkState() {
			dialog.getOKButton().setEnabled(panel.isValid());
		}
	}

	private interface Displayer {
		void open();
	}
}
