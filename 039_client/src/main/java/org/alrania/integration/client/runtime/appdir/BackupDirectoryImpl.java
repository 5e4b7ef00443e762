/*
 * Models the "backup" subdirectory of the application root, with a "working" and a "projects"
 * folder beneath it. Each getter builds the subfolder path under getLocation() and passes it to
 * ReadMeGenerator before returning it.
 */
package org.alrania.integration.client.runtime.appdir;

import java.io.File;

import org.alrania.application.appdir.AppDirInitializationException;
import org.alrania.application.appdir.ApplicationDirectoryBase;
import org.alrania.application.appdir.ReadMeGenerator;
import org.alrania.integration.client.project.backup.BackupDirectory;

public final class BackupDirectoryImpl extends ApplicationDirectoryBase implements BackupDirectory {

	private static final String NAME = "backup";
	private static final String WORKING = "working";
	private static final String PERMANENT = "projects";

	public BackupDirectoryImpl(File rootLocation) throws AppDirInitializationException {
		super(rootLocation, NAME);
	}

	@Override
	public File getWorkingDirectory() {
		return createSubDir(WORKING);
	}

	@Override
	public File getPermanentBackupDirectory() {
		return createSubDir(PERMANENT);
	}

	/**
	 * Nothing is cached, so ReadMeGenerator.generate runs every time either folder is requested.
	 */
	private File createSubDir(String name) {
		File dir = new File(getLocation(), name);
		ReadMeGenerator.generate(dir);
		return dir;
	}

}
