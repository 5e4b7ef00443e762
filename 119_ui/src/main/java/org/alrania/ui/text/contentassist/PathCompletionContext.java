package org.alrania.ui.text.contentassist;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.swing.text.Document;

/**
 * Completion context to complete a list of file, directory, or other pathnames in a hierarchy.
 *
 */
public class PathCompletionContext implements CompletionContext {

    private final String separator;
    private final String prefix;

    /**
     * Sorted and free of duplicates. refresh replaces the whole array.
     */
    private String[] tokens;

    /**
     * Constructs a completion context with the given paths, the given path separator
     * character(s), and the given path prefix.
     *
     * @param paths path collection used to build the completion list
     * @param separator separator used to separate path elements
     * @param prefix prefix used for all the paths, such as the root of all the paths or
     *               <code>null</code> for none
     */
    public PathCompletionContext(Collection<String> paths, String separator, String prefix) {
        this(paths.toArray(new String[paths.size()]), separator, prefix);
    }

    /**
     * Constructs a completion context with the given paths, the given path separator
     * character(s), and the given path prefix.
     *
     * @param paths path array used to build the completion list
     * @param separator separator used to separate path elements
     * @param prefix prefix used for all the paths, such as the root of all the paths or
     *               <code>null</code> for none
     */
    public PathCompletionContext(String[] paths, String separator, String prefix) {
        this.separator = separator;
        this.prefix = prefix;
        tokens = buildTokenSet(paths);
    }

    
    /**
     * Changes the paths list to use as input in constructing the completion suggestions. 
     * 
     * @param paths new paths to use
     */
    public void refresh(Collection<String> paths) {
        refresh(paths.toArray(new String[paths.size()]));
    }
    
    /**
     * Changes the paths list to use as input in constructing the completion suggestions. 
     * 
     * @param paths new paths to use
     */
    public void refresh(String[] paths) {
        tokens = buildTokenSet(paths);
    }
    
    @Override
    public CompletionToken[] getAvailableTokens(Document doc, int offset) {
        // The whole text before the caret is the prefix to match. An empty prefix yields no
        // tokens.
        String token = Utils.getText(doc, 0, offset); // text from the start of the document up to the offset
        if (token.length() > 0) return getMatchingTokens(token, 0, offset);
        return new CompletionToken[0];
    }

    @Override
    public boolean delete(CompletionToken token) {
        return false; // deleting paths is not supported
    }

    private CompletionToken[] getMatchingTokens(String token, int offset, int offsetEnd) {
        List<CompletionToken> foundTokens = new ArrayList<CompletionToken>();
        for (String t : tokens) {
            // An exact match is skipped, so only strictly longer completions are offered.
            if (t.startsWith(token) && !t.equals(token)) {
                // The replacement range starts at 0, so the whole typed text is replaced by the
                // token.
                foundTokens.add(new DefaultCompletionToken(t, offset, offsetEnd));
            }
        }
        return foundTokens.toArray(new CompletionToken[foundTokens.size()]);
    }

    private String[] buildTokenSet(String[] paths) {
        Set<String> set = new TreeSet<String>();
        // split takes a regex. Unquoted, a separator such as "." would match any character.
        String quotedSeparator = Pattern.quote(separator); // don't allow regex symbols in separator
        for (String path : paths) {
            if (path.length() > 0) addPathAtoms(path, quotedSeparator, set);
        }
        return set.toArray(new String[set.size()]);
    }

    private void addPathAtoms(String path, String quotedSeparator, Set<String> set) {
        new PathAtomBuilder().build(path, quotedSeparator, set);
    }

    /**
     * This holds per-path state, so a new instance is used for each path.
     */
    private class PathAtomBuilder {

        private String toSplit;
        private boolean appendPrefix;
        private boolean stop;

        public void build(String toSplit, String quotedSeparator, Set<String> set) {
            this.toSplit = toSplit;
            checkPrefix();
            if (stop) return;
            addAtoms(quotedSeparator, set);
        }

        private void checkPrefix() {
            // Paths without the prefix are split as they are, with nothing prepended.
            if (prefix == null || !toSplit.startsWith(prefix)) return;

            if (toSplit.length() == prefix.length()) { // don't bother adding just a removed prefix
                stop = true;
                return;
            }
            toSplit = toSplit.substring(prefix.length());
            appendPrefix = true;
        }

        private void addAtoms(String quotedSeparator, Set<String> set) {
            StringBuilder sb = new StringBuilder();
            if (appendPrefix) sb.append(prefix);
            // Example: prefix "/", separator "/", path "/a/b". toSplit is "a/b" and pathLength is
            // 4. This adds "/a/" (length 2 is not 4, so a separator is appended) and then "/a/b".
            int pathLength = sb.length() + toSplit.length(); // length of the whole path including any prefix
            // split drops trailing empty strings. For "a/b/" the last atom still gets its
            // separator, because the length never reaches pathLength.
            String[] atoms = toSplit.split(quotedSeparator); // split by separator
            for (String atom : atoms) {
                sb.append(atom);
                if (sb.length() != pathLength) sb.append(separator); // only add separator if the whole atom isn't also the whole path
                set.add(sb.toString());
            }
        }
    }
}
