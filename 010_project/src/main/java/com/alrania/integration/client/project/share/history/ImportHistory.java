/*
 * Keeps the import records of one project in an XML file inside an ImportHistory subfolder of the
 * project's persist folder. The constructor loads every entry it can read from that file. addEntry
 * appends to the in-memory list and then rewrites the whole file from that list. Reads, additions
 * and snapshots are guarded by one lock object per absolute project location, which a static map
 * shares among all instances for that project.
 */
package com.alrania.integration.client.project.share.history;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectFolders;
import org.alrania.io.Folder;
import org.alrania.util.persist.Persistor;
import org.alrania.util.persist.XmlPersistor;

public final class ImportHistory {

	private static final String FILE_NAME = "ImportHistoryEntries.xml";
	/**
	 * Maps an absolute project location path to its lock object. Entries are added on first use
	 * and are not removed.
	 */
	private static final Map<String, Object> locks = Maps.newHashMap();

	private final ManagedProject project;
	private final Folder root;
	private final List<ImportHistoryEntry> entries;

	public ImportHistory(ManagedProject project) {
		this.project = project;
		root = ProjectFolders.getPersistFolder(project.getLocation())
				.subFolder("ImportHistory");
		entries = Lists.newArrayList();
		// Loading happens during construction, so a new instance already reflects the file on
		// disk.
		read();
	}

	private void read() {
		new Reader().read();
	}

	public List<ImportHistoryEntry> getEntries() {
		synchronized (getLock()) {
			// Returns a copy so callers can iterate over it without holding the lock.
			return Lists.newArrayList(entries);
		}
	}

	public void addEntry(ImportHistoryEntry entry) {
		Preconditions.checkNotNull(entry, "entry");
		synchronized (getLock()) {
			entries.add(entry);
			// Writing inside the shared lock keeps two instances for the same project from writing
			// the file at the same time.
			store();
		}
	}

	/**
	 * Save errors are logged and not thrown, so after a failed write addEntry still keeps the
	 * entry in memory.
	 */
	private void store() {
		try {
			XmlPersistor data = XmlPersistor.newRoot("ImportHistory");
			for (ImportHistoryEntry entry : entries) {
				entry.writeTo(data.createChild("Entry"));
			}
			data.store(getFile(true));
		} catch (IOException e) {
			ErrorLog.log(ImportHistory.class,
					"An error occurred while saving the project import history.", e);
		}
	}

	/**
	 * One lock per project location, shared by all instances for that project.
	 */
	private Object getLock() {
		synchronized (locks) {
			Object lock = locks.get(project.getLocation().getAbsolutePath());
			if (lock == null) {
				lock = new Object();
				locks.put(project.getLocation().getAbsolutePath(), lock);
			}
			return lock;
		}
	}

	private File getFile(boolean createIfNeeded) {
		if (createIfNeeded)
			root.createOnDisk();
		return root.getFile(FILE_NAME);
	}

	private class Reader {

		public void read() {
			synchronized (getLock()) {
				File file = getFile(false);
				if (file.exists())
					loadPersistor(file);
			}
		}

		private void loadPersistor(File file) {
			try {
				XmlPersistor data = XmlPersistor.load(file);
				for (Persistor entry : data.getChildren("Entry")) {
					ImportHistoryEntry historyEntry = ImportHistoryEntry.restore(entry);
					// Entries that fail to restore come back as null and are dropped, so one bad
					// entry does not lose the others. Any exception stops the loop, and the
					// entries read before it are kept.
					if (historyEntry != null)
						entries.add(historyEntry);
				}
			} catch (Exception e) {
				ErrorLog.log(ImportHistory.class,
						"An error occurred while restoring the project import history.", e);
			}
		}
	}
}
