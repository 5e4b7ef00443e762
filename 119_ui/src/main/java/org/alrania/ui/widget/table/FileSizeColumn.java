package org.alrania.ui.widget.table;

import java.io.File;

import org.alrania.util.StorageSizeUnit;

/**
 * A representation of a file size, suitable for presentation in a table
 * column. The implementation of {@code toString()} returns the size formatted
 * by the given storage unit.
 *
 * @see StorageSizeUnit
 */
public final class FileSizeColumn {

    /**
     * Formatted once, so later changes to the file are not reflected.
     */
    private final String display;



    /**
     * Constructs a file column to represent the size of the given
     * {@code file}, expressed in {@code unit}.
     *
     * @param file the file
     * @param unit the storage size unit
     * @throws NullPointerException if {@code file} or {@code unit} is {@code
     * null}
     */
    public FileSizeColumn(File file, StorageSizeUnit unit) {
        // The length is read once; File.length() returns 0 for a file that does not exist.
        this(file.length(), unit);
    }

    /**
     * Constructs a file column to represent the given {@code length},
     * expressed in {@code unit}.
     *
     * @param length the file length
     * @param unit the storage size unit
     * @throws NullPointerException if {@code unit} is {@code null}
     */
    public FileSizeColumn(long length, StorageSizeUnit unit) {
        // Fails with a NullPointerException when unit is null, as the constructor's documentation
        // states.
        this.display = unit.format(length);
    }



    /**
     * {@inheritDoc}
     *
     * <p>Returns the text to display in tables for this file size.
     *
     * @see StorageSizeUnit#format(long)
     */
    @Override
    public String toString() {
        return display;
    }

}
