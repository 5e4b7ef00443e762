/*
 * Keeps a node's values, the set of keys marked as text, and its children in package-visible
 * collections, so a subclass can read them when writing a format. The self-typed parameter lets
 * createChild and getFirstChild return the subclass and lets newNode create one, so a whole tree
 * is of one kind. put is the single write path for plain and text values, and copyContentTo copies
 * a subtree recursively through createChild.
 */
package org.alrania.util.persist;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A persistor tree held in memory. Values keep the order they were first put in, children the
 * order they were created in. Each node remembers which keys were put as text, so a store that
 * writes text differently can tell them apart. Putting a null value removes the key.
 */
abstract class TreePersistor<T extends TreePersistor<T>> extends AbstractPersistor {

    private final String name;
    final Map<String, String> values = new LinkedHashMap<String, String>();
    /**
     * put keeps this a subset of the keys in values: a key leaves it when the key is removed or
     * put again as a plain string.
     */
    final Set<String> textKeys = new LinkedHashSet<String>();
    final List<T> children = new ArrayList<T>();

    TreePersistor(String name) {
        this.name = name;
    }

    /**
     * Creates a detached node of the same kind as this one.
     */
    abstract T newNode(String name);

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public T createChild(String name) {
        T child = newNode(name);
        children.add(child);
        return child;
    }

    @Override
    public T getFirstChild(String name) {
        for (T child : children) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public Iterable<Persistor> getChildren(String name) {
        // Returns a new list, so removing children while looping over the result does not disturb
        // the loop.
        List<Persistor> result = new ArrayList<Persistor>();
        for (T child : children) {
            if (child.getName().equals(name)) {
                result.add(child);
            }
        }
        return result;
    }

    @Override
    public Iterable<Persistor> getAllChildren() {
        return new ArrayList<Persistor>(children);
    }

    @Override
    public void removeChildren(String name) {
        // Walks backwards so that removing index i does not shift the indexes still to be visited.
        for (int i = children.size() - 1; i >= 0; i--) {
            if (children.get(i).getName().equals(name)) {
                children.remove(i);
            }
        }
    }

    @Override
    public void removeAllChildren() {
        children.clear();
    }

    @Override
    public void putString(String key, String value) {
        put(key, value, false);
    }

    @Override
    public String getString(String key) {
        return values.get(key);
    }

    @Override
    public void putText(String key, String value) {
        put(key, value, true);
    }

    /**
     * Putting a key as a plain string clears an earlier text mark. For example, putText("a", "x")
     * followed by putString("a", "y") leaves "a" unmarked.
     */
    final void put(String key, String value, boolean text) {
        if (value == null) {
            values.remove(key);
            textKeys.remove(key);
            return;
        }
        values.put(key, value);
        if (text) {
            textKeys.add(key);
        }
        else {
            textKeys.remove(key);
        }
    }

    /**
     * Replaces the values and children of target with deep copies of this node's.
     */
    final void copyContentTo(T target) {
        // Clears first so that content the target already had does not survive; copying a node
        // onto itself would therefore erase it.
        target.values.clear();
        target.textKeys.clear();
        target.children.clear();
        target.values.putAll(values);
        target.textKeys.addAll(textKeys);
        for (T child : children) {
            // createChild on the target appends a fresh node of the same kind, which the recursive
            // call then fills.
            child.copyContentTo(target.createChild(child.getName()));
        }
    }
}
