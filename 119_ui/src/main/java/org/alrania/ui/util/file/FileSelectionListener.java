package org.alrania.ui.util.file;

import java.io.File;
import java.util.EventListener;

/**
 * A listener for file selection events in a file selector panel.
 * 
 *
 * @see FileSelectorPanel
 */
public interface FileSelectionListener extends EventListener {
    /**
     * Sent when the selected file changes.
     * 
     * @param file
     *            the selected file (can be <code>null</code>)
     */
    void selectionChanged(File file);
}
