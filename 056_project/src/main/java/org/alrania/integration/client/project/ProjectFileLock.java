/*
 * Holds .project.lock files inside project folders through LockingFile, and keeps each acquired
 * lock in a map until it is released. Every method synchronizes on the instance.
 */
package org.alrania.integration.client.project;

import com.google.common.collect.Maps;

import java.io.File;
import java.util.Map;

import org.alrania.util.LockingFile;

public final class ProjectFileLock {
	private static final String FILE_NAME = ".project.lock";
	
    private final Map<File, LockingFile> lockFiles;

    public ProjectFileLock() {
    	// This is an identity map, so release finds a lock only when given the same File object
    	// that was passed to acquire.
    	this.lockFiles = Maps.newIdentityHashMap();
    }

    public synchronized boolean acquire(File folder) {
    	LockingFile lockFile = new LockingFile(new File(folder, FILE_NAME));
    	
    	if (lockFile.acquire()) {
    		lockFiles.put(folder, lockFile);
    		return true;
    	}
    	
    	return false;
    }
    
    public synchronized boolean isLocked(File folder) {
    	// Probes the folder by acquiring a fresh lock and releasing it at once. A failed acquire
    	// means the folder is locked.
    	LockingFile lockFile = new LockingFile(new File(folder, FILE_NAME));
    	
    	try {
    		return !lockFile.acquire();
    	} finally {
    		lockFile.release();
    	}
    }
    
    public synchronized void release(ManagedProject project) {
    	release(project.getLocation());
    }

    public synchronized void release(File folder) {
    	LockingFile lockingFile = lockFiles.remove(folder);
    	if (lockingFile != null)
    		lockingFile.release();
    }
}
