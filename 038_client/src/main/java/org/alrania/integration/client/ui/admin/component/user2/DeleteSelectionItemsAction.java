package org.alrania.integration.client.ui.admin.component.user2;

import java.util.List;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.Role;
import org.alrania.integration.user.User;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.selection.SelectionSource;

public final class DeleteSelectionItemsAction extends AbstractSingleTypeSelectionAction<Role> {

	private final UserConsoleModel model;
	
	/**
	 * Constructs a {@code DeleteSelectionItemsAction} that deletes/deassigns
	 * all selected roles when invoked. The action is enabled whenever the
	 * selection is non-empty and the console is not read-only.
	 * 
	 * @param model the console model
	 * @param selectionSource the source whose selection determines when the
	 *                        action is enabled and which roles to delete
	 */
	public DeleteSelectionItemsAction(
			UserConsoleModel model,
			SelectionSource selectionSource) {
		
		super(Role.class);
		
		this.model = model;
		
		ActionDecorators.DELETE.decorate(this);
		
		setSelectionSource(selectionSource);
	}

	@Override
	protected boolean isEnabledFor(Role selectedObject) {
		return !model.isReadOnly();
	}

	public void setReadOnly(boolean readOnly) {
		setEnabled(!readOnly && !getSelectedObjects().isEmpty());
	}

	/**
	 * Roles are handled one at a time; a veto on one shows an error and the loop goes on with the
	 * rest.
	 */
	protected void run(List<Role> selectedObjects) {
		for (Role role : selectedObjects)
			delete(role);
	}
	
	private void delete(Role role) {
		try {
			// Checked in this order; a role of none of these types is skipped silently. A group
			// member leaves its group rather than being deleted.
			if (role instanceof User)
				model.removeUser((User) role);
			else if (role instanceof Group)
				model.removeGroup((Group) role);
			else if (role instanceof GroupMember)
				((GroupMember) role).leaveGroup();
		} catch (VetoedModelChangeException exception) {
			Alert.error(exception.getMessage(), "Not Allowed");
		}
	}
}
