/*
 * Wires the user admin console together. setView takes the view's model, registers a model
 * listener, builds the action container and the delete-key action, and installs actions, key
 * binding, default action and context menu into the view. activate must follow setView, because it
 * registers the connection listener created there. On the event thread, activate then loads the
 * current server, derives read-only from the current user's admin flag and may start a download.
 * save applies the details panel, validates the model and submits an UploadJob. dispose undoes the
 * registrations and disposes the actions.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import com.google.common.base.Supplier;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;

import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.server.ServerConnectionListener;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ServerInformationStore;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.useradmin.UserAdmin;
import org.alrania.integration.client.ui.admin.prefs.DownloadUsersAndGroupsAutomaticallyPreference;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.Role;
import org.alrania.integration.user.User;
import org.alrania.system.Disposable;
import org.alrania.system.callback.CallbackResult;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.popup.KongaPopupMenu;

/**
 * The Alrania Server User Admin/Security Console controller.  <p>
 * <p>
 * The main responsibilities of this class is the creation of actions, initialization 
 * of the console view, and providing a configured context menu.
 * The default action for this console is also set. 
 * </p>
 * <p>
 * The console view is defined in {@link #setView(UserConsoleView)}.
 * </p>
 */
public final class UserConsoleController implements Disposable {
    private final ServerManager serverManager;
    private final UserAdmin serverApi;
	/**
	 * Kept as given and passed to UserConsoleActions in setView, which takes its own copy then.
	 */
	private final List<UserConsoleAction> optionalActions;
	
	private UserConsoleModel model;
	private UserConsoleModelListener modelListener;
	private UserConsoleView view;
	private ServerConnectionListener connectionListener;
	private UserConsoleActions actions;
	/**
	 * Read when save creates each UploadJob, so it must be set before save to apply to that
	 * upload; it stays null if never set.
	 */
	private CallbackResult successfulSaveCallback;
	private DeleteSelectionItemsAction deleteSelectedItemsAction;
	
	public UserConsoleController(ServerManager serverManager, UserAdmin serverApi) {
	    this(serverManager, serverApi, new ArrayList<UserConsoleAction>());
	}

	public UserConsoleController(
	        ServerManager serverManager,
	        UserAdmin serverApi, 
	        List<UserConsoleAction> otherActions
    ) {
        this.serverManager = serverManager;
	    this.serverApi = serverApi;
		this.optionalActions = otherActions;
	}
	
	public void setView(UserConsoleView view) {
	    this.view = view;
        model = view.getModel();
        // Kept in a field so dispose can remove the same instance.
        model.addModelListener(modelListener = new ModelListener());
        // Created here but registered only by activate, so no server events arrive between setView
        // and activate.
        connectionListener = new CurrentServerListener();
        // The action container must exist before configureView, which reads its action sets.
        actions = new UserConsoleActions(view, this, optionalActions);
        deleteSelectedItemsAction = new DeleteSelectionItemsAction(model, view.getUsersAndGroupsViewer());
	    configureView();
	}
	
	private void configureView() {
		view.setModelActions(getModelActions());
		view.setServerActions(getServerActions());
		view.setViewActions(getViewActions());
		addKeyBindings(view.getUsersAndGroupsViewer());
		view.getUsersAndGroupsViewer().setDefaultAction(new DefaultAction());
		view.getUsersAndGroupsViewer().setContextMenuProvider(new ContextMenuProvider());
	}
	
	/**
	 * Remove the listeners and dispose of the actions
	 */
	@Override
	public void dispose() {
	    // Relies on setView having run, since connectionListener, model and actions are all
	    // assigned there.
	    serverManager.removeServerConnectionListener(connectionListener);
		model.removeModelListener(modelListener);
		actions.dispose();
	}

	public UserAdmin getServerApi() {
		return serverApi;
	}
	
	public ServerInformationStore getServerInfoStore() {
		return serverManager.getServerInfoStore();
	}

	/**
	 * Register the current server listener and set up initial state
	 */
	public void activate() {
		serverManager.addServerConnectionListener(connectionListener);
		setInitialState();
	}
	
	public void setSuccessfulSaveCallback(CallbackResult callback) {
		this.successfulSaveCallback = callback;
	}

	private void setInitialState() {
		// Model updates and the optional download run on the event thread.
		UiUtils.runOnEventThread(new Runnable() {
			@Override
			public void run() {
				model.setCurrentServer(serverManager.getCurrentServerInfo());
				User user = serverManager.getCurrentUser();
				checkIfUserHasWriteAccess(user);
				
				// At activation, the preference decides whether to download; a later switch to a
				// different server downloads regardless of it (see CurrentServerListener).
				if (DownloadUsersAndGroupsAutomaticallyPreference.get()) {
					downloadUsersAndGroups();
				}
			}
		});
	}

	private void downloadUsersAndGroups() {
		ActionUtils.run(actions.getDownloadAction(), this, "download");
	}
	
	private void checkIfUserHasWriteAccess(User user) {
		// A null user leaves read-only unchanged; otherwise a non-admin makes the model read-only,
		// e.g. isAdmin false gives setReadOnly(true).
		if (user != null) {
			model.setReadOnly(!user.isAdmin());
		}
	}

	/**
	 * Apply any changes in the view to the model, validate it and upload it to the server
	 */
	public void save() throws InvalidUserDataException {
	    // Pending edits in the details panel are pushed into the model first, so validate checks
	    // them; if validate throws InvalidUserDataException, no job is submitted.
	    view.getDetailsViewer().apply();
		model.validate();
		new UploadJob(serverApi, model, successfulSaveCallback).submit();
	}

	public Action[] getServerActions() {
		return actions.getServerActions();
	}
	
	public Action[] getModelActions() {
		return actions.getModelActions();
	}
	
	public Action[] getViewActions() {
		return actions.getViewActions();
	}
	
	public void displayDetails(Role selected) {
		// A GroupMember opens its user's details, not the group's.
		if (selected instanceof User) {
			displayUser((User) selected);
		} else if (selected instanceof Group) {
			displayGroup((Group) selected);
		} else if (selected instanceof GroupMember) {
			displayUser(((GroupMember) selected).getUser());
		}
	}
	
	public void displayUser(User user) {
	    view.getDetailsViewer().displayUser(user);
	}

	public void displayGroup(Group group) {
	    view.getDetailsViewer().displayGroup(group);
	}
	
	private void addKeyBindings(UsersAndGroupsViewer viewer) {
		viewer.addKeyBinding("delete", deleteSelectedItemsAction, null);
	}
	
	/**
	 * Listen for changes to the current server, update the model and read-only state,
	 * and (if needed) autodownload.
	 */
	private class CurrentServerListener implements ServerConnectionListener {
		
		@Override
		public void serverConnectionChanged(final ServerConnectionEvent evt) {
			UiUtils.runOnEventThread(new Runnable() {
				@Override public void run() {
					// The old server is read before it is overwritten, for the comparison below.
					ServerInfo oldServer = model.getCurrentServer();
					ServerInfo newServer = evt.getServerInfo();
					model.setCurrentServer(newServer);
					
					checkReadOnly(evt);
					
					// Downloads only when the connection moved to a different server, not on every
					// event.
					if (loggedInToNewServer(oldServer, newServer)) {
						downloadUsersAndGroups();
					}
				}
				
				private void checkReadOnly(ServerConnectionEvent evt) {
					User user = evt.getUser();
					checkIfUserHasWriteAccess(user);
				}
			});
		}

		private boolean loggedInToNewServer(ServerInfo oldServer, ServerInfo newServer) {
			// A null new server gives false and a null old server gives true; two servers with the
			// same guid give false, so no download is started for them.
			if (newServer == null) return false;
			if (oldServer == null) return true;
			
			return !newServer.getGuid().equals(oldServer.getGuid());
		}
	}
	
	/**
	 * Run the default action.
	 * If the selected user object is a serverinfo or disconnected marker, download users/groups.
	 * If a user/group, show details.
	 */
	private class DefaultAction extends AbstractSingleObjectSelectionAction<Object> {

		public DefaultAction() {
			super(Object.class);
		}

		@Override
		protected void run(Object object, ActionEvent e) {
			// Server or disconnected nodes start a download with the original event, roles open
			// the details panel, and any other object does nothing.
			if (object instanceof ServerInfo || object instanceof DisconnectedMarker) {
				actions.getDownloadAction().actionPerformed(e);
			} else if (object instanceof Role) {
				displayDetails((Role) object);
			}
		}
	}
	
	/**
	 * Returns a context (popup) menu for the current selection in the users and groups viewer.
	 */
	private class ContextMenuProvider implements Supplier<JPopupMenu> {

		@Override
		public JPopupMenu get() {
			// The menu is created only when the first action arrives, so get returns null when the
			// selection has no actions.
			KongaPopupMenu menu = null;
			OrderedSelection selection = (OrderedSelection) view.getUsersAndGroupsViewer().getSelection();
			for (Action action : actions.getActionsForSelection(selection)) {
				if (menu == null) {
					menu = new KongaPopupMenu();
				}
				
				menu.add(action);
			}
			
			return menu;
		}
	}
	
	/**
	 * Listen for changes to the model that should automatically display the details panel
	 */
	private class ModelListener extends UserConsoleModelListener.Adapter {
	    
		@Override
		public void groupAdded(UserConsoleModel model, Group group) {
			// A newly added group or user is shown in the details panel at once.
			displayGroup(group);
		}
		@Override
		public void groupRemoved(UserConsoleModel model, Group group) {
			// Identity check: the panel is cleared only if the removed group is the one currently
			// shown.
			if (group == view.getDetailsViewer().getDisplayedGroup()) {
				displayGroup(null);
			}
		}
		@Override
		public void userAdded(UserConsoleModel model, User user) {
			displayUser(user);
		}
		@Override
		public void userRemoved(UserConsoleModel model, User user) {
			// Identity check: the panel is cleared only if the removed user is the one currently
			// shown.
			if (user == view.getDetailsViewer().getDisplayedUser()) {
				displayUser(null);
			}
		}
		
		@Override
		public void activeStatusChanged(UserConsoleModel model, boolean active) {
			// The details panel is cleared when the model becomes inactive; becoming active
			// changes nothing here.
			if (!active) {
                view.getDetailsViewer().clear();
            }
		}
		
		@Override
		public void readOnlyStateChanged(UserConsoleModel model, boolean readOnly) {
		    // Keeps the delete-key action's read-only state in line with the model, alongside the
		    // two menu delete actions.
		    deleteSelectedItemsAction.setReadOnly(readOnly);
		}
	}
}
