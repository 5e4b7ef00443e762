/*
 * Removes the single selected user from the console model, with the selection source deciding
 * which user that is. Enablement consults only the model's read-only flag, and a vetoed removal
 * shows an error alert rather than throwing.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.user.User;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.SelectionSource;

/**
 * An action for deleting the selected user.
 */
public class DeleteUserAction extends AbstractSingleObjectSelectionAction<User> {

	private final UserConsoleModel model;

	public DeleteUserAction(UserConsoleModel model, SelectionSource selectSource) {
		super(User.class, "Delete User", ClientIcons.DELETE_USER_16);
		this.model = model;
		putValue(Action.LARGE_ICON_KEY, ClientIcons.DELETE_USER_32);
		setSelectionSource(selectSource);
	}

	@Override
	protected boolean isEnabledFor(User user) {
		return !model.isReadOnly();
	}

	@Override
	protected void run(User user, ActionEvent event) {
		try {
			model.removeUser(user);
		} catch (VetoedModelChangeException e) {
			Alert.error(e.getMessage(), "Not Allowed");
		}
	}

	/**
	 * Recomputes enablement from the supplied flag: the result is true only when a selection is
	 * present and readOnly is false.
	 */
	public void setReadOnly(boolean readOnly) {
		setEnabled(!readOnly && getSelectedObject() != null);
	}
	
}
