package org.alrania.ui.util.find;

import java.util.List;

/**
 * A search target that can do replace operations.
 */
public interface SearchAndReplaceTarget extends SearchTarget {

    /**
     * Replaces a match with the given replacement.
     * <p/>
     * Called when the user replaces a selected match with a replacement string.
     *
     * @param match the match to replace
     * @param replacement the replacement string
     */
    public void replace(Match match, String replacement);

    /**
     * Replaces all matching texts with the given replacement.
     *
     * @param parameters the search parameters
     * @return a list of all replaced matches
     */
    public List<? extends Match> replaceAll(TextSearchParameters parameters);
}
