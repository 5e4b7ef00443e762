/*
 * Declares the node operations that Persistable.save writes through and PersistableFactory.restore
 * reads through. Children are created, found and removed by name, and values are put and read by
 * key in string or typed form.
 */
package org.alrania.util.persist;

/**
 * A node in a tree of named nodes. Each node holds string values under keys and any number of
 * child nodes; sibling names may repeat and children keep the order they were created in.
 * <p>
 * Typed values are stored in their string form. A getter returns null when the key is absent.
 * Text values share the key space of string values: {@link #putText} only asks the store to keep
 * the value as text, which suits long or multi-line values.
 */
public interface Persistor {

    String getName();

    /**
     * Appends a new child; an existing child of the same name is kept, so names may repeat.
     */
    Persistor createChild(String name);

    /**
     * Returns the first child with the given name, or null if there is none.
     */
    Persistor getFirstChild(String name);

    Iterable<Persistor> getChildren(String name);

    Iterable<Persistor> getAllChildren();

    /**
     * Removes every child with this name, not only the first.
     */
    void removeChildren(String name);

    void removeAllChildren();

    void putString(String key, String value);

    String getString(String key);

    void putText(String key, String value);

    String getText(String key);

    void putBoolean(String key, boolean value);

    Boolean getBoolean(String key);

    void putInteger(String key, int value);

    Integer getInteger(String key);

    void putLong(String key, long value);

    Long getLong(String key);

    void putDouble(String key, double value);

    Double getDouble(String key);
}
