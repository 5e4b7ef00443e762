/*
 * Adapts a LoadSourceFileStore to the RecentFileStore interface by forwarding each call to the
 * matching delegate method, so file choosers can show, update and remove entries of the
 * load-source recent-file list.
 */
package org.alrania.integration.loadsource.client;

import java.io.File;

import org.alrania.application.filestore.FileStoreException;
import org.alrania.ui.util.file.FileUi;
import org.alrania.ui.util.file.RecentFileStore;

public final class RecentSourceDataFiles implements RecentFileStore {

	private final LoadSourceFileStore delegate;

	public RecentSourceDataFiles(LoadSourceFileStore delegate)
							throws FileStoreException {
		this.delegate = delegate;
	}

	public FileUi latestFile() {
		return delegate.getLatestFile();
	}

	public FileUi[] recentFiles() {
		return delegate.getFileList();
	}

	public boolean remove(File file) {
		return delegate.removeFile(file);
	}

	public void update(File file) {
		delegate.update(file);
	}
}
