/*
 * Names the fixed subfolders of an integration project folder and builds their paths from that
 * folder. Each getter combines the project folder with one or two fixed names, and test data and
 * the file store root are nested under filestore. isProjectFolder is the only check that looks at
 * the disk: it reports whether a File is a directory with one of the six data-model names.
 */
package org.alrania.integration.client.project;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.alrania.io.Folder;

public final class ProjectFolders
{
	private static final String PROJECT_DATA = "Data";
	private static final String FILESTORE_ROOT = "root";
	private static final String FILESTORE = "filestore";
	public static final String TEST_DATA_ROOT = "test";
	static final String CACHE = "cache";
	public static final String SESSION_CACHE = "session";
	private static final String PERMISSIONS = "Permissions";
	private static final String SETTINGS = "settings";
	private static final String PERSIST = "persist";

	/*
	 * All folder names that belong to the data model
	 */
	private static final Set<String> FOLDER_NAMES = new HashSet<String>();
	static {
		// Only direct children of the project folder are listed; the nested root, test and session
		// names are not included.
		FOLDER_NAMES.add(PROJECT_DATA);
		FOLDER_NAMES.add(FILESTORE);
		FOLDER_NAMES.add(CACHE);
		FOLDER_NAMES.add(PERMISSIONS);
		FOLDER_NAMES.add(SETTINGS);
		FOLDER_NAMES.add(PERSIST);
	}

	public static Folder getProjectDataFolder(File projectFolder)
	{
		return new Folder(projectFolder, PROJECT_DATA);
	}

	public static File getFileStoreFolder(File projectFolder)
	{
		return new File(projectFolder, FILESTORE);
	}

	public static File getFileStoreRootFolder(File projectFolder)
	{
		// For a project folder P, this gives P/filestore/root.
		return new File(getFileStoreFolder(projectFolder), FILESTORE_ROOT);
	}

	public static Folder getCacheFolder(File projectFolder)
	{
		return new Folder(projectFolder, CACHE);
	}

	public static Folder getPermissionsFolder(File projectFolder)
	{
		return new Folder(projectFolder, PERMISSIONS);
	}

	public static Folder getSettingsFolder(File projectFolder)
	{
		return new Folder(projectFolder, SETTINGS);
	}

	public static Folder getPersistFolder(File projectFolder)
	{
		return new Folder(projectFolder, PERSIST);
	}

	public static Folder getTestDataFolder(File projectFolder)
	{
		File fileStore = getFileStoreFolder(projectFolder);
		// Test data sits inside the file store, at P/filestore/test.
		return new Folder(fileStore, TEST_DATA_ROOT);
	}

	static Folder getTestHistoryFolder(File projectFolder)
	{
		// Returns the same location as getPersistFolder.
		return getPersistFolder(projectFolder);
	}

	static boolean isProjectFolder(File fileOrFolder)
	{
		// The name must match exactly in case, so a directory called "Cache" is not recognised.
		return fileOrFolder.isDirectory() && FOLDER_NAMES.contains(fileOrFolder.getName());
	}

	public static Folder getSessionCacheRoot(File file) {
		// Built from the names cache and then session beneath the given folder.
		return new Folder(file, new String[] {CACHE, SESSION_CACHE});
	}

	private ProjectFolders()
	{
		// Do not create objects of this class
	}
}
