package org.alrania.ui.util.file;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.List;

import javax.swing.filechooser.FileSystemView;
import javax.swing.text.Document;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.alrania.io.FileUtils;
import org.alrania.io.Folder;
import org.alrania.lang.Arrays2;
import org.alrania.lang.KongaStringUtils;
import org.alrania.ui.text.DocumentUtils;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.text.contentassist.CompletionToken;
import org.alrania.ui.text.contentassist.DefaultCompletionToken;
import org.alrania.util.file.FileComparators;

/**
 * A <code>CompletionContext</code> that provides auto-completion file and
 * directory path values as <code>File</code> objects.
 * 
 *
 * @see org.alrania.ui.text.contentassist.ContentAssist
 * @see File
 */
public final class FilePathCompletionContext implements CompletionContext {
    /**
     * Applied while listing the parent folder, before the name prefix is matched.
     */
    private final FileFilter filter;
    /**
     * Fixed at construction from the host OS: case-insensitive on Windows, case-sensitive
     * elsewhere.
     */
    private final boolean caseSensitive;

    /**
     * Creates a <code>FilePathCompletionContext</code> that selects all file
     * system entries.
     */
    public FilePathCompletionContext() {
        this(FileUtils.ACCEPT_ALL);
    }

    /**
     * Creates a <code>FilePathCompletionContext</code> that uses the specified
     * file filter to match which file system entries are proposed for
     * auto-completion. The entries given by the filter are compared against the
     * path value that the user has currently entered (by default the Document
     * contents up to the current cursor position, see
     * {@link #getAvailableTokens(Document, int)}) using a <code>startsWith</code>
     * approach. The comparison is case-sensitive on <code>nix</code> systems and
     * case-insensitive on <code>windows</code> systems.
     * 
     * @param filter
     *            the file filter
     */
    public FilePathCompletionContext(final FileFilter filter) {
        this.filter = filter;
        this.caseSensitive = SystemUtils.IS_OS_WINDOWS ? false : true;
    }

    @Override
    public boolean delete(final CompletionToken token) {
        // Proposals are file system entries, so none can be removed from the list.
        return false;
    }

    /**
     * {@inheritDoc}
     * <p>
     * The text up to the last <code>File.separator</code> is taken as the
     * parent directory, and the entries of that directory whose names start
     * with the remaining text are proposed, folders first.
     */
    @Override
    public CompletionToken[] getAvailableTokens(final Document doc,
            final int offset) {
        // The whole document text from 0 up to the caret is treated as one path.
        final String path = DocumentUtils.getText(doc, 0, offset);
        // attempt to pin to a valid directory
        if (path.contains(File.separator)) {
            // Text with no separator has no folder to list and yields no tokens.
            final File[] files = getAvailablePaths(path);
            if (files.length > 0) {
                // Each token replaces the text from 0 to the caret with the full path.
                return Arrays2.transform(files, CompletionToken.class, new TokenFactory(offset) );
            }
        }
        // no path separator or no matches - return no tokens
        return new CompletionToken[0];
    }

    private File[] getAvailablePaths(final String path) {
        final List<File> files = collectMatchingFilePaths(path);
        removeSingleMatchIfIdenticalToPreamble(files, path);
        Collections.sort(files, FileComparators.FOLDERS_FIRST);
        return files.toArray(new File[files.size()]);
    }

    private List<File> collectMatchingFilePaths(final String path) {
        // Example on Unix: "/home/us" lists "/home/" with preamble "us". "/home/" gives an empty
        // preamble, which matches every entry.
        final String parent = StringUtils.substringBeforeLast(path, File.separator) + File.separator;
        final File[] tokens = new Folder(parent).listFiles(filter);
        final List<File> files = Lists.newArrayList();
        final String preamble = StringUtils.substringAfterLast(path, File.separator);
        for (final File file : tokens) {
            if (isMatch(preamble, file)) {
                files.add(file);
            }
        }
        return files;
    }

    private void removeSingleMatchIfIdenticalToPreamble(final List<File> files, final String path) {
        // Drops a lone proposal that equals the typed text exactly, so completion does not offer
        // what is already there.
        if (files.size() == 1 && files.get(0).getAbsolutePath().equals(path)) {
            files.remove(0);
        }
    }

    private boolean isMatch(final String prefix, final File candidate) {
        // An empty prefix matches every name.
        return caseSensitive ? candidate.getName().startsWith(prefix) : StringUtils.startsWithIgnoreCase(candidate.getName(), prefix);
    }

    /**
     * Converts a file to a completion token.
     * 
     *
     */
    private static final class TokenFactory implements Function<File, CompletionToken> {
        private final int offset;
        private final FileSystemView view;

        public TokenFactory(final int offset) {
            this.offset = offset;
            // Looked up once per batch of tokens rather than once per file.
            this.view = FileSystemView.getFileSystemView();
        }

        @Override
        public CompletionToken apply(final File file) {
            final String path = getPath(file);
            final DefaultCompletionToken token = new DefaultCompletionToken(path, 0, offset);
            token.setIcon(view.getSystemIcon(file));
            return token;
        }

        private String getPath(final File file) {
            String path = file.getAbsolutePath();
            if (file.isDirectory()) {
                // A trailing separator on folders makes accepting a folder immediately list its
                // children on the next request.
                path = KongaStringUtils.ensureEndsWith(path, File.separator);
            }
            return path;
        }
    }
}
