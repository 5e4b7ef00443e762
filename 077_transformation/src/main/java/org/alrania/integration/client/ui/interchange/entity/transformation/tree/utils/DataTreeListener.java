package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

/**
 * Notified when data is loaded, when data is removed, or when a new instance is selected.
 */
public interface DataTreeListener {

    void newDataLoaded();

    void dataRemoved();

    void newDataInstanceSelected(String nodeDeName);
}
