package org.alrania.integration.data.location;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import javax.annotation.OverridingMethodsMustInvokeSuper;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.PasswordUtils;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.file.FileFilter;
import org.alrania.integration.data.location.file.IgnoredLines;
import org.alrania.integration.data.location.file.RenamedFileName;
import org.alrania.integration.data.location.file.TargetFileName;
import org.alrania.integration.data.validation.ValidationMessageCollector;

/**
 * Base for locations that read or write files. The file filter and the target file name are both
 * stored under PROPERTY_FILE_FILTER, so setting one replaces the other's text.
 */
public abstract class FileLocation extends DataLocation implements LineBasedSourceData {
    
    public static final String PROPERTY_LOGIN = "login";
    public static final String PROPERTY_PASSWORD = "password";
    public static final String PROPERTY_FILE_FILTER = "file_name";
    public static final String PROPERTY_RENAME_FILE = "renamefileto";
    public static final String PROPERTY_ENCRYPTION = "encrypt_choice";
    public static final String PROPERTY_PASS_PHRASE = "encrypt_text";
    public static final String PROPERTY_SECURED = "secured";

    public static final String IGNORE_CASE = "filterOption.ignoreCase";
    public static final String REGULAR_EXPRESSION_FILTER = "filterOption.regularExpression";
    
    public static final String FILE_FILTER_OPTIONS = "filterOptions";
    public static final String TARGET_FILE_NAME = "targetFileName";
    
    /**
     * Stored as the rename target to mean "delete the source file instead of renaming it".
     * willBeDeletedOnSuccess recognizes it only by exact string equality.
     */
    public static final String DELETE_SOURCE_MARKER = "/\\delete/\\";

    public static final String LINES_TO_IGNORE = "lines_to_ignore";
    
    public static final String SKIP_EMPTY_FILES = "skip_empty_files";
    public static final String FILE_SHARE_CREATE_DIRECTORIES = "file_share_create_directories";

    public static final String CHARACTER_ENCODING = "character_encoding";
    
    /**
     * The ignored-line counts use the literal keys "ignore_first" and "ignore_last". Subclasses
     * append their own keys to this array.
     */
    public static String[] getPropertyKeys() {
        return new String[] { PROPERTY_LOGIN, PROPERTY_PASSWORD, PROPERTY_FILE_FILTER, PROPERTY_RENAME_FILE, PROPERTY_ENCRYPTION, PROPERTY_PASS_PHRASE, 
                PROPERTY_SECURED, IGNORE_CASE, REGULAR_EXPRESSION_FILTER, "ignore_first", "ignore_last", SKIP_EMPTY_FILES, FILE_SHARE_CREATE_DIRECTORIES, CHARACTER_ENCODING };
    }
    
    public FileLocation(DataLocationType type) {
        super(type);
    }

    /**
     * Returns the current file name or file mask
     *
     * @return FileFilter containing filter and options
     */
    public final FileFilter getFileFilter() {
        // The filter text and its options are read under one lock, so the returned filter never
        // mixes values from two concurrent updates.
        synchronized (getDataLock()) {
            String filter = getProperty(PROPERTY_FILE_FILTER, "");
            FileFilterOptions options = getFilterOptions();
            return new FileFilter(filter, options);
        }
    }

    /**
     * Creates the filter options object from the location's properties.
     *
     * @return FileFilterOptions
     */
    private FileFilterOptions getFilterOptions() {
        boolean ignoreCase = getBooleanProperty(IGNORE_CASE, false);
        boolean regularExpression = getBooleanProperty(REGULAR_EXPRESSION_FILTER, false);
        // Both options set together counts as invalid. The problem is logged and ignoreCase is
        // dropped, so the regular expression wins: (true, true) becomes options (false, true).
        if (ignoreCase && regularExpression) {
            ErrorLog.log(getClass(), "Invalid FileLocation",
                    new Exception("Both filter options ignoreCase and " +
                                  "regularException were set to TRUE"));
            ignoreCase = false;
        }
        return new FileFilterOptions(ignoreCase, regularExpression);
    }
    
    /**
     * Sets the file name or file mask for the underlying
     * file system
     *
     * @param filter file name or mask
     */
    public final void setFileFilter(FileFilter filter) {
        FileFilter original;
        // The previous value is read under the same lock as the write, so it is the value actually
        // replaced.
        synchronized (getDataLock()) {
            original = getFileFilter();
            setProperty(PROPERTY_FILE_FILTER, filter.getFilter());
            getData().putBoolean(IGNORE_CASE, filter.getOptions().isIgnoreCase());
            getData().putBoolean(REGULAR_EXPRESSION_FILTER, filter.getOptions().isRegularExpression());
        }
        // The change event is fired outside the lock, and only when the new filter differs from
        // the old one.
        if (!original.equals(filter)) {
            firePropertyChange(PROPERTY_FILE_FILTER, original, filter);
        }
    }
    
    /**
     * Returns the target file name - currently contains just a file name
     *
     * @return TargetFileName containing target file name
     */
    public final TargetFileName getTargetFileName() {
        // This reads the same "file_name" property as getFileFilter, without the filter options.
        return new TargetFileName(getProperty(PROPERTY_FILE_FILTER, ""));
    }

    /**
     * Sets the target file name
     *
     * @param targetFile target file name
     */
    public final void setTargetFileName(TargetFileName targetFile) {
        TargetFileName original;
        synchronized (getDataLock()) {
            original = getTargetFileName();
            setProperty(PROPERTY_FILE_FILTER, targetFile.getFileName());
        }
        if (!original.equals(targetFile)) {
            // The event is named TARGET_FILE_NAME even though the stored property is
            // PROPERTY_FILE_FILTER.
            firePropertyChange(TARGET_FILE_NAME, original, targetFile);
        }
    }
    
    /** 
     * Returns the file to which the source file will be renamed to after successful data transfer.
     * 
     * @return the new filename for the source file
     */
    public final RenamedFileName getRenameFileTo() {
        return new RenamedFileName(getProperty(PROPERTY_RENAME_FILE));
    }
    
    /**
     * Sets the new name for the source file. Use {@link #DELETE_SOURCE_MARKER} to have the
     * source file deleted instead.
     * 
     * @param fileName the new filename for the source file
     */
    public final void setRenameFileTo(RenamedFileName fileName) {
        RenamedFileName original;
        synchronized (getDataLock()) {
            original = getRenameFileTo();
            setProperty(PROPERTY_RENAME_FILE, fileName);
        }
        if (!original.equals(fileName)) {
            firePropertyChange(PROPERTY_RENAME_FILE, original, fileName);
        }
    }
    
    /** 
     * Sets the new name for the source file. Use {@link #DELETE_SOURCE_MARKER} to have the
     * source file deleted instead.
     * 
     * @param fileName the new filename for the source file
     */
    public final void setRenameFileTo(String fileName) {
        setRenameFileTo(new RenamedFileName(fileName));
    }
    
    /** 
     * Sets the source data file to be deleted upon successful transfer.
     */
    public final void setDeleteSourceFile() {
        setRenameFileTo(DELETE_SOURCE_MARKER);
    }
    
    /** Returns if the source file will be deleted upon successful transfer.
     * 
     * @return true source file will be deleted, false otherwise
     */
    public final boolean willBeDeletedOnSuccess() {
        // Only an exact match with DELETE_SOURCE_MARKER counts. Any other value is treated as a
        // real rename target.
        return DELETE_SOURCE_MARKER.equals(getRenameFileTo().getFileName());
    }

    @Override
    public final IgnoredLines getLinesToIgnore() {
        synchronized (getDataLock()) {
            // A missing count reads as 0, meaning no lines are skipped at that end.
            return new IgnoredLines(
                    getIntProperty("ignore_first", 0),
                    getIntProperty("ignore_last", 0));
        }
    }
    
    @Override
    public final void setLinesToIgnore(IgnoredLines linesToIgnore) {
        IgnoredLines original;
        synchronized (getDataLock()) {
            original = getLinesToIgnore();
            // Counts are stored as decimal strings, for example 3 becomes "3".
            setProperty("ignore_first", String.valueOf(linesToIgnore.getFirst()));
            setProperty("ignore_last", String.valueOf(linesToIgnore.getLast()));
        }
        if (!original.equals(linesToIgnore)) {
            firePropertyChange(LINES_TO_IGNORE, original, linesToIgnore);
        }
    }

    @Override
    public void collectValidationMessages(ValidationMessageCollector collector) {
        super.collectValidationMessages(collector);
        new FileLocationValidator(this, collector).validate();
    }

    public void setLogin(String login) {
        setStringProperty(PROPERTY_LOGIN, login);
    }

    public void setPassword(Optional<Password> password) {
        PasswordUtils.setPassword(this, PROPERTY_PASSWORD, password);
    }

    public final Optional<Password> getPassword() {
        return PasswordUtils.getPassword(this, PROPERTY_PASSWORD);
    }

    public final boolean getSkipEmptyFiles() {
        return getBooleanProperty(SKIP_EMPTY_FILES, false);
    }

    public final void setSkipEmptyFiles(boolean skipEmptyFiles) {
        setBooleanProperty(SKIP_EMPTY_FILES, skipEmptyFiles, false);
    }

    public final boolean getFileShareCreateDirectories() {
        // Unlike skip-empty-files, creating directories defaults to true when the property is
        // unset.
        return getBooleanProperty(FILE_SHARE_CREATE_DIRECTORIES, true);
    }

    public final void setFileShareCreateDirectories(boolean createDirectories) {
        setBooleanProperty(FILE_SHARE_CREATE_DIRECTORIES, createDirectories, false);
    }

    public final String getCharacterEncoding() {
        // An unset encoding reads as "UTF-8".
        return getProperty(CHARACTER_ENCODING, "UTF-8");
    }

    public final void setCharacterEncoding(String characterEncoding) {
        setProperty(CHARACTER_ENCODING, characterEncoding);
    }

    @Override
    @OverridingMethodsMustInvokeSuper
    public FileLocation getCopyForSourceOrTarget(SourceTarget direction) {
        // A null direction is rejected before any cloning happens.
        Preconditions.checkNotNull(direction);
        FileLocation copy = (FileLocation) clone();
        // A source copy drops settings that only apply to targets: skipping empty files, creating
        // directories and the encoding. A target copy drops source-only settings: filter options,
        // the rename target and ignored lines. The file name itself is kept in both. Overrides
        // must call this first, as the annotation requires.
        if (direction == SourceTarget.Source) {
            copy.setProperty(SKIP_EMPTY_FILES, null);
            copy.setProperty(FILE_SHARE_CREATE_DIRECTORIES, null);
            copy.setProperty(CHARACTER_ENCODING, null);
        } else {
            copy.setProperty(IGNORE_CASE, null);
            copy.setProperty(REGULAR_EXPRESSION_FILTER, null);
            copy.setProperty(PROPERTY_RENAME_FILE, null);
            copy.setProperty("ignore_first", null);
            copy.setProperty("ignore_last", null);
        }
        return copy;
    }
}
