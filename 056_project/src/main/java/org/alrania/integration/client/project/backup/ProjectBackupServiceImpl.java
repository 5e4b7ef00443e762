/*
 * Implements the backup service by keeping one permanent and one temporary backup creator per
 * project ID, each created on first use and bound to a location under the shared backup root.
 * Permanent and working backups both run under one lock. A successful backup of any project resets
 * the shared time of last backup, and the interval check compares against that time. Listing
 * available backups takes no lock and builds a new collector on each call.
 */
package org.alrania.integration.client.project.backup;

import com.google.common.collect.Maps;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

import org.alrania.application.log.ApplicationLog;
import org.alrania.integration.client.project.prefs.TemporaryBackupFrequencyPreference;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.data.project.IntegrationProject;

public final class ProjectBackupServiceImpl implements ProjectBackupService {
	
	/** Root of all backup folders. */
	private final BackupDirectory backupDir;
	
	public ProjectBackupServiceImpl(BackupDirectory directory) {
		this(directory, ApplicationLog.getLogger(ProjectBackupService.class, true));
	}
	
	public ProjectBackupServiceImpl(BackupDirectory backupDir, Logger logger) {
		this.backupDir = backupDir;
		this.logger = logger;
		this.deployBackupCreators = Maps.newHashMap();
		this.tempBackupCreators = Maps.newHashMap();
		this.lock = new Object();
	}
	
	private final Logger logger;
	private final Map<IntegrationProjectId, ProjectBackupCreator> deployBackupCreators;
	private final Map<IntegrationProjectId, TemporaryBackupCreator> tempBackupCreators;
	/**
	 * Zero until the first successful backup, so the first interval check measures from the epoch
	 * and passes whenever the interval is positive.
	 */
	private long timeOfLastBackup;
	private final Object lock;
	
	
	@Override
	public BackupResult createBackup(IntegrationProject project) {
		// Checked before taking the lock, so a disabled policy returns null without creating a
		// creator for the project.
		if (!ProjectBackupPolicy.getPolicy().isEnabled()) {
			return null;
		}
		
		BackupResult result;
		synchronized (lock) {
			result = getBackupCreator(project).createBackup(project);
			// Only a non-null result moves the last-backup time, so a null result does not delay
			// the next working backup.
			if (result != null) {
				timeOfLastBackup = System.currentTimeMillis();
			}
		}
		return result;
	}
	
	@Override
	public void createWorkingBackupIfNeeded(IntegrationProject project) {
		// The check and the backup share one lock, so two callers cannot both see the interval as
		// passed and back up twice; the nested lock in createWorkingBackup is reentrant.
		synchronized (lock) {
			if (isWorkingBackupNeeded()) {
				createWorkingBackup(project);
			}
		}
	}
	
	private boolean isWorkingBackupNeeded() {
		long inMillis = TemporaryBackupFrequencyPreference.inMillis();
		if (inMillis <= 0) {
			return false;
		}
		// With a 600000 ms interval and a last backup at 1000, a backup is needed only once the
		// clock passes 601000; exactly 601000 is not enough.
		return System.currentTimeMillis() - timeOfLastBackup > inMillis;
	}
	
	@Override
	public File createWorkingBackup(IntegrationProject project) {
		File file;
		synchronized (lock) {
			TemporaryBackupCreator creator = tempBackupCreators.get(project.getID());
			if (creator == null) {
				FileStructure fileStructure = new FileStructure(backupDir); 
				creator = new TemporaryBackupCreator(fileStructure.getTemporaryBackupLocation(project.getID()), logger);
				tempBackupCreators.put(project.getID(), creator);
			}
			file = creator.createBackup(project);
			if (file != null) {
				timeOfLastBackup = System.currentTimeMillis();
			}
		}
		return file;
	}
	
	@Override
	public AvailableBackup[] getAvailableBackups(IntegrationProjectId id) {
		return new AvailableBackupCollector(backupDir, id).collectBackups();
	}
	
	private ProjectBackupCreator getBackupCreator(IntegrationProject project) {
		ProjectBackupCreator creator = deployBackupCreators.get(project.getID());
		if (creator == null) {
			FileStructure fileStructure = new FileStructure(backupDir);
			creator = new ProjectBackupCreator(fileStructure.getPermanentBackupLocation(project.getID()), logger);
			deployBackupCreators.put(project.getID(), creator);
		}
		return creator;
	}
	
}
