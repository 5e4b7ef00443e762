/*
 * Turns the string search state kept by AbstractStringSearchService into a KongaTreeFilter on one
 * tree. Each applyNewFilter call installs a new filter. That filter reads the current search model
 * on every node test and matches the node's display name. Nodes that isSubjectToFiltering exempts
 * are skipped.
 */
package org.alrania.application.ui.widget.tree;

import com.google.common.base.Preconditions;

import org.alrania.application.ui.search.string.AbstractStringSearchService;
import org.alrania.application.ui.search.string.StringSearchModel;
import org.alrania.application.ui.search.string.StringSearchRule;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeFilter;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * Helps implement string-based tree filters.
 *
 */
public class TreeStringFilterDefiner extends AbstractStringSearchService {

    private final KongaTree tree;

    public TreeStringFilterDefiner(KongaTree tree) {
        Preconditions.checkNotNull(tree, "tree");
        this.tree = tree;
    }

    public TreeStringFilterDefiner(KongaTree tree, StringSearchRule... rules) {
        super(rules);
        Preconditions.checkNotNull(tree, "tree");
        this.tree = tree;
    }

    @Override
    protected void applyNewFilter() {
        tree.setFilter(new FilterImpl());
    }

    /**
     * Subclasses override this to exempt nodes; FilterImpl lets exempt nodes pass without testing
     * them.
     */
    public boolean isSubjectToFiltering(KongaTreeNode node) {
        return true;
    }

    /**
     * Subclasses can test other text; by default only the display name is checked.
     */
    public boolean filter(KongaTreeNode node, StringSearchModel model) {
        return model.test(node.getDisplayName());
    }

    private class FilterImpl implements KongaTreeFilter {

        @Override
        public boolean apply(KongaTreeNode node) {
            if (isSubjectToFiltering(node)) {
                return filter(node, getSearchModel());
            }
            return true;
        }

    }

}
