/*
 * Builds and owns the SQLite-backed settings store and file-resource store for integration
 * entities, and falls back to non-SQLite implementations when the SQLite JDBC driver class cannot
 * be loaded or a database cannot be opened. The constructor creates the settings database first
 * through EntitySettingsFactory, which records its connection. The file-resource manager then
 * either reuses that connection and the same read-write lock, when both files are equal or both
 * null, or opens its own connection under a fresh lock. Both connections stay open until close,
 * which deletes the settings of the given entities, cleans up file resources and then closes the
 * connections. Export copies data only to another instance of this class.
 */
package org.alrania.integration.client.entity.settings.sqlite;

import com.google.common.base.Preconditions;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collection;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.db.KongaDbUtils;
import org.alrania.integration.client.entity.settings.CloseableEntityResources;
import org.alrania.integration.client.entity.settings.EntityResources;
import org.alrania.integration.client.entity.settings.EntitySettings;
import org.alrania.integration.client.entity.settings.FileResource;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.io.Folder;
import org.alrania.util.persist.sqlite.PersistorValuesTable;
import org.alrania.util.persist.sqlite.PersistorsTable;

public final class SQLiteEntityResources implements CloseableEntityResources {

	
	/**
	 * filename of the SQLite DB used for entity settings.
	 */
	public static final String SQL_LITE_SETTINGS_DB = "settings.db";
	
	/**
	 * filename of the SQLite DB used to hold resource files.
	 */
	public static final String SQL_LITE_FILE_RESOURCE_DB = "resources.db";
	
	
	/**
	 * Creates entity resources that are fully stored in memory and are discarded when 
	 * {@link #close(Collection)} is called.
	 * 
	 * @return never <code>null</code>
	 */
	public static SQLiteEntityResources inMemory() {
		// Both files are null, so settings and file resources share a single connection whose URL
		// carries no path.
		return new SQLiteEntityResources(null, null);
	}
	
	/**
	 * Creates entity resources that are stored in a directory on disk.
	 * 
	 * @return never <code>null</code>
	 */
	public static SQLiteEntityResources inFolder(final Folder folder) {
		// The folder is created first so that the constructor can open, and if needed create, the
		// two database files inside it.
		folder.createOnDisk();
		
		final File settingsFile = folder.getFile(SQL_LITE_SETTINGS_DB);
		final File resourcesFile = folder.getFile(SQL_LITE_FILE_RESOURCE_DB);
		// The two files differ, so isSameStorageMedia is false and file resources get their own
		// connection and lock.
		return new SQLiteEntityResources(settingsFile, resourcesFile);
	}
	
	
	// instance members
	
	private final EntitySettings settings;
	
	/**
	 * Null when SQLite is unavailable or the file-resource table could not be set up; every use
	 * checks for null and skips or falls back.
	 */
	private final FileResourceManager fileResourceManager;
	
	/**
	 * Set as a side effect of createSettings, and null when the settings database could not be
	 * opened.
	 */
	private volatile Connection settingsConnection;
	
	/**
	 * Only set when file resources use a separate database; it stays null when they share
	 * settingsConnection.
	 */
	private volatile Connection resourcesConnection;
	
	
	/**
	 * Creates entity resources. If files do not exist, they are created.
	 * 
	 * @param settingsFile the file containing the DB for entity settings.
	 *  This may be <code>null</code>, but the settings will be shared with 
	 *  the file resources if <code>resourcesFile</code> is also <code>null</code>.
	 * @param resourcesFile the file containing the DB for the file resources.
	 *  This may be <code>null</code>, but the settings will be shared with 
	 *  the entity settings if <code>settingsFile</code> is also <code>null</code>.
	 */
	public SQLiteEntityResources(final File settingsFile, final File resourcesFile) {
		// This lock guards the settings database and is handed on to the file-resource manager
		// when both share a connection, so all access to that connection goes through one lock.
		final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
		if (isSQLiteAvailable()) {
			// Order matters: createSettings fills settingsConnection, which
			// createFileResourceManager reads in the shared case.
			settings = createSettings(settingsFile, lock);
			fileResourceManager = createFileResourceManager(resourcesFile, settingsFile, lock);
		}
		else {
			// The fallback settings are used and no file-resource manager exists, so
			// getFileResource hands out fallback resources.
			settings = new FallbackEntitySettings();
			fileResourceManager = null;
		}
	}
	
	private boolean isSQLiteAvailable() {
		try {
			// Loading the driver class by name checks that it is on the classpath and lets its
			// static initializer register it with DriverManager before any connection is opened.
			Class.forName("org.sqlite.JDBC");
		}
		catch (final ClassNotFoundException cnfe) {
			ErrorLog.log(getClass(), "Configuration error: The SQLite library is not on the classpath.", cnfe);
			
			return false;
		}
		
		return true;
	}
	
	private EntitySettings createSettings(final File file, final ReadWriteLock lock) {
		final EntitySettingsFactory factory = new EntitySettingsFactory(file, lock);
		final EntitySettings settings = factory.createSettings();
		// The factory's connection is kept so that close can release it; it is null if the factory
		// fell back.
		settingsConnection = factory.connection;
		return settings;
	}
	
	/**
	 * A null file gives just "jdbc:sqlite:", and a file /data/settings.db gives
	 * "jdbc:sqlite:/data/settings.db".
	 */
	private static String getUrl(final File file) {
		String url = "jdbc:sqlite:";
		if (null != file) {
			url += file.getAbsolutePath();
		}
		return url;
	}
	
	private FileResourceManager createFileResourceManager(final File resourcesFile, 
			final File settingsFile, final ReadWriteLock lock) {
		// In the shared case a null settingsConnection, left when the settings fell back, makes
		// the factory return null, so no file resources are available.
		if (isSameStorageMedia(resourcesFile, settingsFile)) {
			return new SharedFileResourcesFactory(settingsConnection, lock).createManager();
		}
		
		// A separate connection gets its own lock, independent of the settings lock.
		final SeparateFileResourcesFactory factory = new SeparateFileResourcesFactory(
				resourcesFile, new ReentrantReadWriteLock());
		final FileResourceManager manager = factory.createManager();
		resourcesConnection = factory.connection;
		return manager;
	}
	
	private static boolean isSameStorageMedia(final File file1, final File file2) {
		// Both null gives true, exactly one null gives false, and two non-null files are compared
		// with File.equals.
		return (null == file1) ? (null == file2) : file1.equals(file2);
	}
	
	public EntitySettings getSettings() {
		return settings;
	}
	
	public FileResource getFileResource(final IntegrationEntity entity, final String name) {
		// A null entity throws NullPointerException; a blank name, or one starting with ".konga."
		// such as ".konga.x", throws IllegalArgumentException.
		Preconditions.checkNotNull(entity, "entity");
		Preconditions.checkArgument(!StringUtils.isBlank(name), "name may not be null or blank");
		Preconditions.checkArgument(!name.startsWith(".konga."), "name may not start with \".konga.\"");
		
		if (null == fileResourceManager) {
			// Without a manager, every call returns a new fallback resource.
			return new FallbackFileResource();
		}
		
		return fileResourceManager.getResource(entity, name);
	}
	
	/**
	 * Imports a file resource.
	 * Overwrites if the resource already exists.
	 * 
	 * @param entityId the ID of the entity to which the file resource should be added.
	 * @param name the name of the file resource.
	 * @param content the content of the file resource.
	 */
	public void importFileResource(final IntegrationEntityId entityId, final String name, final String content) {
		// Without a manager the import is silently skipped.
		if (null != fileResourceManager) {
			fileResourceManager.importResource(entityId, name, content);
		}
	}
	
	public void export(final IntegrationEntity entity, final EntityResources target) {
		Preconditions.checkNotNull(target, "target");
		// Exporting to the same instance does nothing.
		if (target == this) {
			return;
		}
		
		if (target instanceof SQLiteEntityResources) {
			exportImpl(entity, (SQLiteEntityResources) target);
		}
		else {
			// An unsupported target is only logged, not thrown, so the caller continues.
			ErrorLog.log(getClass(), null, new Exception("I do not know how to export to an EntityResources instance "
					+ "of type " + target.getClass().getName()));
		}
	}
	
	private final void exportImpl(final IntegrationEntity entity, final SQLiteEntityResources target) {
		// Settings are copied only when both sides are SQLite-backed; a fallback on either side
		// skips them, but file resources may still be exported.
		if (settings instanceof SQLiteEntitySettings &&
				target.settings instanceof SQLiteEntitySettings) {
			((SQLiteEntitySettings) settings).exportTo(entity, ((SQLiteEntitySettings) target.settings));
		}
		
		if (fileResourceManager != null && target.fileResourceManager != null) {
			fileResourceManager.exportTo(entity, target.fileResourceManager);
		}
	}
	
	public void close(final Collection<IntegrationEntity> entities) {
		// An empty collection deletes nothing, but cleanup and closing still run.
		for (final IntegrationEntity entity : entities) {
			settings.deleteSettings(entity);
		}
		
		if (null != fileResourceManager) {
			fileResourceManager.cleanup();
		}
		
		// Connections are closed last, after the settings deletes and the resource cleanup have
		// run.
		KongaDbUtils.close(settingsConnection);
		KongaDbUtils.close(resourcesConnection);
	}
	
	public void dumpFileResourcesToConsole() {
		if (fileResourceManager != null) {
			fileResourceManager.dumpResourcesToConsole();
		}
	}
	
	
	// inner classes
	
	private static class EntitySettingsFactory {
		
		private final File file;
		
		private final ReadWriteLock lock;
		
		/**
		 * Holds a connection only after success; every failure path resets it to null so the
		 * caller never keeps a closed connection.
		 */
		private Connection connection;
		
		
		public EntitySettingsFactory(final File file, final ReadWriteLock lock) {
			this.file = file;
			this.lock = lock;
		}
		
		public EntitySettings createSettings() {
			try {
				final String url = getUrl(file);
				connection = DriverManager.getConnection(url);
				
				boolean success = false;
				try {
					final PersistorsTable persistors = new PersistorsTable(connection);
					// create is only attempted when the table is missing; if it returns false, no
					// result is produced and success stays false.
					if (persistors.exists() || persistors.create()) {
						final PersistorValuesTable values = new PersistorValuesTable(connection);
						if (values.exists() || values.create()) {
							final EntitySettings result = new SQLiteEntitySettings(persistors, values, lock);
							success = true;
							return result;
						}
					}
				}
				finally {
					// Reached with success false when a table could not be created or an exception
					// escapes, so the connection is closed.
					if (!success) {
						KongaDbUtils.close(connection);
					}
				}
			}
			catch (final SQLException e) {
				ErrorLog.log(SQLiteEntityResources.class, "Could not create the SQLite Entity Settings DB: " + e.getMessage(), e);
			}
			
			// Reached after a failed table creation or a caught SQLException; the caller receives
			// fallback settings and no connection.
			connection = null;
			return new FallbackEntitySettings();
		}
		
	}
	
	/**
	 * Reuses the settings connection and lock and does not close the connection, which stays owned
	 * by the outer instance.
	 */
	private static class SharedFileResourcesFactory {
		
		private final Connection connection;
		
		private final ReadWriteLock lock;
		
		
		public SharedFileResourcesFactory(final Connection connection, final ReadWriteLock lock) {
			this.connection = connection;
			this.lock = lock;
		}
		
		public FileResourceManager createManager() {
			// A null connection means the settings database could not be opened.
			if (null == connection) {
				return null;
			}
			
			// Starts as true so that an existing table is used as it is; only a failed create
			// makes it false.
			boolean loaded = true;
			final FileResourcesTable table = new FileResourcesTable(connection);
			if (!table.exists()) {
				loaded = table.create();
			}
			if (loaded) {
				return new FileResourceManager(table, lock);
			}
			return null;
		}
		
	}
	
	/**
	 * Opens its own connection; the public connection field is read by the outer class after
	 * createManager.
	 */
	private static class SeparateFileResourcesFactory {
		
		private final File file;
		
		private final ReadWriteLock lock;
		
		public Connection connection;
		
		
		public SeparateFileResourcesFactory(final File file, final ReadWriteLock lock) {
			this.file = file;
			this.lock = lock;
		}
		
		public FileResourceManager createManager() {
			try {
				final String url = getUrl(file);
				connection = DriverManager.getConnection(url);
				
				boolean success = false;
				try {
					final FileResourcesTable table = new FileResourcesTable(connection);
					// Creation is only tried when the table is absent; a false result leaves
					// success false and the finally block closes the connection.
					if (table.exists() || table.create()) {
						final FileResourceManager result = new FileResourceManager(table, lock);
						success = true;
						return result;
					}
				}
				finally {
					if (!success) {
						KongaDbUtils.close(connection);
					}
				}
			}
			catch (final SQLException e) {
				ErrorLog.log(SQLiteEntityResources.class, "Could not create the SQLite File Resources DB: " + e.getMessage(), e);
			}
			
			// On any handled failure the connection is dropped and null is returned, so the outer
			// instance has no file-resource manager.
			connection = null;
			return null;
		}
		
	}
	
}
