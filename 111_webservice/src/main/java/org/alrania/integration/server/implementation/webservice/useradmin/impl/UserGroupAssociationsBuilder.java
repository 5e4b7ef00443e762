/*
 * Links already-converted users to their groups using the membership records from a service
 * response. The constructor indexes the given users and groups by id, and build then walks each
 * group record and adds matching users to the group. The Group objects passed in are changed in
 * place. A record whose group id or user id has no match is skipped silently, so a partial
 * response never fails.
 */
package org.alrania.integration.server.implementation.webservice.useradmin.impl;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.alrania.integration.server.implementation.webservice.useradmin.client.UserGroup;
import org.alrania.integration.server.implementation.webservice.useradmin.client.UsersAndGroups;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.GroupId;
import org.alrania.integration.user.User;
import org.alrania.integration.user.UserId;

final class UserGroupAssociationsBuilder {

	/**
	 * With HashMap put, a later user or group with the same id replaces the earlier one in the
	 * index.
	 */
	private final Map<UserId, User> users = Maps.newHashMap();
	private final Map<GroupId, Group> groups = Maps.newHashMap();

	public UserGroupAssociationsBuilder(final List<User> users, final List<Group> groups) {
		for (final User user : users) {
			this.users.put(user.getId(), user);
		}
		for (final Group group : groups) {
			this.groups.put(group.getId(), group);
		}
	}

	public void build(final UsersAndGroups usersAndGroups) {
		final UserGroup[] serviceUserGroups = usersAndGroups.getUserGroups();
		for (final UserGroup serviceUserGroup : serviceUserGroups) {
			// Ids arrive as strings and are wrapped again here. A match is found only if the new
			// id equals the id stored in the map.
			final Group group = groups.get(new GroupId(serviceUserGroup.getGroupId()));
			if (group == null) {
				// Skip associations for groups that are not known
				continue;
			}

			addMembers(serviceUserGroup, group);
		}
	}

	private void addMembers(final UserGroup serviceUserGroup, final Group group) {
		// Member ids with no matching user are dropped. If an id appears twice in a record,
		// addMember is called twice.
		for (final String userId : serviceUserGroup.getUserIds()) {
			final User user = users.get(new UserId(userId));
			if (user != null) {
				group.addMember(user);
			}
		}
	}
}
