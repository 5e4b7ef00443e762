/*
 * Extends the generic application directory with access to the three client-specific areas: the
 * server, project and backup directories.
 */
package org.alrania.integration.client.runtime.appdir;

import org.alrania.application.appdir.ApplicationDirectory;
import org.alrania.integration.client.project.ProjectDirectory;
import org.alrania.integration.client.project.backup.BackupDirectory;
import org.alrania.integration.client.server.ServerDirectory;

public interface ClientApplicationDirectory extends ApplicationDirectory {

	ServerDirectory getServerDirectory();

	ProjectDirectory getProjectDirectory();

	BackupDirectory getBackupDirectory();

}
