/*
 * Keeps an integration project's metadata as a java.util.Properties set that is stored in a .jip
 * file in the project's parent folder. Instances come only from the two factories.
 * createForNewProject sets the creating version and the access time in memory.
 * createForExistingProject loads the file, fills in any missing companion file names and writes
 * the file back at once without refreshing the save fields. update copies a project's fields into
 * the properties, save writes them with a new modified time, saved-in version, edition and
 * required version, and applyToLoadedProject copies stored values back onto a project.
 */
package org.alrania.integration.client.project;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import org.alrania.application.VersionFactory;
import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.info.ClientEdition;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.info.ProductNames;
import org.alrania.integration.client.info.Versions;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.data.project.DownloadInfo;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.io.FileUtils;
import org.alrania.io.Folder;
import org.alrania.system.ArgCheck;
import org.alrania.system.EnumWithIdLookup;
import org.alrania.util.properties.PropertiesReader;
import org.alrania.util.version.IllegalVersionException;
import org.alrania.util.version.Version;

/**
 * The Integration project file.
 *
 */
public final class ProjectFile {
	public static final String FILE_EXTENSION = ".jip";

	/**
	 * Accepts regular files whose extension, as returned by FileUtils.getExtension, equals
	 * FILE_EXTENSION; unlike Filter.isProjectFile, the name is not lower-cased first.
	 */
	public static final FileFilter FILE_FILTER = new FileFilter() {
		@Override
		public boolean accept(File file) {
			return file.isFile() && FILE_EXTENSION.equals(FileUtils.getExtension(file, true));
		}
	};

	private static final String FILE_DESCRIPTION = ProductNames.COMPANY + " Integration Project";

	/**
	 * These key strings are what the .jip file stores, so renaming one leaves the value under the
	 * old key in existing files unread.
	 */
	public static final String CREATED_WITH_VERSION = "client-version";
	public static final String SAVED_IN_VERSION = "saved-version";
	public static final String SAVED_IN_EDITION = "saved-edition";
	public static final String REQUIRES_VERSION = "requires_version";
	public static final String PROJECT_ID = "project-id";

	/**
	 * The values under these keys are the project name plus the suffix given in
	 * DEFAULT_PROPERTIES; for example, a project named Orders gets structure-file=Orders.xml and
	 * deleted-file=Orders_deleted.xml.
	 */
	public static final String STRUCTURE_INFO = "structure-file";
	public static final String DELETED_INFO = "deleted-file";
	public static final String UI_STATE_INFO = "uistate-file";

	public static final String HAS_BEEN_DEPLOYED = "deployed";
	public static final String DEPLOY_DIRTY = "deploy-dirty";

	public static final String CREATED = "created";
	public static final String ACCESSED = "accessed";
	public static final String MODIFIED = "modified";

	public static final String DOWNLADED_FROM = "downloaded-from";
	public static final String DOWNLADED_AT = "downloaded-at";

	public static final String DESCRIPTION = "description";
	public static final String JITTERPACK_COMMENT = "jitterpack-comment";
	public static final String DEPLOYABLE = "deployable";

	public static final String PIPELINE_PLUGIN_INFO = "pipeline-plugin-file";

	/**
	 * Each entry pairs a key with a suffix that is appended to the project name;
	 * setDefaultProperties overwrites all four, while checkDefaultProperties fills only keys that
	 * are absent.
	 */
	private static final DefaultProperty[] DEFAULT_PROPERTIES = {
		new DefaultProperty(STRUCTURE_INFO, ".xml"),
		new DefaultProperty(DELETED_INFO, "_deleted.xml"),
		new DefaultProperty(UI_STATE_INFO, "_ui.xml"),
		new DefaultProperty(PIPELINE_PLUGIN_INFO, "_pipeline_plugins.xml"),
	};

	/**
	 * Reads projectName from the outer instance each time it is called, so after setNewName the
	 * same entry produces names built from the new project name.
	 */
	private static class DefaultProperty {
		private final String key;
		private final String appendix;

		public DefaultProperty(String key, String appendix) {
			this.key = key;
			this.appendix = appendix;
		}

		public void set(ProjectFile projectFile) {
			projectFile.properties.setProperty(key, projectFile.projectName + appendix);
		}

		/**
		 * Only a null value counts as missing; an empty value read from the file is kept as it is.
		 */
		public void setIfMissing(ProjectFile projectFile) {
			if (projectFile.getProperty(key) == null) {
				set(projectFile);
			}
		}
	}

	/**
	 * Swing chooser filter that shows directories and files ending in the project extension in any
	 * letter case, but hides data-model subfolders that sit next to a project file.
	 */
	public static final class Filter extends javax.swing.filechooser.FileFilter {
		@Override
		public boolean accept(File file) {
			if (file.isDirectory()) {
				return !isHidden(file);
			}
			return isProjectFile(file);
		}

		@Override
		public String getDescription() {
			return FILE_DESCRIPTION;
		}

		private boolean isProjectFile(File file) {
			return file.getName().toLowerCase().endsWith(ProjectFile.FILE_EXTENSION);
		}

		/**
		 * A directory is hidden only when its parent holds a project file and its own name is one
		 * of the ProjectFolders data-model names; "cache" next to Orders.jip is hidden, but
		 * "cache" in a folder without a .jip file is shown.
		 */
		private boolean isHidden(File file) {
			Folder parent = Folder.parentOf(file);
			if (parent != null && containsProjectFile(parent)) {
				return ProjectFolders.isProjectFolder(file);
			}
			return false;
		}

		/**
		 * Lists the whole parent folder every time, so each directory the chooser checks costs one
		 * scan of its parent.
		 */
		private boolean containsProjectFile(Folder folder) {
			for (File file : folder.listFiles()) {
				if (file.isFile() && isProjectFile(file)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Not final because setNewName replaces it; it drives the companion file names and the
	 * fallback path in getFile.
	 */
	private String projectName;
	private final File parentFolder;
	/**
	 * The in-memory copy of the file; only save writes it to disk, and load replaces its whole
	 * contents.
	 */
	private final Properties properties = new Properties();
	/**
	 * May be null; when it is, save skips the deployable flag and the modified-date copy, and the
	 * required version comes from configuration alone.
	 */
	private IntegrationProject project;

	/**
	 * The name passes through ArgCheck.checkNotEmpty, and the companion names are filled at once,
	 * so they exist even before the first load or save.
	 */
	private ProjectFile(String projectName, File parentFolder) {
		this.projectName = ArgCheck.checkNotEmpty(projectName, "name");
		this.parentFolder = parentFolder;
		setDefaultProperties();
	}

	/**
	 * Creates a project file for a new Integration project.
	 *
	 * @param project the project
	 * @param parentFolder the folder that holds the project file
	 * @return the created project file
	 */
	public static ProjectFile createForNewProject(IntegrationProject project, File parentFolder) {
		ProjectFile file = new ProjectFile(project.getName(), parentFolder);
		file.setProject(project);

		// Nothing is written to disk here; the new project file first appears on disk when save is
		// called.
		file.properties.setProperty(CREATED_WITH_VERSION, ClientInfo.getCurrentVersion().toString());
		file.properties.setProperty(ACCESSED, String.valueOf(System.currentTimeMillis()));

		return file;
	}

	/**
	 * Creates a handler for an existing Integration project.
	 *
	 * @param projectName the project name
	 * @param parentFolder the folder that holds the project file
	 * @param updateAccessTime if to update the project last accessed time
	 * @return the created project file
	 * @throws FileNotFoundException if the project file could not be opened for writing
	 * @throws IOException
	 */
	public static ProjectFile createForExistingProject(String projectName, File parentFolder, boolean updateAccessTime)
			throws FileNotFoundException, IOException {
		ProjectFile file = new ProjectFile(projectName, parentFolder);

		// When no file exists, load keeps the constructor's defaults; otherwise it replaces them
		// with the file's contents, which is why checkDefaultProperties runs afterwards to restore
		// any companion names the file lacks.
		file.load();
		if (updateAccessTime) {
			file.properties.setProperty(ACCESSED, String.valueOf(System.currentTimeMillis()));
		}
		file.checkDefaultProperties();
		// Written with save(false), so the stored modified time, saved-in version and edition, and
		// required version keep their old values; the file is rewritten even when updateAccessTime
		// is false.
		file.save(false);

		return file;
	}

	private void save(boolean setTimestamps) throws FileNotFoundException, IOException {
		// The stream is opened before any property is changed, so failing to open the file leaves
		// the in-memory values as they were.
		FileOutputStream stream = new FileOutputStream(getFile());
		try {
			if (setTimestamps) {
				setNewModificationDate();
				setVersionSavedIn();
				setMinimumVersionRequired();
				properties.setProperty(SAVED_IN_EDITION, ClientInfo.getEdition().getId());
			}
			properties.store(stream, "Properties for the integration project \"" + projectName + "\"");

			// setDeployable runs after store, so the value it puts in memory is written by the
			// next save; update sets the same key before a save.
			setDeployable();
			// The new modified time is copied onto the project only when timestamps were refreshed
			// and a project is linked.
			if (setTimestamps && project != null) {
				// Copy the modification date to the project
				updateProjectModifiedDate();
			}
		} finally {
			stream.close();
		}
	}

	public void setProject(IntegrationProject project) {
		this.project = project;
	}

	/**
	 * Returns the parent folder of the project file.
	 *
	 * @return the parent folder
	 */
	public File getParentFolder() {
		return parentFolder;
	}

	/**
	 * Returns the version of the client with which the integration project was
	 * created.
	 *
	 * @return the client version
	 */
	public Version getVersionCreatedIn() {
		// A file without the key counts as created with 1.0.0.
		return readVersion(CREATED_WITH_VERSION, Versions.V_1_0_0);
	}

	/**
	 * Returns the version of the client with which the integration project was
	 * last saved.
	 *
	 * @return the client version
	 */
	public Version getVersionSavedWith() {
		// An absent key counts as 1.1.0, while an unparsable value gives Version.UNKNOWN rather
		// than a fallback as in readVersion.
		try {
			String value = properties.getProperty(SAVED_IN_VERSION);
			return value == null ? Versions.V_1_1_0 : VersionFactory.fromString(value);
		} catch (IllegalVersionException e) {
			e.printStackTrace();
			return Version.UNKNOWN;
		}
	}

	/**
	 * Returns the edition of the client with which the integration project was
	 * last saved.
	 *
	 * @return the client edition
	 */
	public ClientEdition getEditionSavedIn() {
		ClientEdition deflt = ClientEdition.UNKNOWN;
		String value = properties.getProperty(SAVED_IN_EDITION);
		// An absent key gives UNKNOWN; any other value goes through EnumWithIdLookup.lookupOr with
		// UNKNOWN as the default.
		return value != null ? EnumWithIdLookup.lookupOr(value, deflt) : deflt;
	}

	public Version getMinimumVersionRequired() {
		// An absent or unparsable value yields 1.2.0.
		return readVersion(REQUIRES_VERSION, Versions.V_1_2_0);
	}

	public Optional<Date> getModifiedAt() {
		// Absent when the modified value is missing, empty or not a number.
		return Optional.fromNullable(readDate(MODIFIED));
	}

	/**
	 * Sets the project creation timestamp.
	 *
	 * @param timestamp time since epoch
	 */
	public void setCreationTimestamp(long timestamp) {
		properties.setProperty(CREATED, String.valueOf(timestamp));
	}

	public void setNewName(String newName) {
		// Taken before the name changes, because getFile builds its fallback path from
		// projectName.
		File oldProjectFile = getFile();
		projectName = newName;
		// The companion names change only in memory and reach disk on the next save.
		setDefaultProperties();
		File newProjectFile = new File(parentFolder, projectName + FILE_EXTENSION);
		oldProjectFile.renameTo(newProjectFile);
	}

	private void setDefaultProperties() {
		for (DefaultProperty property : DEFAULT_PROPERTIES) {
			property.set(this);
		}
	}

	private void checkDefaultProperties() {
		for (DefaultProperty property : DEFAULT_PROPERTIES) {
			property.setIfMissing(this);
		}
	}

	/**
	 * Returns the project file object.
	 *
	 * @return the project file
	 */
	public File getFile() {
		// Use the first jip file found in the parent folder
		for (File file : parentFolder.listFiles(FILE_FILTER)) {
			// The first entry in listFiles order wins, so the file found may carry a name other
			// than projectName; java.io.File does not define that order.
			return file;
		}

		// No jip file was found
		return new File(parentFolder, projectName + FILE_EXTENSION);
	}

	/**
	 * Saves the project file.
	 *
	 * @throws FileNotFoundException if the project file could not be opened for writing
	 * @throws IOException
	 */
	public void save() throws FileNotFoundException, IOException {
		// The public save always refreshes the modified time and the version and edition fields.
		save(true);
	}

	/**
	 * Updates the project file timestamp.
	 *
	 * @throws FileNotFoundException if the project file could not be opened for writing
	 * @throws IOException
	 */
	public void touch() throws FileNotFoundException, IOException {
		// Access and modified times get the same millisecond value; save(false) keeps the version
		// fields and does not copy the date onto the project.
		String timestamp = String.valueOf(System.currentTimeMillis());
		properties.setProperty(ACCESSED, timestamp);
		properties.setProperty(MODIFIED, timestamp);
		save(false);
	}

	private void updateProjectModifiedDate() {
		// Called only when project is non-null; a missing or non-numeric modified value leaves the
		// project's date unchanged.
		Date modTime = readDate(MODIFIED);
		if (modTime != null) {
			project.setModifiedAt(modTime);
		}
	}

	private void load() throws FileNotFoundException, IOException {
		File file = getFile();
		// A missing file is not an error: the defaults set by the constructor remain.
		if (!file.exists()) {
			return;
		}
		// Reading into a separate object first means a failed read throws before clear, so the
		// current values survive.
		Properties properties = PropertiesReader.read(file);
		this.properties.clear();
		this.properties.putAll(properties);
	}

	private void setNewModificationDate() {
		properties.setProperty(MODIFIED, String.valueOf(System.currentTimeMillis()));
	}

	private void setVersionSavedIn() {
		properties.setProperty(SAVED_IN_VERSION, ClientInfo.getCurrentVersion().toString());
	}

	private void setMinimumVersionRequired() {
		// A null result from configuration is logged with a fresh exception for its stack trace,
		// and the running client's version is used instead.
		Version version = ApplicationConfiguration.getVersion("IntegrationProject.RequiredVersion", null);
		if (version == null) {
			ErrorLog.log(ProjectFile.class, "Invalid or missing Minimum Version Required property in the ApplicationConfiguration", new Exception());
			version = ClientInfo.getCurrentVersion();
		}
		// The project's own requirement wins only if it is later; with 2.0 configured, a project
		// needing 2.1 stores 2.1, while one needing 1.9 keeps 2.0.
		if (project != null) {
			Version projectVersion = project.getRequiredVersion();
			if (projectVersion.isLaterThan(version)) {
				version = projectVersion;
			}
		}
		properties.setProperty(REQUIRES_VERSION, version.toString());
	}

	private void setDeployable() {
		if (project != null) {
			properties.setProperty(DEPLOYABLE, String.valueOf(project.isDeployable()));
		}
	}

	/**
	 * Returns the value of a project file property.
	 *
	 * @param propertyName the property name
	 * @return the property value
	 */
	public String getProperty(String propertyName) {
		return properties.getProperty(propertyName);
	}

	public IntegrationProjectId getProjectID() {
		// Returns null when the key is absent or empty, or when IntegrationProjectId throws
		// IllegalArgumentException for the string, after printing the stack trace.
		String idStr = properties.getProperty(PROJECT_ID);
		IntegrationProjectId id = null;
		if (!Strings.isNullOrEmpty(idStr)) {
			try {
				id = new IntegrationProjectId(idStr);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return id;
	}

	/*
	 * Updates the project file *in memory*. Caller must call save() to actually
	 * write the data to disk.
	 */
	public void update(IntegrationProject project) {
		// Changes memory only; description and jitterpack comment must be non-null, because
		// Properties throws NullPointerException for null values.
		properties.setProperty(PROJECT_ID, project.getID().toString());
		properties.setProperty(HAS_BEEN_DEPLOYED, String.valueOf(project.hasBeenDeployed()));
		properties.setProperty(DEPLOY_DIRTY, String.valueOf(project.isDeployDirty()));
		properties.setProperty(DESCRIPTION, project.getDescription());
		properties.setProperty(JITTERPACK_COMMENT, project.getJitterPackComment());
		properties.setProperty(DEPLOYABLE, String.valueOf(project.isDeployable()));
		storeDownloadInfo(project);
	}

	private void storeDownloadInfo(IntegrationProject project) {
		DownloadInfo info = project.getDownloadInfo();
		// Without download info both keys are removed, so values from an earlier download are not
		// kept.
		if (info != null) {
			properties.setProperty(DOWNLADED_FROM, info.getServerName());
			// Stored as epoch milliseconds so that readDate can parse it back.
			properties.setProperty(DOWNLADED_AT, String.valueOf(info.getWhen().getTime()));
		} else {
			properties.remove(DOWNLADED_FROM);
			properties.remove(DOWNLADED_AT);
		}
	}

	public void applyToLoadedProject(IntegrationProject project) {
		// Boolean.valueOf is true only for "true" in any case, so a missing flag means not
		// deployed and not dirty.
		project.setDeployed(Boolean.valueOf(getProperty(HAS_BEEN_DEPLOYED)));
		project.setDeployDirty(Boolean.valueOf(getProperty(DEPLOY_DIRTY)));
		project.setDescription(getProperty(DESCRIPTION));
		project.setJitterPackComment(getProperty(JITTERPACK_COMMENT));
		project.setLocationOnDisk(getParentFolder());
		// Unlike the two flags above, a missing deployable value means true.
		project.setDeployable(readDeployable());
		// The creation date is applied only when it is present and numeric.
		if (readDate(CREATED) != null) {
			project.setCreatedAt(readDate(CREATED));
		}
		Date forModificationDate = readDate(MODIFIED);
		if (forModificationDate != null) {
			project.setModifiedAt(forModificationDate);
		}
		restoreDownloadInfo(project);
	}

	private void restoreDownloadInfo(IntegrationProject project) {
		// Both the server name and a readable time are needed; if either is missing, the project's
		// download info is left unchanged.
		String serverName = properties.getProperty(DOWNLADED_FROM, null);
		if (serverName != null) {
			Date when = readDate(DOWNLADED_AT);
			if (when != null) {
				DownloadInfo info = new DownloadInfo(serverName, when);
				project.setDownloadInfo(info);
			}
		}
	}

	private boolean readDeployable() {
		String s = properties.getProperty(DEPLOYABLE);
		if (s != null) {
			// Any stored value other than "true", ignoring case, gives false; only an absent key
			// gives true.
			return Boolean.parseBoolean(s);
		}
		return true;
	}

	/**
	 * Absent or empty values give null without logging; a non-numeric value is logged and gives
	 * null; "1000" gives a Date one second after the epoch.
	 */
	private Date readDate(String propertyName) {
		try {
			String value = getProperty(propertyName);
			if (Strings.isNullOrEmpty(value)) {
				return null;
			}
			return new Date(Long.parseLong(value));
		} catch (NumberFormatException e) {
			ErrorLog.log(ProjectFile.class, "Invalid value for the date property '" + propertyName + "'.", e);
			return null;
		}
	}

	/**
	 * Absent and unparsable values both give the fallback, but only an unparsable value is logged.
	 */
	private Version readVersion(String propertyName, Version fallback) {
		String value = getProperty(propertyName);
		if (!Strings.isNullOrEmpty(value)) {
			try {
				return VersionFactory.fromString(value);
			} catch (IllegalVersionException e) {
				ErrorLog.log(ProjectFile.class, "Illegal project file: Invalid value for the version property '" + propertyName + "'.", e);
				return fallback;
			}
		}
		return fallback;
	}
}
