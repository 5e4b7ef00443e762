/*
 * Stores and reads the main window's size, location and maximized flag in the preferences node
 * obtained for MainWindowFrame, supplying defaults when nothing is stored.
 */
package org.alrania.integration.client.ui.core.window;

import java.awt.Dimension;
import java.awt.Point;

import org.alrania.util.preference.KongaPreferences;

class MainWindowPreferences {

    private final KongaPreferences prefs;

    private static final String MAXIMIZED_PREF_KEY = "Maximized";
    private static final String SIZE_PREF_KEY = "Size";
    private static final String LOCATION_PREF_KEY = "Location";

    MainWindowPreferences() {
        prefs = KongaPreferences.getPreferences(MainWindowFrame.class);
    }

    Dimension getSize() {
        // A default of 1250 by 750 applies until a size has been stored.
        Dimension defaultSize = new Dimension(1250, 750);
        return prefs.getDimension(SIZE_PREF_KEY, defaultSize);
    }

    void setSize(Dimension size) {
        prefs.putDimension(SIZE_PREF_KEY, size);
    }

    Point getLocation() {
        // Returns null when no location has been stored
        return prefs.getPoint(LOCATION_PREF_KEY, null);
    }

    void setLocation(Point location) {
        prefs.putPoint(LOCATION_PREF_KEY, location);
    }

    /**
     * Reads false until a value has been stored.
     */
    boolean isMaximized() {
        return prefs.getBoolean(MAXIMIZED_PREF_KEY, false);
    }

    void setMaximized(boolean isMaximized) {
        prefs.putBoolean(MAXIMIZED_PREF_KEY, isMaximized);
    }
}
