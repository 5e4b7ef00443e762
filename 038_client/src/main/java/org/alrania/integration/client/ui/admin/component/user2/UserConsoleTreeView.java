/*
 * Tree-based implementation of UserConsoleView that owns a users-and-groups tree and a details
 * viewer for one model. When decorated, it lays them out together with the server, model and view
 * action groups through a split-buttons layout.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import javax.swing.Action;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.input.InputChangeListener;

public final class UserConsoleTreeView implements UserConsoleView {

	private final UserConsoleModel model;
	private final UsersAndGroupsViewer tree;
	private ServerItemDetailsViewer detailsViewer;

	private Action[] serverActions;
	private Action[] modelActions;
	private Action[] viewActions;

	public UserConsoleTreeView(final UserConsoleModel model) {
		this.model = model;
		tree = new UsersAndGroupsTree(model);
		detailsViewer = new StandardDetailsViewer(model);
	}

	public UserConsoleModel getModel() {
		return model;
	}

	public void dispose() {
		tree.dispose();
		detailsViewer.dispose();
	}

	public void decorate(final UiCanvas canvas) {
		// Built at decorate time from the stored action arrays, so the setters must run first or
		// the layout receives null arrays.
		final SplitButtonsLayout2 layout = new SplitButtonsLayout2(
				this, serverActions, modelActions, viewActions);
		canvas.display(layout.getUi());
	}

	public void requestFocus() {
		tree.requestFocus();
	}

	public void setDetailsViewer(final ServerItemDetailsViewer detailsViewer) {
		this.detailsViewer = detailsViewer;
	}

	public ServerItemDetailsViewer getDetailsViewer() {
		return detailsViewer;
	}

	public UsersAndGroupsViewer getUsersAndGroupsViewer() {
		return tree;
	}

	public void setModelActions(final Action[] modelActions) {
		// Cloned so later changes to the caller's array do not alter the layout.
		this.modelActions = modelActions.clone();
	}

	public void setServerActions(final Action[] serverActions) {
		this.serverActions = serverActions.clone();
	}

	public void setViewActions(final Action[] viewActions) {
		this.viewActions = viewActions.clone();
	}

	public void addChangeListener(final InputChangeListener l) {
		// Goes to the viewer current now; a viewer set later does not receive this listener.
		detailsViewer.addChangeListener(l);
	}
}
