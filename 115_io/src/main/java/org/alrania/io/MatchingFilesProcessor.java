package org.alrania.io;

import java.io.File;
import java.io.FileFilter;

import org.alrania.system.callback.Receiver;

/**
 * Passes each file of a folder that matches a filter to a
 * <code>Receiver&lt;File&gt;</code>.
 */
public final class MatchingFilesProcessor {

	private final FileFilter filter;
	private final Receiver<File> worker;

	public MatchingFilesProcessor(final Receiver<File> worker) {
		// By default every entry that ALL_FILES accepts is passed to the worker.
		this(FileUtils.ALL_FILES, worker);
	}

	/**
	 * @param filter defines which files should be processed
	 * @param worker to be run for each matching file
	 */
	public MatchingFilesProcessor(
			final FileFilter filter,
			final Receiver<File> worker) {
		this.filter = filter;
		this.worker = worker;
	}

	public void process(final Folder folder) {
		// listFiles never returns null, so a missing folder processes nothing.
		final File[] files = folder.listFiles(filter);
		for (final File file : files) {
			worker.handle(file);			
		}
	}

	/**
	 * Pre-order walk: matches in a folder are handled before its subfolders. Subfolders are always
	 * visited, whatever the filter says.
	 */
	public void processRecursively(final Folder folder) {
		/* Run first for the current Folder ... */
		process(folder);
		
		/* ... then recurse. */
		for (final Folder subFolder : folder.listSubFolders()) {
			processRecursively(subFolder);
		}
	}

}
