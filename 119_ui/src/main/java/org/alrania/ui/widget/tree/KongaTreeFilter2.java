package org.alrania.ui.widget.tree;

/**
 * A filter that is also told when filtering of a tree is complete.
 */
public interface KongaTreeFilter2 extends KongaTreeFilter
{
    /**
     * Invoked after this filter has been applied to a tree.
     * 
     * @param tree
     *            The tree this filter has just been applied to.
     */
    void hasBeenApplied(KongaTree tree);
}
