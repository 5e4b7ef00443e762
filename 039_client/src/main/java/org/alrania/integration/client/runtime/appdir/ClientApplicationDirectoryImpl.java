/*
 * Represents the client's root application directory and holds the server, project and backup
 * directory objects handed to it at construction. The root location goes to
 * DefaultApplicationDirectory, whose initialization may throw AppDirInitializationException. The
 * three child objects are stored as given and returned unchanged by the getters.
 */
package org.alrania.integration.client.runtime.appdir;

import java.io.File;

import org.alrania.application.appdir.AppDirInitializationException;
import org.alrania.application.appdir.DefaultApplicationDirectory;
import org.alrania.integration.client.project.ProjectDirectory;
import org.alrania.integration.client.project.backup.BackupDirectory;
import org.alrania.integration.client.server.ServerDirectory;

public final class ClientApplicationDirectoryImpl extends DefaultApplicationDirectory implements
		ClientApplicationDirectory {

	private final ServerDirectory serverDirectory;
	private final ProjectDirectory projectDirectory;
	private final BackupDirectory backupDirectory;

	public ClientApplicationDirectoryImpl(File location, ServerDirectory serverDirectory,
			ProjectDirectory projectDirectory, BackupDirectory backupDirectory) throws AppDirInitializationException {
		super(location);
		this.serverDirectory = serverDirectory;
		this.projectDirectory = projectDirectory;
		this.backupDirectory = backupDirectory;
	}

	@Override
	public ProjectDirectory getProjectDirectory() {
		return projectDirectory;
	}

	@Override
	public ServerDirectory getServerDirectory() {
		return serverDirectory;
	}

	@Override
	public BackupDirectory getBackupDirectory() {
		return backupDirectory;
	}

	/**
	 * Shows the root's absolute path, so logging this object prints where the application
	 * directory lives.
	 */
	@Override
	public String toString() {
		return getLocation().getAbsolutePath();
	}

}
