package org.alrania.ui.util.opensave;

import java.io.File;

/**
 * An interface that defines the ability to save to a file.
 */
public interface IFileSaver
{
    /**
     * Save to a file.
     *
     * @param file the file
     */
    void saveToFile(File file);
}
