/*
 * Holds the editable set of users and groups for one server in the admin console and tells
 * registered listeners about every change. Data arrives through setNewUserData, edits go through
 * the add and remove methods, and clearData empties everything when the server changes or a
 * download starts. While objects are held, the model attaches its three dispatchers to each user
 * and group, so any property or membership change is forwarded to listeners and marks the model
 * dirty. Flag setters fire their event only when the value actually changes.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.user.UserManager;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.GroupMemberListener;
import org.alrania.integration.user.ProtectedMemberException;
import org.alrania.integration.user.Role;
import org.alrania.integration.user.User;
import org.alrania.system.Disposable;
import org.alrania.util.name.NameSorter;

public final class UserConsoleModel implements Disposable {

	private final UserManager userManager;
	private ServerInfo currentServer;
	private boolean downloading;
	private boolean uploading;

	/**
	 * Replaced wholesale by setNewUserData and clearData rather than cleared, so the dispatchers
	 * must be detached from the old set before the field is reassigned.
	 */
	private Set<User> users;
	private Set<Group> groups;
	private boolean active;
	private boolean readOnly;
	private boolean dirty;

	/**
	 * Copy-on-write so a listener can add or remove listeners while being notified without
	 * breaking the notification loops below.
	 */
	private final List<UserConsoleModelListener> listeners;
	private final PropertyChangeListener userChangeDispatcher;
	private final PropertyChangeListener groupChangeDispatcher;
	private final GroupMemberListener groupMemberListenerDispatcher;
	/**
	 * Volatile so a value written on one thread is seen by readers on another; only setNewUserData
	 * writes it.
	 */
	private volatile ServerGuid idOfServerOfOrigin;

	public UserConsoleModel(final UserManager userManager) {
		this.userManager = userManager;

		users = Sets.newHashSet();
		groups = Sets.newHashSet();
		listeners = new CopyOnWriteArrayList<UserConsoleModelListener>();
		userChangeDispatcher = new UserPropertyChangeDispatcher();
		groupChangeDispatcher = new GroupPropertyChangeDispatcher();
		groupMemberListenerDispatcher = new GroupMemberListenerDispatcher();
	}

	/**
	 * Detaches the dispatchers from every held user and group so they stop calling back into this
	 * model; listeners and data stay in place.
	 */
	public void dispose() {
		stopListeningToUsers();
		stopListeningToGroups();
	}

	public UserManager getUserManager() {
		return userManager;
	}

	public ServerInfo getCurrentServer() {
		return currentServer;
	}

	public void setCurrentServer(final ServerInfo currentServer) {
		// Compares by server GUID with nulls allowed, so a different ServerInfo object with the
		// same GUID, or null replaced by null, changes nothing and keeps the data.
		if (!Objects.equal(getServerId(currentServer), getServerId(this.currentServer))) {
			this.currentServer = currentServer;

			// Listeners hear about the new server first, then clearData fires allDataRemoved and
			// resets the dirty and active flags.
			for (final UserConsoleModelListener listener : listeners) {
				listener.newServerConnectedTo(this);
			}

			clearData();
		}
	}

	public void setDownloadingInfo(final boolean downloading) {
		if (downloading != this.downloading) {
			// Starting a download empties and deactivates the model before listeners see the
			// status change; finishing a download does not reactivate it, setNewUserData does.
			if (downloading) {
				clearData();
				setActive(false);
			}

			this.downloading = downloading;
			for (final UserConsoleModelListener listener : listeners) {
				listener.downloadStatusChanged(this, downloading);
			}
		}
	}

	public void setUploadingInfo(final boolean uploading) {
		if (uploading != this.uploading) {
			this.uploading = uploading;
			for (final UserConsoleModelListener listener : listeners) {
				listener.uploadStatusChanged(this, uploading);
			}
		}
	}

	public void setReadOnly(final boolean readOnly) {
		if (readOnly != this.readOnly) {
			this.readOnly = readOnly;
			for (final UserConsoleModelListener listener : listeners) {
				listener.readOnlyStateChanged(this, readOnly);
			}
		}
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isEmpty() {
		return users.isEmpty() && groups.isEmpty();
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Private: active becomes true only in setNewUserData and false only through clearData and the
	 * start of a download.
	 */
	private void setActive(final boolean active) {
		if (this.active != active) {
			this.active = active;
			for (final UserConsoleModelListener listener : listeners) {
				listener.activeStatusChanged(this, active);
			}
		}
	}

	public void setNewUserData(
			final List<User> userList,
			final List<Group> groupList,
			final ServerGuid idOfServerOfOrigin) {
		// Old objects must be detached before the sets are replaced, otherwise edits to them would
		// still reach listeners and mark this model dirty.
		stopListeningToUsers();
		stopListeningToGroups();
		// Duplicates in the lists collapse into one entry according to equals and hashCode.
		users = Sets.newHashSet(userList);
		groups = Sets.newHashSet(groupList);
		startListeningToUsers();
		startListeningToGroups();

		// Listeners run before the origin id, dirty flag and active flag are updated, so inside
		// newUserDataDownloaded getIdOfServerOfOrigin still returns the previous value.
		for (final UserConsoleModelListener listener : listeners) {
			listener.newUserDataDownloaded(this);
		}

		this.idOfServerOfOrigin = idOfServerOfOrigin;
		// Freshly downloaded data counts as unchanged.
		setDirty(false);
		setActive(true);
	}

	public ServerGuid getIdOfServerOfOrigin() {
		return idOfServerOfOrigin;
	}

	// Users...

	public List<User> getUsers() {
		// Returns a new list on each call, sorted by name ignoring case, so callers may change it
		// without touching the model.
		final List<User> sortedUsers = Lists.newArrayList(users);
		Collections.sort(sortedUsers, NameSorter.ignoreCase());
		return sortedUsers;
	}

	public void addUser(final User user) {
		// A user already in the set is ignored: no event, no listening and no dirty flag.
		final boolean added = users.add(user);
		if (added) {
			for (final UserConsoleModelListener listener : listeners) {
				listener.userAdded(this, user);
			}

			listenToUser(user);
			setDirty(true);
		}
	}

	public void removeUser(final User user)
			throws VetoedModelChangeException {
		// The veto is checked before anything changes, so an undeletable user leaves the model
		// untouched.
		if (!user.isDeletable()) {
			throw new VetoedModelChangeException(
					"The user " + user.getName() + " cannot be deleted.");
		}

		final boolean removed = users.remove(user);
		if (removed) {
			setDirty(true);

			stopListeningToUser(user);
			for (final UserConsoleModelListener listener : listeners) {
				listener.userRemoved(this, user);
			}

			// The user is also taken out of every group; a protected membership is reported as a
			// veto carrying the exception's message.
			try {
				for (final Group group : groups) {
					group.removeMember(user);
				}
			}
			catch (final ProtectedMemberException e) {
				throw new VetoedModelChangeException(e.getMessage());
			}
		}
	}

	// Groups...

	public List<Group> getGroups() {
		final List<Group> sortedGroups = Lists.newArrayList(groups);
		Collections.sort(sortedGroups, NameSorter.ignoreCase());
		return sortedGroups;
	}

	public void addGroup(final Group group) {
		final boolean added = groups.add(group);
		if (added) {
			for (final UserConsoleModelListener listener : listeners) {
				listener.groupAdded(this, group);
			}

			listenToGroup(group);
			setDirty(true);
		}
	}

	public void removeGroup(final Group group)
			throws VetoedModelChangeException {
		if (!group.isDeletable()) {
			throw new VetoedModelChangeException(
					"The group " + group.getName() + " cannot be deleted.");
		}

		// Only the group's own listeners need detaching here; no other held object is updated.
		final boolean removed = groups.remove(group);
		if (removed) {
			stopListeningTo(group);
			for (final UserConsoleModelListener listener : listeners) {
				listener.groupRemoved(this, group);
			}

			setDirty(true);
		}
	}

	/**
	 * Detaches from the old objects before replacing both sets with empty ones; also reached on a
	 * server change and at the start of a download.
	 */
	public void clearData() {
		stopListeningToUsers();
		stopListeningToGroups();
		users = Sets.newHashSet();
		groups = Sets.newHashSet();
		for (final UserConsoleModelListener listener : listeners) {
			listener.allDataRemoved(this);
		}

		setDirty(false);
		setActive(false);
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Public so callers can mark edits or clear the flag after a save; listeners fire only on a
	 * real change.
	 */
	public void setDirty(final boolean dirty) {
		if (this.dirty != dirty) {
			this.dirty = dirty;
			for (final UserConsoleModelListener listener : listeners) {
				listener.dirtyStatusChanged(this, dirty);
			}
		}
	}

	public void addModelListener(final UserConsoleModelListener listener) {
		listeners.add(listener);
	}

	public void removeModelListener(final UserConsoleModelListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Case-insensitive check that skips the given object itself: renaming user Bob to BOB is
	 * allowed, but Bob is refused if another user is named bob.
	 */
	public boolean isUserNameAvailable(final User user, final String name) {
		return isNameAvailable(users, user, name);
	}

	public boolean isGroupNameAvailable(final Group group, final String name) {
		return isNameAvailable(groups, group, name);
	}

	/**
	 * Users and groups are checked separately, so a user and a group may share a name; the first
	 * problem found is thrown.
	 */
	public void validate() throws InvalidUserDataException {
		validateNames(users, "user");
		validateNames(groups, "group");
	}

	private static boolean isNameAvailable(
			final Iterable<? extends Role> roles,
			final Role role,
			final String name) {
		for (final Role r : roles) {
			// Identity, not equals, excludes the role being renamed.
			if (r != role && r.getName().equalsIgnoreCase(name)) {
				return false;
			}
		}

		return true;
	}

	private static void validateNames(
			final Iterable<? extends Role> roles,
			final String roleNamePrefix) throws InvalidUserDataException {
		final Set<String> existingNames = Sets.newHashSet();
		for (final Role role : roles) {
			final String name = role.getName();
			// Blank covers null, empty and whitespace-only names.
			if (StringUtils.isBlank(name)) {
				throw new InvalidUserDataException("Empty " + roleNamePrefix + " names are not allowed");
			}

			// Exact, case-sensitive match, so names differing only in case pass this check.
			if (existingNames.contains(name)) {
				throw new InvalidUserDataException("Duplicated " + roleNamePrefix + " name: " + name);
			}

			existingNames.add(name);
		}
	}

	private void startListeningToUsers() {
		for (final User user : users) {
			listenToUser(user);
		}
	}

	private void listenToUser(final User user) {
		user.addPropertyChangeListener(userChangeDispatcher);
	}

	private void stopListeningToUsers() {
		for (final User user : users) {
			stopListeningToUser(user);
		}
	}

	private void stopListeningToUser(final User user) {
		user.removePropertyChangeListener(userChangeDispatcher);
	}

	private void startListeningToGroups() {
		for (final Group group : groups) {
			listenToGroup(group);
		}
	}

	/**
	 * Groups need both listeners: one for their own properties and one for membership changes.
	 */
	private void listenToGroup(final Group group) {
		group.addPropertyChangeListener(groupChangeDispatcher);
		group.addGroupMemberListener(groupMemberListenerDispatcher);
	}

	private void stopListeningToGroups() {
		for (final Group group : groups) {
			stopListeningTo(group);
		}
	}

	private void stopListeningTo(final Group group) {
		group.removePropertyChangeListener(groupChangeDispatcher);
		group.removeGroupMemberListener(groupMemberListenerDispatcher);
	}

	/**
	 * Null-safe so setCurrentServer can compare when either server is missing.
	 */
	private static ServerGuid getServerId(final ServerInfo serverInfo) {
		return serverInfo != null ? serverInfo.getGuid() : null;
	}

	/**
	 * Forwards each property change of a held user to listeners, then marks the model dirty.
	 */
	private class UserPropertyChangeDispatcher implements PropertyChangeListener {

		public void propertyChange(final PropertyChangeEvent evt) {
			for (final UserConsoleModelListener listener : listeners) {
				listener.userPropertyChanged(UserConsoleModel.this, evt);
			}

			setDirty(true);
		}
	}

	private class GroupPropertyChangeDispatcher implements PropertyChangeListener {

		public void propertyChange(final PropertyChangeEvent evt) {
			for (final UserConsoleModelListener listener : listeners) {
				listener.groupPropertyChanged(UserConsoleModel.this, evt);
			}

			setDirty(true);
		}
	}

	/**
	 * Listeners receive membership changes through their GroupMemberListener side; each change
	 * then marks the model dirty.
	 */
	private class GroupMemberListenerDispatcher implements GroupMemberListener {

		public void memberAdded(final Group group, final User member) {
			for (final GroupMemberListener listener : listeners) {
				listener.memberAdded(group, member);
			}

			setDirty(true);
		}

		public void memberRemoved(final Group group, final User member) {
			for (final GroupMemberListener listener : listeners) {
				listener.memberRemoved(group, member);
			}

			setDirty(true);
		}
	}
}
