package org.alrania.application.ui.window;

import java.io.File;
import java.util.List;

/**
 * Handler for dropping external files onto the application window.
 */
public interface WindowFileDropHandler {
    /**
     * Indicates whether this handler can accept files in the current state.
     * This method is used to check against files being dragged onto the window.
     */
    public boolean isAvailable();

    /**
     * Determines whether this handler can import the specified files. This
     * method is used to check against files being dropped onto the window.
     *
     * @param files the files to check
     * @return <code>true</code> if the files can be imported,
     * <code>false</code> otherwise
     */
    public boolean canImport(List<File> files);

    /**
     * Imports the specified files. This method assumes that <code>canImport</code>
     * has returned <code>true</code> at some earlier point.
     *
     * @param files the files to import
     * @return <code>true</code> if the files were automatically imported,
     * <code>false</code> if a manual import is required and the UI should be
     * opened to allow the user to import the files manually
     */
    public boolean doImport(List<File> files);
}
