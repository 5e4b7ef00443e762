package org.alrania.ui.widget;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Creates file choosers, so callers don't construct JFileChooser themselves.
 */
public interface FileChooserFactory {

    /**
     * Returns a {@link JFileChooser}, representing the system-default directory
     * and default file view.
     *
     * @see JFileChooser#JFileChooser()
     */
    JFileChooser newFileChooser();

    /**
     * Returns a {@link JFileChooser}, representing the given directory and the
     * system-default file view.
     *
     * @see JFileChooser#JFileChooser(File)
     */
    JFileChooser newFileChooser(File directory);
}
