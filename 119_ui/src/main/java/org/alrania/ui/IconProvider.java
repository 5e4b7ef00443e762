package org.alrania.ui;

import javax.swing.Icon;

/**
 * Provides an icon (Swing) identified by using a string key as id.
 */
public interface IconProvider {

    /**
     * Returns the icon identified by the given id or null if no such icon is
     * known by this provider
     */
    Icon getIcon(String id);
}
