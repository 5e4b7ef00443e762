/*
 * Callback for changes to the set of types checked in a selector.
 */
package org.alrania.integration.client.ui.entity.typeselector;

import java.util.EventListener;

public interface EntityTypeSelectionListener extends EventListener {
    
    void selectionChanged(EntityTypeSelectionEvent e);
}
