package org.alrania.ui.widget.tree;

/** Strategy for renaming a node */
public interface RenameNodeStrategy {

    /** Gets whether a node can be renamed.
        @param node  node to check
        @return      <tt>true</tt> if renaming can be performed
     */
    boolean isRenamable( KongaTreeNode node );

    /** Renames a node.
        @param tree     the tree
        @param node     the node
        @param newName  the new name
        @return         <tt>true</tt> if the node was actually renamed
     */
    boolean rename( KongaTree tree, KongaTreeNode node, String newName );

}
