/*
 * Applies to a tree panel's tree the combination of two filters: the one the panel hands to its
 * filter interceptor, and a non-text filter that subclasses supply through setNonTextFilter. Both
 * setters store their filter and then call update, which does nothing until setTree has supplied a
 * tree. When both filters are present they are wrapped in a memoizing compound filter, and that
 * filter expands every non-empty folder once it has been applied.
 */
package org.alrania.integration.client.ui.project.info;

import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeCompositeFilter;
import org.alrania.ui.widget.tree.KongaTreeFilter;
import org.alrania.ui.widget.tree.KongaTreeFilter2;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.MemoizingKongaTreeFilter;

public abstract class AbstractTreeFilterControl implements TreeFilterControl {

    private KongaTree tree;
    private KongaTreeFilter textFilter;
    private KongaTreeFilter nonTextFilter;

    protected final void setNonTextFilter(KongaTreeFilter nonTextFilter) {

        this.nonTextFilter = nonTextFilter;
        update();
    }

    @Override
    public final void setTree(TreePanel treePanel) {

        // The tree is stored before the interceptor is installed, so an update triggered by the
        // first intercepted filter already has a tree to filter.
        this.tree = treePanel.getTree();

        treePanel.setFilterInterceptor(new Receiver<KongaTreeFilter>() {

            @Override
            public void handle(KongaTreeFilter filter) {
                textFilter = filter;
                update();
            }
        });
    }

    @Override
    public final void update() {

        if (tree != null) {
            tree.setFilter(getCombinedFilter());
        }
    }

    private KongaTreeFilter getCombinedFilter() {

        // With one filter null, the other is used alone, so both null sets a null filter on the
        // tree. With both present, the two are combined in a KongaTreeCompositeFilter, wrapped for
        // memoizing.
        return textFilter == null ? nonTextFilter :
            nonTextFilter == null ? textFilter :
            new MemoizingKongaTreeFilter(
                    new CompoundFilter(nonTextFilter, textFilter));
    }

    /**
     * Combines the given filters; once applied, all non-empty folders
     * are expanded.
     */
    private static class CompoundFilter implements KongaTreeFilter2 {

        private final KongaTreeFilter impl;

        public CompoundFilter(KongaTreeFilter... filters) {

            impl = new KongaTreeCompositeFilter(filters);
        }

        @Override
        public boolean apply(KongaTreeNode node) {

            return impl.apply(node);
        }

        @Override
        public void hasBeenApplied(KongaTree tree) {

            // Called after filtering, so the nodes that pass both filters are shown expanded.
            tree.expandAllNonEmptyFolderNodes();
        }
    }
}
