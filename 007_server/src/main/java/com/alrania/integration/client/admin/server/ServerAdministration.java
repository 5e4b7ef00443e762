/*
 * Declares administrative server operations: migrating users and groups, reading and replacing the
 * configuration file, listing log files and downloading a file by path. Each method returns
 * nothing and delivers its result through the callback argument.
 */
package com.alrania.integration.client.admin.server;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;

public interface ServerAdministration extends ServerCall {

	void migrateUsersAndGroups(List<User> users, List<Group> groups, String serverDirectory, MigrateUsersAndGroupsCallback callback);

	void viewServerConfigurationFile(ViewServerConfigurationFileCallback callback);

	void uploadServerConfigurationFile(File file, UploadServerConfigurationFileCallback callback);

	void listServerLogFiles(GetServerFileListCallback callback);

	void listPluginLogFiles(GetServerFileListCallback callback);

	/**
	 * Unlike the server and plugin listings, these two take a start and end date.
	 */
	void listDebugLogFiles(Date startDate, Date endDate, GetServerFileListCallback callback);

	void listOperationLogFiles(Date startDate, Date endDate, GetServerFileListCallback callback);

	void downloadServerFile(String serverPath, DownloadServerFileCallback callback);

}
