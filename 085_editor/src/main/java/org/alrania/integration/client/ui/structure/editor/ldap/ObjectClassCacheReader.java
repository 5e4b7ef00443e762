/*
 * Keeps the list of object classes in an ObjectClassSelectionModel in step with the model's
 * location. A listener on the location property starts a background task for each new location.
 * The task reads that server's object classes from the cache while holding the shared semaphore,
 * releases it, and publishes the array to the model on the event thread. Because the semaphore is
 * shared with the page, these reads never overlap other holders of the same lock.
 */
package org.alrania.integration.client.ui.structure.editor.ldap;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.Semaphore;

import org.alrania.application.Application;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.ldap.client.cache.LdapStructureServerCache;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;

final class ObjectClassCacheReader {

	private final ObjectClassSelectionModel model;
	private final Semaphore lock;
	private final LdapStructureServerCache ldapCache;

	private ObjectClassCacheReader(ObjectClassSelectionModel model,
			LdapStructureServerCache ldapCache, Semaphore lock) {
		this.model = model;
		this.ldapCache = ldapCache;
		this.lock = lock;
		model.addPropertyChangeListener(ObjectClassSelectionModel.LOCATION, new ModelListener());
	}

	static ObjectClassCacheReader install(ObjectClassSelectionModel model, LdapStructureServerCache ldapCache, Semaphore lock) {
		return new ObjectClassCacheReader(model, ldapCache, lock);
	}

	/**
	 * A null location clears the classes at once on the calling thread, without touching the
	 * cache.
	 */
	private void readCachedObjectClasses(LdapLocation location) {
		if (location != null) {
			CacheReaderTask task = new CacheReaderTask(location);
			// Sequential submission runs tasks in order, so after rapid location changes the last
			// location's classes are published last.
			Application.getWorker().submitForSequential(task);
		} else {
			// Make sure the model is not null.
			model.setObjectClasses(new ObjectClassDefinition[0]);
		}
	}
	
	private final class ModelListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			LdapLocation newValue = (LdapLocation) evt.getNewValue();
			readCachedObjectClasses(newValue);
		}
		
	}

	private final class CacheReaderTask implements Runnable {

		private final LdapLocation loc;

		public CacheReaderTask(LdapLocation loc) {
			this.loc = loc;
		}

		@Override
		public void run() {
			// If the wait for the lock is interrupted, the model is left unchanged.
			if (acquireLock()) {
				final ObjectClassDefinition[] objectClasses;
				try {
					objectClasses = ldapCache.getCache(loc.getServer()).getObjectClasses();
				} finally {
					lock.release();
				}
	
				// The model is updated after the lock is released, so the semaphore is held only
				// while the cache is read.
				updateModel(objectClasses);
			}
		}
		
		private boolean acquireLock() {
			try {
				lock.acquire();
				return true;
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return false;
			}
		}

		/**
		 * The model's listeners drive the UI, so the array is set on the event thread.
		 */
		private void updateModel(final ObjectClassDefinition[] objectClasses) {
			EventQueue.invokeLater(new Runnable() {
				@Override public void run() {
					model.setObjectClasses(objectClasses);
				}
			});
		}

	}
	
}
