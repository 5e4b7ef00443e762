/*
 * Wraps a file so the location column has its own cell class and renderer, and shows the file's
 * absolute path as its text.
 */
package org.alrania.integration.client.ui.jitterpack.table;

import java.io.File;

final class JitterPackLocationTableItem {

    private final File location;

    public JitterPackLocationTableItem(File location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return location.getAbsolutePath();
    }
}
