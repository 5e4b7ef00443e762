/*
 * Accepts a drop of exactly one file or folder and turns it into either a jitterpack import or a
 * project load. getApplicableFile picks the target. A dropped file is used directly if its
 * extension is jpk or jip. For a folder it takes the first jpk file, else the first jip file, else
 * it searches subfolders depth-first. canImport and doImport share this lookup, so both make the
 * same choice, and doImport then branches on the extension of the chosen file.
 */
package org.alrania.integration.client.ui.interchange;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowFileDropHandler;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.jitterpack.ImporterFactory;
import org.alrania.integration.client.ui.jitterpack.PushedJitterPackHandler;
import org.alrania.integration.client.ui.project.loading.ProjectLoader;
import org.alrania.io.FileUtils;
import org.alrania.io.Folder;

/**
 * A special case of a window file drop handler that recognizes .jip files and
 * jitterpaks that are being dropped onto a window.
 */
public final class ProjectFileDropHandler implements WindowFileDropHandler {

	/**
	 * Extensions are written without the dot and compared in lower case; getProjectLocation relies
	 * on ".jip" being four characters long.
	 */
	private static final String PROJECT_FILE_EXTENSION = "jip";

	private static final String JITTERPACK_FILE_EXTENSION = "jpk";

	private final ApplicationWindow window;

	private final ProjectManager projectManager;

	private final ImporterFactory importerFactory;

	public ProjectFileDropHandler(
			ApplicationWindow window,
			ProjectManager projectManager,
			ImporterFactory importerFactory) {

		this.window          = window;
		this.projectManager  = projectManager;
		this.importerFactory = importerFactory;
	}

	@Override
	public boolean canImport(List<File> files) {
		return getApplicableFile(files) != null;
	}

	@Override
	public boolean doImport(List<File> files) {
		File appFile = getApplicableFile(files);
		if (appFile == null) {
			return false;
		}
		// Recomputed here because the chosen file may be a child of a dropped folder rather than
		// the dropped item itself.
		String extension = FileUtils.getExtension(appFile).toLowerCase();
		if (extension.equals(JITTERPACK_FILE_EXTENSION)) {
			return handleJitterpakDrop(appFile);
		}
		if (extension.equals(PROJECT_FILE_EXTENSION)) {
			return handleProjectFileDrop(appFile);
		}
		return false;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	private boolean handleJitterpakDrop(File appFile) {
		PushedJitterPackHandler pushedJitterPackHandler =
			new PushedJitterPackHandler(window, projectManager);
		pushedJitterPackHandler.handlePotentialJitterpack(appFile, importerFactory);
		// Reports success once the file is handed to the handler, whatever that handler then finds
		// in it.
		return true;
	}

	private boolean handleProjectFileDrop(File appFile) {
		ProjectLocation location = getProjectLocation(appFile);
		ProjectLoader loader = new ProjectLoader(projectManager);
		// The window serves as the loader's wait service while the project loads.
		loader.setWaitService(window);
		loader.loadAndDisplay(location);
		return true;
	}

	private ProjectLocation getProjectLocation(File appFile) {
		String fileName = appFile.getName();
		// Cuts the last four characters, the ".jip" suffix; for "Orders.jip" (length 10) this
		// keeps "Orders", and the location is the file's parent folder.
		String projectName = fileName.substring(0, fileName.length() - 4);
		return new ProjectLocation(projectName, appFile.getParentFile());
	}

	private static File getApplicableFile(List<File> files) {
		// A drop of zero files or of several files is rejected.
		if (files.size() != 1) {
			return null;
		}
		File file = files.get(0);
		if (file.isDirectory()) {
			return getApplicableChildFile(new Folder(file));
		}
		String extension = FileUtils.getExtension(file).toLowerCase();
		if (extension.equals(JITTERPACK_FILE_EXTENSION)) {
			return file;
		}
		if (extension.equals(PROJECT_FILE_EXTENSION)) {
			return file;
		}
		return null;
	}

	/**
	 * At each level jitterpacks take precedence over project files, and a folder's own files are
	 * checked before any subfolder. The first subfolder that yields a match wins, in the order
	 * listSubFolders returns them.
	 */
	private static File getApplicableChildFile(Folder parent) {
		File file = getChildFile(parent, JITTERPAK_FILTER);
		if (file == null) {
			file = getChildFile(parent, PROJECT_FILTER);
			if (file == null) {
				Folder[] subFolders = parent.listSubFolders();
				for (Folder folder : subFolders) {
					file = getApplicableChildFile(folder);
					if (file != null) {
						break;
					}
				}
			}
		}
		return file;
	}

	private static File getChildFile(Folder parent, FileFilter filter) {
		File[] files = parent.listFiles(filter);
		// When several files match, the first element of the returned array is taken.
		return files.length > 0 ? files[0] : null;
	}

	/**
	 * Both filters require a regular file, so a folder named with the extension never matches; the
	 * extension test ignores case.
	 */
	private static final FileFilter PROJECT_FILTER = new FileFilter() {

		@Override
		public boolean accept(File file) {
			return file.isFile() && FileUtils.getExtension(file).equalsIgnoreCase(PROJECT_FILE_EXTENSION);
		}
	};

	private static final FileFilter JITTERPAK_FILTER = new FileFilter() {

		@Override
		public boolean accept(File file) {
			return file.isFile() && FileUtils.getExtension(file).equalsIgnoreCase(JITTERPACK_FILE_EXTENSION);
		}
	};

}
