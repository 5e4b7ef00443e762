/*
 * Extends commons-lang SystemUtils with the user's home directory as a File and a sorted listing
 * of the system properties.
 */
package org.alrania.system;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * commons-lang's {@link org.apache.commons.lang.SystemUtils} (all its constants are inherited),
 * with the user's home as a {@link File} and a listing of the system properties.
 */
public class SystemUtils extends org.apache.commons.lang.SystemUtils {

    /**
     * The user's home directory.
     */
    public static final File USER_HOME = new File(System.getProperty("user.home"));

    /**
     * @return every system property as {@code key=value}, sorted by key, each followed by the
     *         separator
     */
    public static String getSystemProperties(String separator) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts the properties by key and works on a snapshot; the
        // separator follows every entry, so "\n" gives "a=1\nb=2\n", ending with a separator.
        for (Map.Entry<Object, Object> e : new TreeMap<Object, Object>(System.getProperties()).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append(separator);
        }
        return sb.toString();
    }
}
