/*
 * Wraps a java.util.prefs node and adds typed getters and setters on top of its string storage.
 * getPreferences maps a class, or a PreferencesKey's class and suffix, to a node, and child and
 * hasChild move through and test its subtree. Types the Preferences API lacks are stored as
 * strings: files as absolute paths, enums by constant name, and dimensions and points as two
 * comma-separated integers parsed by getPair.
 */
package org.alrania.util.preference;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Typed access to a node of the user's preferences. Each class has its own node, at the path of
 * its name under the user root (for example /org/alrania/Foo); a {@link PreferencesKey} with a
 * suffix gets a child of its class's node. Putting a null value removes the key, and a stored
 * value that does not read back as the asked type gives the default.
 */
public final class KongaPreferences {

    private final Preferences node;

    private KongaPreferences(Preferences node) {
        this.node = node;
    }

    public static KongaPreferences getPreferences(Class<?> clazz) {
        // Replacing dots with slashes gives each package level its own node, so org.alrania.Foo
        // becomes /org/alrania/Foo; Preferences.node creates missing nodes.
        return new KongaPreferences(Preferences.userRoot().node("/" + clazz.getName().replace('.', '/')));
    }

    public static KongaPreferences getPreferences(PreferencesKey key) {
        KongaPreferences preferences = getPreferences(key.keyClass());
        // Without a suffix, the key shares its class's node.
        return key.keySuffix() == null ? preferences : preferences.child(key.keySuffix());
    }

    public KongaPreferences child(String name) {
        // Creates the child if it does not exist yet; hasChild tests for it without creating it.
        return new KongaPreferences(node.node(name));
    }

    /**
     * A failure to read the store counts as no child.
     */
    public boolean hasChild(String name) {
        try {
            return node.nodeExists(name);
        }
        catch (BackingStoreException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void removeNode() throws BackingStoreException {
        node.removeNode();
    }

    public String getString(String key, String defaultValue) {
        return node.get(key, defaultValue);
    }

    public void putString(String key, String value) {
        if (value == null) {
            node.remove(key);
        }
        else {
            node.put(key, value);
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // The Preferences API gives the default for any stored text other than true or false in
        // any case; getInt and getDouble likewise give it when the text does not parse.
        return node.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        node.putBoolean(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return node.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        node.putInt(key, value);
    }

    public double getDouble(String key, double defaultValue) {
        return node.getDouble(key, defaultValue);
    }

    public void putDouble(String key, double value) {
        node.putDouble(key, value);
    }

    public File getFile(String key, File defaultValue) {
        String path = node.get(key, null);
        return path == null ? defaultValue : new File(path);
    }

    public void putFile(String key, File file) {
        // Stores the absolute path, so a relative file reads back resolved against the working
        // directory at the time it was put.
        putString(key, file == null ? null : file.getAbsolutePath());
    }

    public <E extends Enum<E>> E getEnum(String key, Class<E> type, E defaultValue) {
        String name = node.get(key, null);
        if (name == null) {
            return defaultValue;
        }
        try {
            // Matches the exact constant name; a name that is not in the enum gives the default.
            return Enum.valueOf(type, name);
        }
        catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    public void putEnum(String key, Enum<?> value) {
        putString(key, value == null ? null : value.name());
    }

    /**
     * Stored as "width,height".
     */
    public Dimension getDimension(String key, Dimension defaultValue) {
        int[] pair = getPair(key);
        return pair == null ? defaultValue : new Dimension(pair[0], pair[1]);
    }

    public void putDimension(String key, Dimension value) {
        putString(key, value == null ? null : value.width + "," + value.height);
    }

    /**
     * Stored as "x,y".
     */
    public Point getPoint(String key, Point defaultValue) {
        int[] pair = getPair(key);
        return pair == null ? defaultValue : new Point(pair[0], pair[1]);
    }

    public void putPoint(String key, Point value) {
        putString(key, value == null ? null : value.x + "," + value.y);
    }

    private int[] getPair(String key) {
        String value = node.get(key, null);
        if (value == null) {
            return null;
        }
        // split drops trailing empty parts, so "1,2," reads as (1, 2), while "1,2,3" or "640" has
        // the wrong count and gives null.
        String[] parts = value.split(",");
        try {
            // Spaces around the numbers are allowed, so " 640 , 480 " reads as (640, 480);
            // non-numeric parts give null through the catch.
            return parts.length == 2 ? new int[] { Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) } : null;
        }
        catch (NumberFormatException e) {
            return null;
        }
    }
}
