/*
 * Implements the user administration interface by calling a remote SOAP service. Each public
 * method creates a fresh Impl, so the credentials and server info it caches belong to one request
 * and are never shared between calls. Every operation first runs getUserAdmin, which configures
 * the endpoint and fills in the user name, password hash and server info. Only then does the
 * operation call the service and report to the callback. On the way down, users, groups and
 * memberships are flattened into id-string arrays. On the way up, they are rebuilt as model
 * objects and linked by UserGroupAssociationsBuilder.
 */
package org.alrania.integration.server.implementation.webservice.useradmin.impl;

import com.google.common.collect.Lists;

import java.rmi.RemoteException;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.KnownServer;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.useradmin.GetUserInfoCallback;
import org.alrania.integration.client.server.useradmin.GetUsersAndGroupsCallback;
import org.alrania.integration.client.server.useradmin.SetUserInfoCallback;
import org.alrania.integration.client.server.useradmin.SetUsersAndGroupsCallback;
import org.alrania.integration.client.server.useradmin.UserAdmin;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.server.implementation.webservice.WebServiceMessages;
import org.alrania.integration.server.implementation.webservice.WsKeyValue;
import org.alrania.integration.server.implementation.webservice.WsKeyValuePairs;
import org.alrania.integration.server.implementation.webservice.useradmin.client.UserAdminServiceLocator;
import org.alrania.integration.server.implementation.webservice.useradmin.client.UserGroup;
import org.alrania.integration.server.implementation.webservice.useradmin.client.UsersAndGroups;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.GroupId;
import org.alrania.integration.user.User;
import org.alrania.integration.user.UserId;

public final class UserAdminWsImpl implements UserAdmin {

	/**
	 * Service name handed to the configuration when it sets up the endpoint for this service.
	 */
	private static final String SERVICE_NAME = "konga_useradmin";

	private final CppWebServiceConfiguration config;
	private final ServerManager serverManager;

	public UserAdminWsImpl(final CppWebServiceConfiguration config, final ServerManager serverManager) {
		this.config = config;
		this.serverManager = serverManager;
	}

	@Override
	public void getUsersAndGroups(final GetUsersAndGroupsCallback callback, final boolean includePasswords) {
		// A new Impl per call keeps the cached userName, password and serverInfo from leaking
		// between requests.
		new Impl(config, serverManager).getUsersAndGroups(callback, includePasswords);
	}

	@Override
	public void setUsersAndGroups(final List<User> users, final List<Group> groups, final ServerGuid serverGuid,
			final SetUsersAndGroupsCallback callback) {

		new Impl(config, serverManager).setUsersAndGroups(users, groups, serverGuid, callback);
	}

	@Override
	public void getUserInfo(final GetUserInfoCallback callback) {
		new Impl(config, serverManager).getUserInfo(callback);
	}

	@Override
	public void setUserInfo(final User user, final SetUserInfoCallback callback) {
		new Impl(config, serverManager).setUserInfo(user, callback);
	}

	private static class Impl extends CppWebServiceServerCall {

		private final ServerManager serverManager;

		/**
		 * These three fields are null until getUserAdmin succeeds, so every method must call it
		 * before reading them.
		 */
		private String userName;
		private String password;
		private ServerInfo serverInfo;

		public Impl(final CppWebServiceConfiguration configuration, final ServerManager serverManager) {
			super(configuration);
			this.serverManager = serverManager;
		}

		public void setUsersAndGroups(final List<User> users, final List<Group> groups, final ServerGuid serverGuid,
				final SetUsersAndGroupsCallback callback) {

			// RemoteException goes through convert, which is inherited. IntegrationServerException
			// is wrapped with a "Server exception:" prefix. In both cases the error goes to the
			// callback rather than being thrown.
			try {
				final org.alrania.integration.server.implementation.webservice.useradmin.client.UserAdmin service
						= getUserAdmin(callback);
				// A null service means configureWebservice declined. The method then returns
				// without calling the callback.
				if (service == null) {
					return;
				}

				// This must run after getUserAdmin, because checkServer compares against the
				// serverInfo it sets. A mismatch has already shown an error alert, so the callback
				// is only told the upload was cancelled.
				if (!checkServer(serverGuid)) {
					callback.cancelled();
					return;
				}

				final UsersAndGroups usersAndGroups = getUsersAndGroupsToUpload(users, groups);
				service.setUsersAndGroups(userName, password, usersAndGroups);

				callback.doneSettingUsersAndGroups();

			} catch (final RemoteException e) {
				callback.caught(convert(e));
			} catch (final IntegrationServerException e) {
				callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
			}
		}

		/**
		 * Only the remote call sits inside the try. The catch blocks return, so conversion and the
		 * gotUsersAndGroups call run only after the service answered.
		 */
		public void getUsersAndGroups(final GetUsersAndGroupsCallback callback, final boolean includePasswords) {
			UsersAndGroups usersAndGroups;
			try {
				final org.alrania.integration.server.implementation.webservice.useradmin.client.UserAdmin service
						= getUserAdmin(callback);
				if (service == null) {
					return;
				}

				// The service takes options as key/value strings; the boolean is sent as "1" or
				// "0".
				final WsKeyValue[] options = new WsKeyValue[] { new WsKeyValue("IncludePasswords",
						(includePasswords ? "1" : "0")) };

				usersAndGroups = service.getUsersAndGroupsWithOptions(userName, password, new WsKeyValuePairs(options));

			} catch (final RemoteException e) {
				callback.caught(convert(e));
				return;
			} catch (final IntegrationServerException e) {
				callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
				return;
			}

			// Users and groups must exist before memberships can be attached, because the builder
			// looks them up by id.
			final List<User> users = createUsers(usersAndGroups);
			final List<Group> groups = createGroups(usersAndGroups);
			addGroupMembers(usersAndGroups, users, groups);

			// serverInfo is the one cached by getUserAdmin for this request.
			callback.gotUsersAndGroups(serverInfo, users, groups);
		}

		public void getUserInfo(final GetUserInfoCallback callback) {
			try {
				final org.alrania.integration.server.implementation.webservice.useradmin.client.UserAdmin service
						= getUserAdmin(callback);
				if (service == null) {
					return;
				}

				final org.alrania.integration.server.implementation.webservice.useradmin.client.User user
						= service.getUserInfo(userName, password);

				callback.gotUserInfo(getIntegrationUser(user));

			} catch (final RemoteException e) {
				callback.caught(convert(e));
			} catch (final IntegrationServerException e) {
				callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
			}
		}

		public void setUserInfo(final User user, final SetUserInfoCallback callback) {
			// The service user is built from the model user before the endpoint is looked up. If
			// the lookup fails, this object is simply discarded.
			final org.alrania.integration.server.implementation.webservice.useradmin.client.User serviceUser =
				new org.alrania.integration.server.implementation.webservice.useradmin.client.User();

			serviceUser.setUserId(user.getId().toString());
			serviceUser.setLogin(user.getUserName());
			serviceUser.setFirstName(user.getFirstName());
			serviceUser.setLastName(user.getLastName());
			serviceUser.setEmail(user.getEmail());
			serviceUser.setPassword(user.getPasswordHash());

			try {
				final org.alrania.integration.server.implementation.webservice.useradmin.client.UserAdmin service
						= getUserAdmin(callback);
				if (service == null) {
					return;
				}

				service.setUserInfo(userName, password, serviceUser);

				// The callback gets back the caller's own User object, not one rebuilt from a
				// server response.
				callback.userInfoSet(user);

			} catch (final RemoteException e) {
				callback.caught(convert(e));
			} catch (final IntegrationServerException e) {
				callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
			}
		}

		/**
		 * The configuration writes the endpoint address into uri and decides whether to go ahead.
		 * The credentials are read only after it has agreed, and then the locator is pointed at
		 * that address.
		 */
		private org.alrania.integration.server.implementation.webservice.useradmin.client.UserAdmin getUserAdmin(
				final ServerCallback callback) throws IntegrationServerException {

			final UserAdminServiceLocator locator = new UserAdminServiceLocator();

			try {
				final StringBuilder uri = new StringBuilder();

				if (!getConfiguration().configureWebservice(locator, SERVICE_NAME, uri, callback)) {
					return null;
				}

				userName = getConfiguration().getUserName();
				password = getConfiguration().getPasswordHash();
				serverInfo = getConfiguration().getServerInfo();

				locator.setkonga_useradminEndpointAddress(uri.toString());

				return locator.getkonga_useradmin();

			} catch (final ServiceException e) {
				// ServiceException is rethrown as IntegrationServerException. The public methods
				// then catch it and wrap it once more before passing it to the callback.
				throw new IntegrationServerException("Failed to call web service: " + e.getMessage(), e);
			}
		}

		private User getIntegrationUser(
				final org.alrania.integration.server.implementation.webservice.useradmin.client.User user) {

			// The service's login string becomes the model user name, and its password field
			// becomes the password hash.
			final User integrationUser = new User(new UserId(user.getUserId()), user.getLogin());
			integrationUser.setFirstName(user.getFirstName());
			integrationUser.setLastName(user.getLastName());
			integrationUser.setEmail(user.getEmail());
			integrationUser.setPasswordHash(user.getPassword());

			return integrationUser;
		}

		private Group getIntegrationGroup(
				final org.alrania.integration.server.implementation.webservice.useradmin.client.Group group) {

			final Group integrationGroup = new Group(new GroupId(group.getGroupId()), group.getGroupName());
			integrationGroup.setDescription(group.getDescription());

			return integrationGroup;
		}

		private void addGroupMembers(final UsersAndGroups usersAndGroups, final List<User> users,
				final List<Group> groups) {

			new UserGroupAssociationsBuilder(users, groups).build(usersAndGroups);
		}

		/**
		 * getGroups() and getUsers() are iterated directly, so a null array from the service would
		 * throw NullPointerException here.
		 */
		private List<Group> createGroups(final UsersAndGroups usersAndGroups) {
			final List<Group> groups = Lists.newArrayList();
			final org.alrania.integration.server.implementation.webservice.useradmin.client.Group[] serviceGroups
					= usersAndGroups.getGroups();
			for (final org.alrania.integration.server.implementation.webservice.useradmin.client.Group group
					: serviceGroups) {

				groups.add(getIntegrationGroup(group));
			}
			return groups;
		}

		private List<User> createUsers(final UsersAndGroups usersAndGroups) {
			final List<User> users = Lists.newArrayList();
			final org.alrania.integration.server.implementation.webservice.useradmin.client.User[] serviceUsers
					= usersAndGroups.getUsers();
			for (final org.alrania.integration.server.implementation.webservice.useradmin.client.User user
					: serviceUsers) {

				users.add(getIntegrationUser(user));
			}
			return users;
		}

		/**
		 * A null expected GUID means the caller has not tied the upload to a server, so the check
		 * passes.
		 */
		private boolean checkServer(final ServerGuid expectedServerGuid) {
			if (expectedServerGuid == null) {
				return true;
			}

			if (expectedServerGuid.equals(serverInfo.getGuid())) {
				return true;
			}

			String message = WebServiceMessages.getMessage("UserAdmin.Upload.ServerMismatch");

			// When the expected server is known locally, the alert adds a hint to log in to it by
			// name. Otherwise only the mismatch message is shown.
			final KnownServer server = serverManager.getKnownServer(expectedServerGuid);
			if (server != null) {
				message += " " + WebServiceMessages.getFormattedMessage("UserAdmin.Upload.Login",
						new Object[] { server.getServerInfo().getName() });
			}

			Alert.error(message, WebServiceMessages.getMessage("Title.Error"));

			return false;
		}

		private UsersAndGroups getUsersAndGroupsToUpload(final List<User> users, final List<Group> groups) {
			final int nUsers = users.size();
			final org.alrania.integration.server.implementation.webservice.useradmin.client.User[] serviceUsers
					= new org.alrania.integration.server.implementation.webservice.useradmin.client.User[nUsers];
			for (int i = 0; i < nUsers; i++) {
				final User user = users.get(i);
				// Positional arguments in this order: id, first name, last name, user name
				// (login), password hash, email.
				serviceUsers[i] = new org.alrania.integration.server.implementation.webservice.useradmin.client.User(
						user.getId().toString(), user.getFirstName(), user.getLastName(), user.getUserName(),
						user.getPasswordHash(), user.getEmail());
			}

			final int nGroups = groups.size();
			final org.alrania.integration.server.implementation.webservice.useradmin.client.Group[] serviceGroups
					= new org.alrania.integration.server.implementation.webservice.useradmin.client.Group[nGroups];
			for (int i = 0; i < nGroups; i++) {
				final Group group = groups.get(i);
				serviceGroups[i] = new org.alrania.integration.server.implementation.webservice.useradmin.client.Group(
						group.getId().toString(), group.getName(), group.getDescription());
			}

			// Groups with no members produce no UserGroup entry at all. For example, G1 with
			// members U1 and U2 plus an empty G2 yields one entry, G1 → ["U1", "U2"], using each
			// id's toString().
			final List<GroupUsers> groupUsersList = Lists.newArrayList();
			for (final Group group : groups) {
				final List<User> members = group.getMembers();
				if (members.isEmpty()) {
					continue;
				}

				final GroupUsers groupUsers = new GroupUsers();
				groupUsers.groupId = group.getId();
				groupUsers.userIds = Lists.newArrayList();
				for (final User member : members) {
					groupUsers.userIds.add(member.getId());
				}

				groupUsersList.add(groupUsers);
			}

			// The collected ids are copied into the String arrays the service's UserGroup type
			// takes.
			final int nGroupUsers = groupUsersList.size();
			final UserGroup[] serviceUserGroups = new UserGroup[nGroupUsers];
			for (int i = 0; i < nGroupUsers; i++) {
				final GroupUsers groupUsers = groupUsersList.get(i);
				final String groupId = groupUsers.groupId.toString();
				final String[] userIds = new String[groupUsers.userIds.size()];
				for (int j = 0; j < groupUsers.userIds.size(); j++) {
					userIds[j] = groupUsers.userIds.get(j).toString();
				}
				serviceUserGroups[i] = new UserGroup(groupId, userIds);
			}

			return new UsersAndGroups(serviceUsers, serviceGroups, serviceUserGroups);
		}
	}

	/**
	 * Mutable holder used only while building the upload, pairing a group id with its member ids
	 * before they become strings.
	 */
	private static class GroupUsers {
		public GroupId groupId;
		public List<UserId> userIds;
	}
}
