package org.alrania.ui.util.file;

import com.google.common.base.Functions;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import org.apache.commons.lang.StringUtils;
import org.alrania.io.FileUtils;
import org.alrania.lang.Arrays2;
import org.alrania.util.file.ExtensionBasedFileFilter;

/**
 * Swing {@link FileFilter} based on file suffixes.
 */
public final class SuffixFileChooserFilter extends FileFilter implements ExtensionBasedFileFilter {

    /**
     * Stored without a leading dot and matched against the file extension ignoring case.
     */
    private final List<String> suffices = Lists.newArrayList();
    private final boolean acceptDirectories;
    private String description;

    /**
     * Creates an instance with the given suffix.
     * <p>
     * Directories are accepted by this filter.
     *
     * @param suffix the file name suffix to be accepted
     */
    public SuffixFileChooserFilter(String suffix) {
        this(suffix, true);
    }

    /**
     * Creates an instance with the given suffix.
     *
     * @param suffix the file name suffix to be accepted
     * @param acceptDirectories {@code true} to accept directories,
     *        {@code false} to reject directories
     */
    public SuffixFileChooserFilter(String suffix, boolean acceptDirectories) {
        this(new String[] { suffix }, acceptDirectories);
    }

    /**
     * Creates an instance with the given suffices.
     * <p>
     * Directories are accepted by this filter.
     *
     * @param suffices the file name suffices to be accepted
     */
    public SuffixFileChooserFilter(String... suffices) {
        this(suffices, true);
    }

    /**
     * Creates an instance with the given suffices.
     * <p>
     * Directories are accepted by this filter.
     *
     * @param suffices the file name suffices to be accepted
     */
    public SuffixFileChooserFilter(Collection<String> suffices) {
        // A null collection fails here with a NullPointerException before any state is set.
        this(suffices.toArray(new String[suffices.size()]), true);
    }

    /**
     * Creates an instance with the given suffices.
     *
     * @param suffices the file name suffices to be accepted
     * @param acceptDirectories {@code true} to accept directories,
     *        {@code false} to reject directories
     */
    public SuffixFileChooserFilter(Collection<String> suffices, boolean acceptDirectories) {
        this(suffices.toArray(new String[suffices.size()]), acceptDirectories);
    }

    /**
     * Creates an instance with the given suffices.
     * <p>
     * A leading {@code '.'} character is removed from
     * each suffix.
     *
     * @param suffices the file name suffices to be accepted
     * @param acceptDirectories {@code true} to accept directories,
     *        {@code false} to reject directories
     */
    public SuffixFileChooserFilter(String[] suffices, boolean acceptDirectories) {
        for (String suffix : suffices) {
            // Only one leading dot is removed: ".xml" becomes "xml", and "..xml" becomes ".xml".
            this.suffices.add(removeDot(suffix));
        }
        this.acceptDirectories = acceptDirectories;
        // The parameter array shadows the field, so the default description uses the suffixes as
        // given, dots included.
        this.description = Arrays2.join(suffices, Functions.toStringFunction(), ",");
    }

    private static String removeDot(String suffix) {
        return StringUtils.removeStart(suffix, ".");
    }

    @Override
    public boolean accept(File f) {
        // Directories are decided by the flag alone and never reach suffix matching.
        if (f.isDirectory()) {
            return acceptDirectories;
        }
        String extension = FileUtils.getExtension(f);
        for (String suffix : suffices) {
            // If the extension is null, equalsIgnoreCase returns false, so files without an
            // extension are rejected.
            if (suffix.equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the description for this filter.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public Iterator<String> getExtensions() {
        // The unmodifiable view stops callers from removing suffixes through the iterator.
        return Collections.unmodifiableList(suffices).iterator();
    }

    @Override
    public String getDescription() {
        return description;
    }
}
