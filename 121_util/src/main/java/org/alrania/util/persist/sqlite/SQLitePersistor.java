/*
 * Implements Persistor on top of two tables: the node tree lives in PersistorsTable and string
 * values in PersistorValuesTable, both keyed by this node's id. Each instance is a small handle
 * (id, name) that shares its tables and one ReadWriteLock with every handle derived from it. Reads
 * hold the read lock and writes hold the write lock. ReentrantReadWriteLock lets the thread
 * holding the write lock also take the read lock and re-take the write lock, which the nested
 * calls in delete and removeChildren depend on.
 */
package org.alrania.util.persist.sqlite;

import com.google.common.collect.Lists;

import java.sql.Connection;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.alrania.collections.Pair;
import org.alrania.util.persist.AbstractPersistor;
import org.alrania.util.persist.Persistor;

public final class SQLitePersistor extends AbstractPersistor {

    private final PersistorsTable table;
    private final PersistorValuesTable values;
    /**
     * One lock per tree: newPersistor makes a fresh one, and every child handle is given the
     * parent's lock.
     */
    private final ReadWriteLock lock;
    /**
     * Row id in the persistors table; it is also the owner id for this persistor's values.
     */
    private final long id;
    private final String name;

    /**
     * Create a new persistor in the database that does not already exist.
     */
    public static SQLitePersistor newPersistor(Connection connection, String name) {
        PersistorsTable table = new PersistorsTable(connection);
        PersistorValuesTable values = new PersistorValuesTable(connection);
        ReadWriteLock lock = new ReentrantReadWriteLock();
        // The row is inserted before the handle is built, so the id is already known when the
        // constructor runs.
        long id = insertNewPersistor(table, name, lock);
        return new SQLitePersistor(table, values, lock, id, name);
    }

    private static long insertNewPersistor(PersistorsTable table, String name, ReadWriteLock lock) {
        Long id = null;
        lock.readLock().lock();
        try {
            id = table.insertNewPersistor(name);
        }
        finally {
            lock.readLock().unlock();
        }
        // A failed table insert comes back as null; it is turned into an exception here so callers
        // always receive a real id.
        if (id == null) {
            throw new RuntimeException("Failed to create the requested persistor.");
        }
        return id;
    }

    /**
     * Create a new root persistor with the given name and insert it into the database.
     */
    public SQLitePersistor(PersistorsTable table, PersistorValuesTable values, ReadWriteLock lock, String name) {
        // Delegating runs the insert first, then assigns the fields with the returned id.
        this(table, values, lock, insertNewPersistor(table, name, lock), name);
    }

    /**
     * Create from existing database values.
     */
    public SQLitePersistor(PersistorsTable table, PersistorValuesTable values, ReadWriteLock lock, long id, String name) {
        this.table = table;
        this.values = values;
        this.lock = lock;
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Persistor createChild(String name) {
        Long childId = null;
        lock.writeLock().lock();
        try {
            childId = table.insertChild(id, name);
        }
        finally {
            lock.writeLock().unlock();
        }
        // The new handle shares this persistor's tables and lock; the result is null when the
        // insert failed.
        return childId == null ? null : new SQLitePersistor(table, values, lock, childId, name);
    }

    @Override
    public Persistor getFirstChild(String name) {
        Long childId = null;
        lock.readLock().lock();
        try {
            childId = table.getFirstChildId(id, name);
        }
        finally {
            lock.readLock().unlock();
        }
        // The table query orders by id, so this is the earliest-created child with that name.
        return childId == null ? null : new SQLitePersistor(table, values, lock, childId, name);
    }

    @Override
    public Iterable<Persistor> getChildren(String name) {
        List<Long> ids = null;
        lock.readLock().lock();
        try {
            ids = table.getChildIds(id, name);
        }
        finally {
            lock.readLock().unlock();
        }

        // Handles are built after the lock is released, so the list is a snapshot: rows added or
        // deleted later are not reflected.
        List<Persistor> result = Lists.newArrayList();
        for (long childId : ids) {
            result.add(new SQLitePersistor(table, values, lock, childId, name));
        }
        return result;
    }

    @Override
    public Iterable<Persistor> getAllChildren() {
        List<Pair<Long, String>> idAndNames = null;
        lock.readLock().lock();
        try {
            idAndNames = table.getIdAndNameOfAllChildren(id);
        }
        finally {
            lock.readLock().unlock();
        }

        List<Persistor> result = Lists.newArrayList();
        for (Pair<Long, String> idAndName : idAndNames) {
            result.add(new SQLitePersistor(table, values, lock, idAndName.first, idAndName.second));
        }
        return result;
    }

    @Override
    public void removeChildren(String name) {
        // The write lock is held across both the listing and the deletes. The read lock taken
        // inside getChildren is still granted, because this thread holds the write lock.
        lock.writeLock().lock();
        try {
            for (Persistor child : getChildren(name)) {
                SQLitePersistor sqlPersistor = (SQLitePersistor) child;
                sqlPersistor.delete();
            }
        }
        finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void removeAllChildren() {
        lock.writeLock().lock();
        try {
            // Each child's delete recurses into its own children, so the call depth grows with the
            // depth of the tree.
            for (Persistor child : getAllChildren()) {
                SQLitePersistor sqlPersistor = (SQLitePersistor) child;
                sqlPersistor.delete();
            }
        }
        finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public void putString(String key, String value) {
        lock.writeLock().lock();
        try {
            // Overwrites any existing value for the key, because of the REPLACE in the values
            // table.
            values.putString(id, key, value);
        }
        finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public String getString(String key) {
        lock.readLock().lock();
        try {
            // Returns null both when the key is missing and when the query fails.
            return values.getString(id, key);
        }
        finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Deletes this persistor, its values and, recursively, all of its children.
     */
    public void delete() {
        lock.writeLock().lock();
        try {
            // Order matters: descendants go first, then this node's values, then its own row, so
            // no child rows or values are left pointing at a deleted id.
            removeAllChildren();
            values.deleteAll(id);
            table.delete(id);
        }
        finally {
            lock.writeLock().unlock();
        }
    }

    public List<Pair<String, String>> getAllKeyValues() {
        lock.readLock().lock();
        try {
            // Returns (key, value) pairs for this id only, or an empty list on error.
            return values.getAllValues(id);
        }
        finally {
            lock.readLock().unlock();
        }
    }
}
