/*
 * Guards single-instance startup with a LockingFile named "konga_integration.lock" inside the
 * given folder.
 */
package org.alrania.integration.client.runtime.lock;

import java.io.File;
import java.util.logging.Logger;

import org.alrania.application.log.ApplicationLog;
import org.alrania.util.LockingFile;

final class FileLock implements ApplicationInstanceLock {

	private static final String FILE_NAME = "konga_integration.lock";
	private static final Logger logger = ApplicationLog.getMainLogger();

	private final File folder;

	public FileLock(File folder) {
		this.folder = folder;
	}

	/**
	 * Each call builds a new LockingFile that logs through the main application logger and returns
	 * the result of acquire. The command-line arguments are ignored.
	 */
	@Override
	public boolean lock(String[] args) {
		File lockFile = new File(folder, FILE_NAME);

		LockingFile lockingFile = new LockingFile(lockFile);
		lockingFile.setLogger(logger);

		return lockingFile.acquire();
	}

}
