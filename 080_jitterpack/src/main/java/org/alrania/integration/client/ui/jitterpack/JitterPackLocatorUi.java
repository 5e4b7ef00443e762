package org.alrania.integration.client.ui.jitterpack;

import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.ui.UiProvider;

/**
 * 
 * An interface for managing selection of a JitterPack.
 */
public interface JitterPackLocatorUi extends UiProvider {

    /**
     * Returns the currently selected JitterPack if any, <b>null</b> otherwise.
     * 
     */
    JitterPack getJitterPack();

    /**
     * @pre listener != null
     */
    void addJitterPackSelectionListener(JitterPackSelectionListener listener);

    /**
     * @pre listener != null
     */
    void removeJitterPackSelectionListener(JitterPackSelectionListener listener);

    /**
     * Returns the flag last passed to setEnabled.
     */
    boolean isEnabled();

    /**
     * Enables or disables the whole locator UI.
     */
    void setEnabled(boolean enabled);
}
