/*
 * Shows the outcome of a project deletion only when something went wrong. If any result failed or
 * carries warnings, it builds a tree of per-project errors and warnings with a read-only detail
 * area below it. That content is shown as a blocking overlay on the Project Console page, or as a
 * dialog when no console is given. Selecting a message in the tree copies its full text into the
 * detail area. The name map is copied at construction, so later changes to the caller's map are
 * not seen.
 */
package com.alrania.integration.client.ui.admin.project;

import com.google.common.collect.Maps;
import com.alrania.integration.client.admin.project.DeleteIntegrationProjectResult;
import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import org.alrania.integration.client.ui.admin.component.project.ProjectConsolePage;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.ui.Empty;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;
import org.alrania.ui.widget.text.KongaTextArea;

final class DeleteProjectResultPresenter {

	private final ProjectConsolePage console;
	private final Map<IntegrationProjectId, String> projectNames;

	public DeleteProjectResultPresenter(ProjectConsolePage console, Map<IntegrationProjectId, String> projectNames) {
		this.console = console;
		this.projectNames = Maps.newHashMap(projectNames);
	}

	public void show(List<DeleteIntegrationProjectResult> results) {
		if (!isEverythingOk(results)) {
			Ui ui = new Ui(results);
			getInternalPresenter().present(ui);
		}
	}

	/**
	 * Returns false at the first result that failed or has at least one warning; an empty list
	 * counts as all ok, so nothing is shown for it.
	 */
	private boolean isEverythingOk(List<DeleteIntegrationProjectResult> results) {
		for (DeleteIntegrationProjectResult result : results) {
			if (!result.success() || !result.getWarnings().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	private InternalPresenter getInternalPresenter() {
		// A non-null console selects the overlay on that console's container; a null console falls
		// back to the dialog.
		return console != null ? new OverlayPresenter(console.getOverlayContainer()) : new DialogPresenter();
	}

	/**
	 * The content shown by either presenter: the tree above a four-row, sixty-column viewer,
	 * spaced 10 apart under the warnings caption. It registers itself to hear message selections
	 * from the tree.
	 */
	private class Ui implements UiProvider, SelectionListener {

		private final DeleteProjectResultTree tree;
		private final KongaTextArea messageViewer;

		public Ui(List<DeleteIntegrationProjectResult> results) {
			tree = new DeleteProjectResultTree(projectNames, results);
			tree.addMessageSelectionListener(this);

			messageViewer = KongaTextArea.viewer(Size.rows(4), Size.columns(60));
			messageViewer.setLabel(EnterpriseAdminResources.getString("DeleteProjects.Details"));
		}

		@Override
		public void decorate(UiCanvas canvas) {
			CaptionLayout.of(EnterpriseAdminResources.getString("DeleteProjects.Warnings"),
					Vertical.grid(10).of(tree, messageViewer.asUiProvider())).decorate(canvas);
		}

		@Override
		public void requestFocus() {
			tree.requestFocus();
		}

		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			// The tree's converter yields a String only for message nodes, while project nodes
			// convert to null, so only messages carry text to show here.
			String message = SelectionUtils.getSingleSelection(event.getSelection(), String.class);
			messageViewer.setText(message);
			// Moves the caret back to the start so that long messages are viewed from their
			// beginning.
			messageViewer.setCaretPosition(0);
		}
	}

	private interface InternalPresenter {

		void present(UiProvider ui);
	}

	private class DialogPresenter implements InternalPresenter {

		@Override
		public void present(UiProvider ui) {
			KongaDialog dialog = new KongaDialog(lookupOwner(),
					EnterpriseAdminResources.getString("DeleteProjects.Warnings.Title"), true);
			dialog.standardLayout(ui, KongaDialog.CLOSE_ONLY);
			dialog.manageLocation(DeleteProjectResultPresenter.class);
			dialog.setVisible(true);
		}

		/**
		 * Prefers the frame of the console's window; when there is no console, or its frame is
		 * null, it falls back to the currently active frame.
		 */
		private JFrame lookupOwner() {
			JFrame frame = null;
			if (console != null) {
				frame = console.getWindow().getFrame();
			}
			if (frame == null) {
				frame = UiUtils.getActiveFrame();
			}
			return frame;
		}
	}

	private static class OverlayPresenter implements InternalPresenter {

		private final OverlayContainer container;

		public OverlayPresenter(OverlayContainer container) {
			this.container = container;
		}

		@Override
		public void present(UiProvider ui) {
			// Wraps the content in a 10-pixel empty border, then decorates it with the title,
			// makes it blocking with only a close action, and centres it in the console's overlay
			// container.
			BorderLayoutBuilder withBorder = new BorderLayoutBuilder().center(ui).withBorder(Empty.border(10));
			OverlayDecorator decorator = new OverlayDecorator(withBorder,
					EnterpriseAdminResources.getString("DeleteProjects.Warnings.Title"));
			decorator.installOkAndCancelShortCuts();
			decorator.setBlocking(true);
			decorator.useCloseOnly();
			decorator.show(container, new OverlayCenterPositioner());
			// Focus is requested after show, which in Ui moves focus into the tree and selects its
			// first project row.
			ui.requestFocus();
		}
	}
}
