/*
 * Hands out string ids from static counters: one shared numeric sequence, and one count per window
 * element class appended to the class name. Both public methods lock on the class, which also
 * guards the map.
 */
package org.alrania.application.ui.window.editor;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.application.ui.window.WindowElement;

public final class EditorIdGenerator {

    private static int sharedCounter = 0;

    private static final Map<Class<? extends WindowElement>,Integer> counters =
        Maps.newHashMap();

    private EditorIdGenerator() {
    }

    public static synchronized String get() {
        // Pre-increment makes the first shared id "1".
        return String.valueOf(++sharedCounter);
    }

    public static synchronized String get(final Class<? extends WindowElement> elementClass) {
        return elementClass.getName() + getNumber(elementClass);
    }

    /**
     * The first call for a class returns 1, so its ids run as the class name followed by 1, then
     * 2, and so on.
     */
    private static int getNumber(final Class<? extends WindowElement> c) {
        final Integer count = counters.get(c);
        final Integer newCount;
        if (count == null) {
            newCount = 1;
        } else {
            newCount = count + 1;
        }
        counters.put(c, newCount);

        return newCount;
    }
}
