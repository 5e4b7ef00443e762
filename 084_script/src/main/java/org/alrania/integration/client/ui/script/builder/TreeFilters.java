/*
 * Adds wildcard name filtering to script builder trees, either as a filter field on a tree panel
 * or as a standalone search field for a tree. Both use a shared wildcard matcher and show the same
 * hint text; each call creates a new filter function.
 */
package org.alrania.integration.client.ui.script.builder;

import com.google.common.base.Function;

import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.string.StringMatcher;
import org.alrania.string.WildcardStringMatcher;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.LeafDisplayNameFilterFunction;
import org.alrania.ui.widget.tree.SimpleTreeFilterField;

final class TreeFilters {

    private static final StringMatcher MATCHER = new WildcardStringMatcher(false);

    private static final String DESCRIPTION = "* = any string, ? = any character";

    public static void installFilter(TreePanel panel) {
        panel.showFilterField((Function) createFilterFunction());
        panel.setFilterFieldDescription(DESCRIPTION);
    }

    private static LeafDisplayNameFilterFunction createFilterFunction() {
        // Matches against leaf display names using the shared wildcard matcher.
        return new LeafDisplayNameFilterFunction(MATCHER, true);
    }

    public static SimpleTreeFilterField createSearchField(KongaTree tree) {
        LeafDisplayNameFilterFunction filterFunction = createFilterFunction();
        // The raw Function casts adapt the filter function to the parameter type these widgets
        // accept.
        SimpleTreeFilterField searchField =
            new SimpleTreeFilterField(tree, (Function) filterFunction);
        searchField.setFieldWidth(20);
        searchField.setDescription(DESCRIPTION);
        return searchField;
    }
}
