package org.alrania.application.filestore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class replaces DocumentDeploymentFileStore for cases where no document is being deployed.
 * It does not do anything, but returns null for many methods.  Do not use this class for any
 * scenario where you specifically want to avoid using a file store.  It should only be used when
 * you would ordinarily use DocumentDeploymentFileStore and need to fill the same role, but there
 * is no document involved and therefore there is no need to worry about the File Store.
 *
 */
public final class DummyFileStore implements FileStore {

	/**
	 * Holds only a root node. No folder is created on disk, and nothing is ever added.
	 */
	private final DefaultFile rootFile;

	public DummyFileStore(File location) {
		rootFile = new DefaultFile(null, location.getAbsolutePath());
	}


	@Override
	public FileStoreFile getRoot() {
		return rootFile;
	}

	@Override
	public FileStoreFile addFile(String filePath, String fileContent, FileCollisionResolver collisionResolver) {
		// Writes nothing and returns null, so callers must accept null from every addFile
		// overload.
		return null;
	}

	@Override
	public FileStoreFile addFile(String filePath, byte[] fileContent, FileCollisionResolver collisionResolver) throws FileStoreException {
		return null;
	}

	@Override
	public FileStoreFile addFile(File file, String filePath, FileCollisionResolver collisionResolver) {
		return null;
	}

	@Override
	public FileStoreFile getFile(String filePath) {
		// Always null, because no file can be found.
		return null;
	}

	@Override
	public void addDependency(String file, String dependency) {
	}

	@Override
	public boolean deleteFile(String path) {
		// Reports success, since there is never anything to delete.
		return true;
	}

	@Override
	public void deleteAll(boolean keepRoot) {
	}

	@Override
	public List<? extends FileStoreFile> getRequiredFiles(String file) {
		// A fresh empty list, never null.
		return new ArrayList<>();
	}

	@Override
	public void copyDependencies(Map<String, String> fileNameMap) throws IOException {
	}
}
