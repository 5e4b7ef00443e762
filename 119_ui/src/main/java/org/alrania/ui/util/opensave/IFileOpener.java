package org.alrania.ui.util.opensave;

import java.io.File;

/**
 * An interface that defines the ability to open a file.
 */
public interface IFileOpener
{
    /**
     * Open a file.
     *
     * @param file the file
     */
    void openFile(File file);
}
