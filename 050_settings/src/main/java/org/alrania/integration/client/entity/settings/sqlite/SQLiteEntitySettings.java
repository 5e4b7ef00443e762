/*
 * Stores entity and entity-type settings as trees of persistors in two SQLite tables, with each
 * root keyed by the entity ID string or the type name. Lookups hold the read lock while resolving
 * a root ID. Export holds this instance's read lock for the whole copy. In the target, under the
 * target's write lock, it deletes any existing root for the entity and then copies the tree node
 * by node, with its values.
 */
package org.alrania.integration.client.entity.settings.sqlite;

import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;

import org.alrania.collections.Pair;
import org.alrania.integration.client.entity.settings.EntitySettings;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.io.Indentation;
import org.alrania.util.persist.Persistor;
import org.alrania.util.persist.sqlite.PersistorValuesTable;
import org.alrania.util.persist.sqlite.PersistorsTable;
import org.alrania.util.persist.sqlite.SQLitePersistor;

final class SQLiteEntitySettings implements EntitySettings {
	
	private final PersistorsTable persistors;
	
	private final PersistorValuesTable values;
	
	private final ReadWriteLock lock;
	
	
	public SQLiteEntitySettings(final PersistorsTable persistors,
			final PersistorValuesTable values, final ReadWriteLock lock) {
		this.persistors = persistors;
		this.values = values;
		this.lock = lock;
	}
	
	public Persistor getClassSettings(final EntityType type) {
		return getPersistor(type.name(), true);
	}
	
	/**
	 * With createNew false, which delete and export use, a missing root yields null and nothing is
	 * created.
	 */
	private SQLitePersistor getPersistor(final String name, final boolean createNew) {
		SQLitePersistor result = getExistingPersistor(name);
		if (result == null && createNew) {
			result = new SQLitePersistor(persistors, values, lock, name);
		}
		return result;
	}
	
	private SQLitePersistor getExistingPersistor(final String name) {
		Long id = null;
		
		lock.readLock().lock();
		try {
			id = persistors.getRootPersistorId(name);
		}
		finally {
			lock.readLock().unlock();
		}
		
		// A null ID means no root with that name is stored.
		return (null == id) ? null
				: new SQLitePersistor(persistors, values, lock, id.longValue(), name);
	}
	
	public Persistor getEntitySettings(final IntegrationEntity entity) {
		return getEntitySettings(entity.getID(), true);
	}
	
	public Persistor getEntitySettings(final IntegrationEntityId entityId) {
		return getEntitySettings(entityId, true);
	}
	
	private SQLitePersistor getEntitySettings(final IntegrationEntityId entityId, final boolean createNew) {
		// The root key is the entity ID's string form, shared by lookup, delete and export.
		return getPersistor(entityId.toString(), createNew);
	}
	
	public void deleteSettings(final IntegrationEntity entity) {
		// Passing false means deleting an entity that was never stored does nothing.
		final SQLitePersistor persistor = getPersistor(entity.getID().toString(), false);
		if (null != persistor) {
			persistor.delete();
		}
	}
	
	public void persist() {
		// do nothing
	}
	
	public void exportTo(final IntegrationEntity entity, final SQLiteEntitySettings target) {
		lock.readLock().lock();
		try {
			// The read lock stays held across the whole copy, so writers using this lock cannot
			// change the source tree midway.
			final SQLitePersistor root = getEntitySettings(entity.getID(), false);
			if (null != root) {
				target.importEntityRoot(entity, root);
			}
		}
		finally {
			lock.readLock().unlock();
		}
	}
	
	private void importEntityRoot(final IntegrationEntity entity, final SQLitePersistor root) {
		lock.writeLock().lock();
		try {
			// The old root is removed first, so the import replaces the stored settings rather
			// than merging with them. The write holder may also take the read lock, which
			// getExistingPersistor does inside this call.
			deleteSettings(entity);
			// A null parent makes the copied root a new root in this instance.
			importPersistor(root, null);
		}
		finally {
			lock.writeLock().unlock();
		}
	}
	
	private void importPersistor(final SQLitePersistor target, final Long parentId) {
		// A null parent inserts a new root with the source name; otherwise the node becomes a
		// child of that parent. The returned ID is the parent for the node's own children, so a
		// root A with child B is inserted first and B is then inserted under A's new ID.
		final Long parentIdObj = (null == parentId) ? persistors.insertNewPersistor(target.getName())
				: persistors.insertChild(parentId.longValue(), target.getName());
		// A failed insert drops this node and its whole subtree from the copy.
		if (null == parentIdObj) {
			return;
		}
		
		importValues(target, parentIdObj.longValue());
		
		for (final Persistor child : target.getAllChildren()) {
			importPersistor((SQLitePersistor) child, parentIdObj);
		}
	}
	
	private void importValues(final SQLitePersistor source, final long targetId) {
		for (final Pair pair : source.getAllKeyValues()) {
			// The key-value pairs are cast to String on both sides.
			values.putString(targetId, (String) pair.first, (String) pair.second);
		}
	}
	
	public void dumpToConsole() {
		lock.readLock().lock();
		try {
			// Each root pair holds the persistor ID first and its name second.
			for (final Pair root : persistors.getRoots()) {
				dumpToConsole(new SQLitePersistor(persistors, values, lock, ((Long) root.first).longValue(), (String) root.second), new Indentation());
			}
		}
		finally {
			lock.readLock().unlock();
		}
	}
	
	private void dumpToConsole(final SQLitePersistor parent, final Indentation indentation) {
		// Each level prints one line: the indentation, the name, then every value as " [key =
		// value]", for example "node [color = red]".
		final StringBuilder buffer = new StringBuilder(indentation.get());
		buffer.append(parent.getName());
		for (final Pair pair : values.getAllValues(parent.getId())) {
			buffer.append(" [").append((String) pair.first).append(" = ")
					.append((String) pair.second).append("]");
		}
		System.out.println(buffer);
		
		// Children are printed one indentation step deeper, recursively through the whole tree.
		final Indentation childIndentation = indentation.increase();
		for (final Persistor persistor : parent.getAllChildren()) {
			dumpToConsole((SQLitePersistor) persistor, childIndentation);
		}
	}
	
}
