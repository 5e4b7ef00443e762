/*
 * Keeps the node of the last match and starts each search from it, so successive nextMatch calls
 * step through the matching nodes; the first search starts from the single selection or the root.
 * If nothing is found and wrapping is on, a second finder starts from the first row (going down)
 * or the last node (going up). It uses skipStartMatch false so that node can match. A found node
 * becomes the tree's selection.
 */
package org.alrania.ui.widget.tree;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.alrania.ui.util.find.SearchDirection;
import org.alrania.ui.util.find.SearchTarget;
import org.alrania.ui.util.find.TextSearchParameters;

/** Finds the next tree node given searching parameters. A later search is performed from where a
    previous search finished. This is a search target that can be passed to the <tt>
    org.alrania.ui.util.find</tt> package.
 */
public class TreeSearchTarget implements SearchTarget {

    private final KongaTree tree;

    /**
     * Null until a match is found; a failed search leaves it unchanged, so the next search starts
     * from the same place.
     */
    private NodeMatch currentMatch;

    public TreeSearchTarget( KongaTree tree ) {
        this.tree = tree;
    }

    @Override
    public NodeMatch nextMatch( TextSearchParameters params ) {
        TreeNode node = findNode( params );
        if ( node != null ) {
            currentMatch = new NodeMatch( tree, node );
            tree.makeNodeSelected( node, false );
            return currentMatch;
        }
        return null;
    }

    private TreeNode findNode( TextSearchParameters params ) {
        TreeNode node = createFinder( params ).findNode();

        if ( node == null && params.isWrap() ) {
            node = createWrappingFinder( params ).findNode();
        }
        return node;
    }

    private TreeNodeFinder createFinder( TextSearchParameters params ) {
        if ( currentMatch == null ) {
            return new TreeNodeFinder( tree, params );
        }
        else {
            return new TreeNodeFinder( tree, currentMatch.getNode(), params );
        }
    }

    private TreeNodeFinder createWrappingFinder( TextSearchParameters params ) {
        TreeNode node;
        if ( params.getDirection() == SearchDirection.DOWN ) {
            TreePath path = tree.getPathForRow( 0 );
            // an empty tree has no first row
            node = ( path != null ) ? ( TreeNode )path.getLastPathComponent() : null;
        }
        else {
            node = getLastNode();
        }
        // A null node here makes TreeNodeFinder fall back to the selection or the root.
        return new TreeNodeFinder( tree, node, params, false );
    }

    private TreeNode getLastNode() {
        TreeModel model = tree.getModel();
        Object node = TreeUtils.getLastNode( model, model.getRoot() );
        // A last object that is not a TreeNode yields null, which the finder replaces with its
        // default start.
        return ( node instanceof TreeNode ) ? ( TreeNode )node : null;
    }


    /** Represents a tree node search result. */
    public static final class NodeMatch implements Match {

        private final KongaTree tree;

        private final TreeNode node;

        public NodeMatch( KongaTree tree, TreeNode node ) {
            this.tree = tree;
            this.node = node;
        }

        public KongaTree getTree() {
            return tree;
        }

        public TreeNode getNode() {
            return node;
        }

        @Override
        public int compareLocation( Match other ) {
            // Negative when this match's row is above the other's, with rows read at call time;
            // other must be a NodeMatch or the cast fails.
            return getRowNumber() - ( ( NodeMatch )other ).getRowNumber();
        }

        private int getRowNumber() {
            TreePath path = tree.getPath( node );
            return tree.getRowForPath( path );
        }

        @Override
        public int hashCode() {
            // Identity-based, matching equals, which compares tree and node by reference.
            int hash = 17;
            hash = 31 * hash + System.identityHashCode( tree );
            hash = 31 * hash + System.identityHashCode( node );
            return hash;
        }

        @Override
        public boolean equals( Object other ) {
            if ( other == this ) {
                return true;
            }
            if ( other instanceof NodeMatch ) {
                NodeMatch match = ( NodeMatch )other;
                return tree == match.tree &&
                    node == match.node;
            }
            return false;
        }
    }

}
