/*
 * Options for packing a project: the file filter, an optional password passed to
 * JitterPackParameters, whether passwords are exported, and whether the packed project is marked
 * read-only.
 */
package org.alrania.integration.client.project.jitterpack;

import org.alrania.integration.client.info.KeepPasswordsOnClientProperty;

public final class ExportParameters extends JitterPackParameters {

    public static final ExportParameters DEFAULT = new ExportParameters();

    private final PackingFileFilter fileFilter;
    private final boolean exportPasswords;
    private final boolean readOnly;

    public ExportParameters() {
        // The no-argument form reads KeepPasswordsOnClientProperty when the object is created, so
        // DEFAULT holds the value read when this class was initialized.
        this(PackingFileFilter.DEFAULT, null,
             KeepPasswordsOnClientProperty.getValue(), false);
    }

    public ExportParameters(PackingFileFilter fileFilter, char[] password,
                            boolean exportPasswords, boolean readOnly) {
        super(password);
        this.fileFilter = fileFilter;
        this.exportPasswords = exportPasswords;
        this.readOnly = readOnly;
    }

    public PackingFileFilter getFileFilter() {
        return fileFilter;
    }

    public boolean arePasswordsExported() {
        return exportPasswords;
    }

    public boolean isPackedProjectReadOnly() {
        return readOnly;
    }
}
