package org.alrania.integration.client.ui.jitterpack;

import java.util.EventListener;

import org.alrania.integration.client.project.jitterpack.JitterPack;

/**
 * 
 * Listeners of this interface are notified of JitterPack selection changes.
 */
public interface JitterPackSelectionListener extends EventListener {

    /**
     * The argument is null when nothing is selected.
     */
    void selectionChanged(JitterPack jitterpack);
}
