package com.alrania.integration.client.project.share;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.filestore.FileStoreException;
import org.alrania.application.filestore.FileStoreFile;

/**
 * Utility for transferring a {@link FileStoreFile} and all its dependencies to
 * another {@link FileStore}.
 * 
 */
class FileStoreResourceHandler {

	private final FileStore from;
	private final FileStore to;

	public FileStoreResourceHandler(FileStore from, FileStore to) {
		this.from = from;
		this.to = to;
	}
	
	/**
	 * Transfers a file and its dependencies from one file store
	 * to another.
	 * 
	 * @see FileStore#addDependency(String, String)
	 * 
	 * @param path
	 *            Path within the file store
	 * @throws FileStoreException
	 */
	public void transfer(String path) throws FileStoreException {
		// Each call gets a fresh guard, so visited paths are tracked per top-level transfer only.
		transfer(from.getFile(path), new RecursionGuard());
	}
	
	private void transfer(FileStoreFile file, RecursionGuard guard) throws FileStoreException {
		// A null file is silently skipped.
		if (file != null) {
			/*
			 * Avoid infinite recursion
			 */
			if (guard.isCyclicDependency(file)) {
				return;
			}
			to.addFile(file.getPhysicalRepresentation(), file.getPath(), null);
			List<? extends FileStoreFile> dependencies = from.getRequiredFiles(file.getPath());
			for (FileStoreFile requiredFile : dependencies) {
				// The dependency link is recorded even when the required file was already visited,
				// so shared and cyclic dependencies keep all their links.
				to.addDependency(file.getPath(), requiredFile.getPath());
				transfer(requiredFile, guard);
			}
		}
	}
	
	private static class RecursionGuard {
		
		private final Set<String> paths = new HashSet<String>();
		
		/**
		 * Records the path on first sight and returns true on every later call. Each path is
		 * therefore copied once, whether it is reached through a cycle or a shared dependency.
		 */
		public boolean isCyclicDependency(FileStoreFile file) {
			String path = file.getPath();
			if (paths.contains(path)) {
				return true;
			}
			paths.add(path);
			return false;
		}
	}
}
