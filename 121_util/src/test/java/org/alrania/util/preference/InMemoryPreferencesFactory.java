/*
 * Gives the Preferences API one user root and one system root for each JVM, both held in static
 * fields. Whatever one test writes stays visible to later tests in the same JVM until its node is
 * removed, and nothing is written to disk.
 */
package org.alrania.util.preference;

import java.util.HashMap;
import java.util.Map;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

/**
 * The Java preferences of a test run: the pom's surefire argLine names this factory
 * (java.util.prefs.PreferencesFactory), and the tests that start the client in a JVM of its own pass
 * it on, so what the tests and the client store stays in memory and the user's own preferences are
 * left as they were.
 */
public final class InMemoryPreferencesFactory implements PreferencesFactory {

    /**
     * AbstractPreferences requires a root to have a null parent and an empty name.
     */
    private static final Preferences USER_ROOT = new Node(null, "");
    private static final Preferences SYSTEM_ROOT = new Node(null, "");

    /** The JVM option that makes a client started by a test keep its preferences in memory too. */
    public static final String JVM_OPTION =
            "-Djava.util.prefs.PreferencesFactory=" + InMemoryPreferencesFactory.class.getName();

    @Override
    public Preferences userRoot() {
        return USER_ROOT;
    }

    @Override
    public Preferences systemRoot() {
        return SYSTEM_ROOT;
    }

    /** AbstractPreferences keeps the child nodes itself; a node keeps its values. */
    private static final class Node extends AbstractPreferences {

        /**
         * Holds only this node's own key-value pairs; AbstractPreferences calls the SPI methods
         * while holding the node's lock, so a plain HashMap is enough.
         */
        private final Map<String, String> values = new HashMap<String, String>();

        Node(Node parent, String name) {
            super(parent, name);
        }

        @Override
        protected void putSpi(String key, String value) {
            values.put(key, value);
        }

        @Override
        protected String getSpi(String key) {
            return values.get(key);
        }

        @Override
        protected void removeSpi(String key) {
            values.remove(key);
        }

        @Override
        protected void removeNodeSpi() {
            // Only the values need clearing here; AbstractPreferences removes the node from its
            // parent's child cache itself.
            values.clear();
        }

        @Override
        protected String[] keysSpi() {
            return values.keySet().toArray(new String[values.size()]);
        }

        @Override
        protected String[] childrenNamesSpi() {
            // AbstractPreferences already lists the children it has cached, and a child exists
            // here only after childSpi has created it, so there are no extra names to report.
            return new String[0];
        }

        @Override
        protected AbstractPreferences childSpi(String name) {
            return new Node(this, name);
        }

        /**
         * Nothing is kept outside memory, so there is nothing to sync or flush.
         */
        @Override
        protected void syncSpi() {
        }

        @Override
        protected void flushSpi() {
        }
    }
}
