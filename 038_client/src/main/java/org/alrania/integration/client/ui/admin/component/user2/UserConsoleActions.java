/*
 * Creates the console's actions and exposes them as server, model and view sets. It also picks the
 * subset offered for a single tree selection. Server actions are download, upload and any extra
 * actions passed in; each extra action receives the controller and model at construction. The
 * model actions work on the model and the viewer's selection. A model listener passes read-only
 * changes to the two delete actions. dispose removes that listener and disposes the upload action
 * plus any extra actions that are Disposable.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.Role;
import org.alrania.integration.user.User;
import org.alrania.system.Disposable;
import org.alrania.system.DisposableCollection;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionSource;

/**
 * Overarching container for the User Admin Console actions.
 */
final class UserConsoleActions implements Disposable {

	private final UserConsoleModel model;
    /**
     * Kept so dispose can remove exactly this listener instance.
     */
    private final ModelListener modelListener;
	private final UserConsoleController controller;
	
    private final DownloadAction downloadAction;
    private final UploadAction uploadAction;
    private final ImmutableList<UserConsoleAction> additionalServerActions;
	private final AddNewUserAction addNewUserAction;
	private final AddNewGroupAction addNewGroupAction;
	private final DeleteUserAction deleteUserAction;
	private final DeleteGroupAction deleteGroupAction;
	private final RemoveGroupMemberAction removeGroupMemberAction;
	private final ViewDetailsAction viewDetailsAction;
	
	/**
	 * Holds only what this container must dispose: the upload action and the extra actions that
	 * implement Disposable.
	 */
	private final DisposableCollection disposableElements;
	
	public UserConsoleActions(
	        UserConsoleView view,
	        UserConsoleController controller, 
	        List<UserConsoleAction> additionalActions
    ) {
		this.model = view.getModel();
		model.addModelListener(modelListener = new ModelListener());
		this.controller = controller;
		this.disposableElements = new DisposableCollection();
		
		// server actions
	    this.downloadAction = new DownloadAction(model, controller.getServerApi());
	    this.uploadAction = new UploadAction(model, controller);
	    disposableElements.add(uploadAction);
	    // ImmutableList.copyOf takes a snapshot, so later changes to the caller's list do not
	    // alter the server actions.
	    this.additionalServerActions = ImmutableList.copyOf(additionalActions);
	    // Must come after the copy above, because it iterates additionalServerActions.
	    initOptionalActions();
	    
		// model actions
		this.addNewUserAction = new AddNewUserAction(model);
		this.addNewGroupAction = new AddNewGroupAction(model);
		this.deleteUserAction = new DeleteUserAction(model, view.getUsersAndGroupsViewer());
		this.deleteGroupAction = new DeleteGroupAction(model, view.getUsersAndGroupsViewer());
		this.removeGroupMemberAction = new RemoveGroupMemberAction(view.getUsersAndGroupsViewer());
		
		// view actions
		this.viewDetailsAction = new ViewDetailsAction(view.getUsersAndGroupsViewer());
	}

	private void initOptionalActions() {
	    // hand the controller and model to the additional actions, and dispose of them with this container
	    for (UserConsoleAction action : additionalServerActions) {
            action.setController(controller);
            action.setModel(model);
            
            // Extra actions that are not Disposable are configured but not disposed by this
            // container.
            if (action instanceof Disposable) {
                disposableElements.add((Disposable) action);
            }
        }
    }

    /**
	 * Remove the model listener and dispose of the disposable actions
	 */
	@Override
	public void dispose() {
	    model.removeModelListener(modelListener);
	    disposableElements.dispose();
	}
	
	public Action getDownloadAction() {
		return downloadAction;
	}
	
	public Action[] getServerActions() {
		List<Action> serverActions = Lists.newArrayList();
		serverActions.add(downloadAction);
		serverActions.add(uploadAction);
        serverActions.addAll(additionalServerActions);
		// Order is download, upload, then extras in the order given; a new array is built on every
		// call.
		return serverActions.toArray(new Action[serverActions.size()]);
	}
	
	public Action[] getModelActions() {
		// Array order is the order the view receives these actions.
		return new Action[] {
				addNewUserAction,
				deleteUserAction,
				addNewGroupAction, 
				deleteGroupAction, 
				removeGroupMemberAction
		};
	}
	
	public Action[] getViewActions() {
		return new Action[] {
				viewDetailsAction
		};
	}

	public Action[] getActionsForSelection(OrderedSelection selection) {
		List<Action> actions = Lists.newArrayList();
		// Only a single selection yields actions; an empty or multiple selection returns an empty
		// array, which makes ContextMenuProvider return no menu.
		if (selection.size() == 1) {
			Object selected = selection.head();
			// The first matching type wins: a ServerInfo gets every server action including
			// extras, while a DisconnectedMarker gets only download.
			if (selected instanceof ServerInfo) {
				Collections.addAll(actions, getServerActions());
			} else if (selected instanceof DisconnectedMarker) {
			    actions.add(downloadAction);
			} else if (selected instanceof UserRoot) {
				actions.add(addNewUserAction);
			} else if (selected instanceof User) {
				actions.add(viewDetailsAction);
				actions.add(deleteUserAction);
			} else if (selected instanceof GroupRoot) {
				actions.add(addNewGroupAction);
			} else if (selected instanceof Group) {
				actions.add(viewDetailsAction);
				actions.add(deleteGroupAction);
			} else if (selected instanceof GroupMember) {
				actions.add(removeGroupMemberAction);
			}
		} else if (selection.size() > 1) {
		}
		
		return actions.toArray(new Action[actions.size()]);
	}
	
	private class ModelListener extends UserConsoleModelListener.Adapter {
	    
		@Override
		public void readOnlyStateChanged(UserConsoleModel model, boolean readOnly) {
		    // Only the two delete actions follow read-only here; the controller's delete-key
		    // action is updated by the controller's own model listener.
		    deleteUserAction.setReadOnly(readOnly);
		    deleteGroupAction.setReadOnly(readOnly);
		}
	}
	
	private class ViewDetailsAction extends AbstractSingleObjectSelectionAction<Role> {

		public ViewDetailsAction(SelectionSource source) {
			// Typed to Role, so it applies to a single selected Role.
			super(Role.class, "View Details", CommonIcons.VIEW_DETAILS_16);
			putValue(LARGE_ICON_KEY, CommonIcons.VIEW_DETAILS_32);
			putValue(SHORT_DESCRIPTION, "View/Update the details of the selected user or group");
			setSelectionSource(source);
		}

		@Override
		protected void run(Role role, ActionEvent e) {
			controller.displayDetails(role);
		}
		
		@Override
		protected boolean isEnabledFor(Role object) {
			// The tooltip names the selection; for example, a user named "admin" gives View/Update
			// the details of "admin", before the usual enable check runs.
			putValue(SHORT_DESCRIPTION, "View/Update the details of \"" + object.getName() + "\"");
			return super.isEnabledFor(object);
		}
		
		@Override
		protected void onInvalidSelection() {
			// Restores the generic tooltip when the selection is not a single Role.
			putValue(SHORT_DESCRIPTION, "View/Update the details of the selected user or group");
		}
	}
}
