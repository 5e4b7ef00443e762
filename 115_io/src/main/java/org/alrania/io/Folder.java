package org.alrania.io;

import com.google.common.base.Charsets;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Set;

import org.alrania.lang.Arrays2;
import org.alrania.system.callback.Receiver;

/**
 * A folder on the file system, wrapping a {@link File} path.
 *
 * <p>
 * Offers folder-specific methods. If some functionality is not provided here,
 * the underlying {@link File} can be obtained with {@link #asJavaFile()}.
 *
 * <p>
 * The path does not have to denote an existing folder.
 */
public final class Folder {

	/**
	 * Static factory method to get the parent folder of the given {@link File}.
	 *
	 * @param file the file whose parent folder to get
	 * @return the parent folder of <code>file</code> or <code>null</code> if
	 *     <code>file</code> does not have a parent
	 */
	public static Folder parentOf(final File file) {
		// getParentFile() returns null both for a root and for a bare relative name with no
		// separator, so new File("logs") yields null even though the folder has a parent on disk.
		final File parent = file.getParentFile();
		if (parent == null) {
			return null;
		}
		return new Folder(parent);
	}

	/**
	 * Immediately throws a {@link NullPointerException} if given <code>null</code>.
	 */
	public static final Function<File, Folder> FILE_TO_FOLDER = new Function<File, Folder>() {
		@Override
		public Folder apply(final File file) {
			return new Folder(file);
		}
	};

	/**
	 * Immutable! Given by construction!
	 */
	private final File path;

	/**
	 * @param parentPath the parent path
	 * @param name the name of a sub-<code>Folder</code>
	 */
	public Folder(final String parentPath, final String name) {
		this(new File(parentPath, name));
	}

	/**
	 * @param parent the parent path
	 * @param name the name of a sub-<code>Folder</code>
	 */
	public Folder(final File parent, final String name) {
		this(new File(parent, name));
	}

	public Folder(final Folder parent, final String... names) {
		this(parent.asJavaFile(), names);
	}

	/**
	 * Each name is nested under the previous one, so (base, "a", "b") gives base/a/b; with no
	 * names the path is parentFile itself.
	 */
	public Folder(final File parentFile, final String... names) {
		File file = parentFile;
		for (final String name : names) {
			file = new File(file, name);
		}
		this.path = file;
	}

	/**
	 * @param path file will have this <code>String</code> as relative or absolute path and name
	 */
	public Folder(final String path) {
		this(new File(path));
	}

	/**
	 * Not intended for {@link #subFolder(String)}. That method is
	 * more handy for creating sub-<code>Folder</code>s.
	 * 
	 * @param file the path of this <code>Folder</code>
	 */
	public Folder(final File file) {
		path = Preconditions.checkNotNull(file, "path");
	}

	/**
	 * @return the path of this folder as a {@link File}
	 */
	public File asJavaFile() {
		return path;
	}

	/**
	 * @return the name of this folder; does not check if this folder exists at all
	 */
	public String getName() {
		return path.getName();
	}

	/**
	 * @return the absolute name of the file or the folder
	 */
	public String getAbsolutePath() {
		return path.getAbsolutePath();
	}

	public String getCanonicalPath() throws IOException {
		return path.getCanonicalPath();
	}

	public boolean exists() {
		return path.exists();
	}

	public boolean createOnDisk() {
		// An existing directory counts as success; if a regular file sits at this path, mkdirs()
		// returns false.
		return (path.exists() && path.isDirectory()) ? true : path.mkdirs();
	}

	/**
	 * The returned parent may be <code>null</code>. This occurs if this <code>Folder</code> is
	 * the root folder of the file system. Apart from this, if <code>Folder</code> is only a virtual
	 * <code>Folder</code>, then it dares to return a parent <code>Folder</code> that may be
	 * as virtual as this <code>Folder</code>.
	 * 
	 * @return the parent folder of this folder
	 */
	public Folder parent() {
		return parentOf(path);
	}

	/**
	 * <strong>This method does not see if some file with the given name exists!</strong>
	 * 
	 * @param file a file object (normally not null; null will throw an exception...)
	 * @return whether the given file path is in this folder
	 */
	public boolean contains(final File file) {
		// Compares File paths as given, without normalising, so "dir/x" is in "dir" but "./dir/x"
		// is not in "dir".
		return file.getParentFile().equals(path);
	}

	/**
	 * <strong>This method does not see if some file with the given name exists!</strong>
	 * 
	 * @param fileName a file name (normally not null; null will throw an exception...)
	 * @return whether the given path is in this folder
	 */
	public boolean contains(final String fileName) {
		// The parent is this path only when fileName has no separator; "sub/x" gives false.
		return contains(getFile(fileName));
	}
	
	/**
	 * Factory method. Cheap creation, does not assume something about existence or being
	 * a folder.
	 * 
	 * @param name any name (should not be blank or end with a separator)
	 * @return a sub-<code>Folder</code> of the current folder
	 */
	public Folder subFolder(final String name) {
		return new Folder(path, name);
	}

	/**
	 * Be aware of what a <code>File</code> is and what not.
	 *
	 * @param fileName the name of the file
	 * @return <code>new File(path, fileName)</code>
	 */
	public File getFile(final String fileName) {
		return new File(path, fileName);
	}

	/**
	 * Shortcut for {@link File#listFiles()}.
	 */
	public File[] listFiles() {
		final File[] files = path.listFiles();
		// File.listFiles() returns null when the path is not a directory or cannot be read; an
		// empty array lets callers loop without a null check.
		return files != null ? files : new File[0];
	}

	public File[] listFiles(final FileFilter filter) {
		final File[] files = path.listFiles(filter);
		return files != null ? files : new File[0];
	}

	public File[] listFilesRecursively(final FileFilter filter)
	{
		final List<File> files = Lists.newArrayList();
		collectFilesRecursively(this, filter, files);
		return files.toArray(new File[files.size()]);
	}

	/**
	 * Depth-first walk. The filter only decides what is collected; every subdirectory is descended
	 * into whether it passed the filter or not.
	 */
	private static void collectFilesRecursively(
			final Folder srcFolder,
			final FileFilter filter,
			final List<File> ioFiles)
	{
		final File[] files = srcFolder.listFiles();
		for (final File f : files) {
			if (filter.accept(f)) {
				ioFiles.add(f);
			}
			if (f.isDirectory()) {
				collectFilesRecursively(new Folder(f), filter, ioFiles);
			}
		}
	}
	
	
	/**
	 * Lists all non-directories directly in this folder,
	 * no recursive processing.
	 * 
	 * @return the array of files; empty if none found (or if
	 *     this path is not a directory) 
	 */
	public File[] listNonFolders() {
		return listFiles(FileUtils.ALL_FILES); /* Won't return null. */
	}

	/**
	 * Lists all sub-<code>Folder</code>s of this <code>Folder</code>.
	 *
	 * @return the array of folders; empty if none found
	 */
	public Folder[] listSubFolders() {
		// Null when the path is not a readable directory, hence the guard below.
		final File[] files = path.listFiles(FileUtils.DIRECTORIES);
		if (files == null) {
			return new Folder[0];
		}
		return Arrays2.transform(files, Folder.class, FILE_TO_FOLDER);
	}

	public boolean isEmpty() {
		// Counts any entry, subfolders included; a path that does not exist or is not a directory
		// also reports empty.
		return listFiles(FileUtils.ACCEPT_ALL).length == 0;
	}

	/**
	 *
	 * @return false if failed to delete the folder and its content
	 */
	public boolean delete() {
		// A missing folder counts as deleted, so repeated calls keep returning true.
		if (!path.exists()) {
			return true;
		}

		try {
			org.apache.commons.io.FileUtils.deleteDirectory(path);
		} catch (final IOException e) {
			return false;
		}

		return true;
	}

	/**
	 * @return all files that could not be deleted by {@link File#delete()},
	 *     empty <code>Collection</code> if no errors occurred
	 */
	public Set<File> deleteFiles(final FileFilter filter)
	{
		// Only direct entries matching the filter are deleted (process, not processRecursively);
		// deleting a non-empty directory fails and is reported here.
		final Set<File> failedFiles = Sets.newHashSet();

		final Receiver<File> worker = new Receiver<File>() {
			@Override
			public void handle(final File file) {
				final boolean success = file.delete();
				if (!success) {
					failedFiles.add(file);
				}
			}
		};

		new MatchingFilesProcessor(filter, worker).process(this);

		return failedFiles;
	}

	/**
	 * @param destination the destination of copying
	 * @throws IOException if the destination could not be created or copying failed
	 */
	public void copyTo(final Folder destination) throws IOException {
		// The destination is created first so copyDirectory always receives an existing folder;
		// the contents of this folder end up inside it.
		if (!destination.createOnDisk()) {
			throw new IOException("Could not create the destination folder " + destination);
		}
		org.apache.commons.io.FileUtils.copyDirectory(path, destination.path);
	}

	/**
	 *
	 * @param file file to be copied
	 * @throws IOException if copying failed
	 */
	public File copyFileToThisFolder(final File file) throws IOException {
		org.apache.commons.io.FileUtils.copyFileToDirectory(file, path);

		// Checks only that a file of that name exists afterwards; an older file with the same name
		// also passes.
		final File copiedFile = getFile(file.getName());
		if (!copiedFile.exists()) {
			throw new IOException("Failed to copy the file.");
		}
		return copiedFile;
	}

	// =============================================================================================
	// Write
	// =============================================================================================

	public void writeFileInUTF8(
			final String name, final String content) throws IOException
	{
		writeFile(name, content, Charsets.UTF_8);
	}
	
	public void writeFile(
			final String name,
			final String content,
			final Charset encoding)
			throws IOException
	{
		// Creates or overwrites the named file directly in this folder.
		Files.write(content, new File(path, name), encoding);
	}

	
	// =============================================================================================
	// Java stuff
	// =============================================================================================
	
	/**
	 * @param o any object
	 * @return true if the same path
	 */
	@Override
	public boolean equals(final Object o) {
		final boolean equal;
		if (o == this) {
			equal = true;
		}
		else if (o instanceof Folder) {
			final Folder other = (Folder) o;
			// Equality is plain File path equality, so "a" and "./a" are different folders.
			equal = path.equals(other.path);
		}
		else {
			equal = false;
		}
		return equal;
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	/**
	 * @return the path as <code>String</code> as returned by
	 *     <code>path.toString()</code> where <code>path</code> is
	 *     a <code>File</code> object
	 */
	@Override
	public String toString() {
		return path.toString();
	}

	/**
	 * Lists all files. Returns an empty array if no such files exist or the path
	 * does not denote a directory.
	 * 
	 * @param ioFolder the <code>File</code> denoting a folder
	 * @param filter file filter to be applied
	 * @return the array of files; no recursive processing
	 */
	public static File[] listFiles(
			final File ioFolder, final FileFilter filter)
	{
		return new Folder(ioFolder).listFiles(filter);
	}

	public Set<String> getNamesOfFilesAndFolders() {
		final Set<String> names = Sets.newHashSet();

		final File[] files = listFiles();
		for (final File f : files) {
			names.add(f.getName());
		}

		return names;
	}

	public Stats getStats() {
		return new Stats(this);
	}

	/**
	 * A snapshot taken once at construction; it does not follow later changes on disk. The
	 * starting folder itself is not counted.
	 */
	public static final class Stats {

		private int numberOfFiles;
		private int numberOfFolders;
		private long totalSizeInBytes;

		public Stats(final Folder folder) {
			processDirectory(folder.path);
		}

		private void processDirectory(final File folder)
		{
			final Folder folderWrapper = new Folder(folder);
			final File[] files = folderWrapper.listFiles();

			for (final File f : files) {
				// Subfolders at every depth are counted and descended into; sizes are summed only
				// for non-directories.
				if (f.isDirectory()) {
					numberOfFolders++;
					processDirectory(f);
				} else {
					numberOfFiles++;
					totalSizeInBytes += f.length();
				}
			}
		}

		public int getNumberOfFiles() {
			return numberOfFiles;
		}

		public int getNumberOfFolders() {
			return numberOfFolders;
		}

		public long getTotalSizeInBytes() {
			return totalSizeInBytes;
		}

		public boolean isEmpty() {
			return numberOfFiles == 0 && numberOfFolders == 0;
		}

		@Override
		public String toString() {
			return String.format("%d file(s), %d folder(s), total size: %d b",
					numberOfFiles, numberOfFolders, totalSizeInBytes);
		}

	}

}
