/*
 * Removes the single selected group from the user console model, with the selection source
 * deciding which group that is. The enablement check consults only the model's read-only flag. A
 * change that the model vetoes is reported to the user in an error alert instead of propagating.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.user.Group;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.SelectionSource;

/**
 * An action for deleting a group. Enabled only when the model is not read-only
 * and a group is selected.
 */
public class DeleteGroupAction extends AbstractSingleObjectSelectionAction<Group> {

	private final UserConsoleModel model;

	public DeleteGroupAction(UserConsoleModel model, SelectionSource selectSource) {
		super(Group.class, "Delete Group", ClientIcons.DELETE_GROUP_16);
		this.model = model;
		putValue(Action.LARGE_ICON_KEY, ClientIcons.DELETE_GROUP_32);
		setSelectionSource(selectSource);
	}

	@Override
	protected boolean isEnabledFor(Group selection) {
		return !model.isReadOnly();
	}

	@Override
	protected void run(Group group, ActionEvent event) {
		try {
			model.removeGroup(group);
		} catch (VetoedModelChangeException e) {
			Alert.error(e.getMessage(), "Not Allowed");
		}
	}

	/**
	 * Lets a caller recompute enablement when the read-only state changes: the action is enabled
	 * only when an object is selected and the console is writable.
	 */
	public void setReadOnly(boolean readOnly) {
		setEnabled(!readOnly && getSelectedObject() != null);
	}
	
}
