/*
 * Keeps recent source files in preferences under a key built from this class and the name
 * LastSourceFile, forwarding each RecentFileStore call unchanged to a PreferencesFileStore created
 * once in the constructor. Every instance uses that same key.
 */
package org.alrania.integration.loadsource.client;

import java.io.File;

import org.alrania.ui.util.file.FileUi;
import org.alrania.ui.util.file.PreferencesFileStore;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.util.preference.PreferencesKey;

/**
 * Stores files to be reused by Test Center.
 *
 */
final class TestCenterFileStore implements RecentFileStore {

	private final RecentFileStore delegate;

	public TestCenterFileStore() {
		PreferencesKey key = new PreferencesKey(
					TestCenterFileStore.class,
					"LastSourceFile");
		delegate = new PreferencesFileStore(key, 1);
	}

	public FileUi latestFile() {
		return delegate.latestFile();
	}

	public FileUi[] recentFiles() {
		return delegate.recentFiles();
	}

	public void update(File file) {
		delegate.update(file);
	}

	public boolean remove(File file) {
		return delegate.remove(file);
	}
}
