/*
 * Callback interface for UserConsoleModel events: data loads and removals, single user and group
 * edits, and changes to the download, upload, dirty, active and read-only flags. It extends
 * GroupMemberListener so the model can forward group membership changes through the same listener
 * list.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import java.beans.PropertyChangeEvent;

import org.alrania.integration.user.Group;
import org.alrania.integration.user.GroupMemberListener;
import org.alrania.integration.user.User;

public interface UserConsoleModelListener extends GroupMemberListener {

	/**
	 * Fired only when the server GUID changes, just before the model's data is cleared.
	 */
	void newServerConnectedTo(UserConsoleModel model);

	void newUserDataDownloaded(UserConsoleModel model);

	void allDataRemoved(UserConsoleModel model);

	void userAdded(UserConsoleModel model, User user);

	void userRemoved(UserConsoleModel model, User user);

	void groupAdded(UserConsoleModel model, Group group);

	void groupRemoved(UserConsoleModel model, Group group);

	void downloadStatusChanged(UserConsoleModel model, boolean downloading);

	void uploadStatusChanged(UserConsoleModel model, boolean uploading);

	/**
	 * Flag callbacks such as this one fire only when the value actually changes.
	 */
	void dirtyStatusChanged(UserConsoleModel model, boolean dirty);

	void activeStatusChanged(UserConsoleModel model, boolean active);

	void readOnlyStateChanged(UserConsoleModel model, boolean readOnly);

	/**
	 * Fired for each property change of any user held in the model; the model marks itself dirty
	 * right after.
	 */
	void userPropertyChanged(UserConsoleModel model, PropertyChangeEvent evt);

	void groupPropertyChanged(UserConsoleModel model, PropertyChangeEvent evt);

	/**
	 * Gives every callback an empty body so a subclass overrides only the events it needs; being
	 * abstract, it is used only through a subclass.
	 */
	abstract class Adapter implements UserConsoleModelListener {

		public void memberAdded(final Group group, final User member) {
			// Nothing
		}

		public void memberRemoved(final Group group, final User member) {
			// Nothing
		}

		public void allDataRemoved(final UserConsoleModel model) {
			// Nothing
		}

		public void downloadStatusChanged(final UserConsoleModel model, final boolean downloading) {
			// Nothing
		}

		public void uploadStatusChanged(final UserConsoleModel model, final boolean uploading) {
			// Nothing
		}

		public void dirtyStatusChanged(final UserConsoleModel model, final boolean dirty) {
			// Nothing
		}

		public void activeStatusChanged(final UserConsoleModel model, final boolean active) {
			// Nothing
		}

		public void readOnlyStateChanged(final UserConsoleModel model, final boolean readOnly) {
			// Nothing
		}

		public void userAdded(final UserConsoleModel model, final User user) {
			// Nothing
		}

		public void userRemoved(final UserConsoleModel model, final User user) {
			// Nothing
		}

		public void groupAdded(final UserConsoleModel model, final Group group) {
			// Nothing
		}

		public void groupRemoved(final UserConsoleModel model, final Group group) {
			// Nothing
		}

		public void newServerConnectedTo(final UserConsoleModel model) {
			// Nothing
		}

		public void newUserDataDownloaded(final UserConsoleModel model) {
			// Nothing
		}

		public void userPropertyChanged(
				final UserConsoleModel model, final PropertyChangeEvent evt) {
			// Nothing
		}

		public void groupPropertyChanged(
				final UserConsoleModel model, final PropertyChangeEvent evt) {
			// Nothing
		}
	}
}
