/*
 * Finds the first tree node whose display text contains the search string. It steps node by node
 * from a start node through TreeUtils in the requested direction until a node matches or the next
 * node is null. Case folding is applied to both the search string and the node text unless the
 * search is case-sensitive. Whole-word searches use WordFinder instead of a substring test. Each
 * findNode call returns at most one node. By default the search starts at the single selected
 * node, or at the root.
 */
package org.alrania.ui.widget.tree;

import java.util.List;

import javax.swing.tree.TreeNode;

import org.alrania.ui.util.find.SearchDirection;
import org.alrania.ui.util.find.TextSearchParameters;
import org.alrania.util.text.WordFinder;

public final class TreeNodeFinder {

    private final KongaTree tree;

    private final TreeNode startNode;

    private final TextSearchParameters params;

    private final boolean skipStartMatch;

    private String currentSearchString;


    public TreeNodeFinder( KongaTree tree, TextSearchParameters params ) {
        this( tree, getStartNode( tree ), params );
    }

    public TreeNodeFinder( KongaTree tree, TreeNode startNode, TextSearchParameters params ) {
        this( tree, startNode, params, true );
    }

    /**
     * @param skipStartMatch false when the start node is where a wrapped search begins, so a match
     *        there is found rather than skipped
     */
    public TreeNodeFinder( KongaTree tree, TreeNode startNode, TextSearchParameters params,
                           boolean skipStartMatch ) {
        this.tree = tree;
        // A null start falls back to the same selection-or-root choice the two-argument
        // constructor makes.
        this.startNode = ( startNode != null ) ? startNode : getStartNode( tree );
        this.params = params;
        this.skipStartMatch = skipStartMatch;
    }

    private static TreeNode getStartNode( KongaTree tree ) {
        TreeNode node;
        List<?> selection = tree.getSelectedNodes();
        // No selection and several selected nodes both start from the root.
        if ( selection == null || selection.size() != 1 ) {
            node = tree.getModel().getRoot();
        }
        else {
            node = ( TreeNode )selection.get( 0 );
        }
        return node;
    }

    public final TreeNode findNode() {
        // Must be set before any match test, because isTreeNodeMatch reads it.
        currentSearchString = applyCase( params.getSearchString() );

        TreeNode startNode = this.startNode;

        // If startNode is a match skip to the next node, unless a wrapped search begins there.
        if ( skipStartMatch && isTreeNodeMatch( startNode ) ) {
            // For example, searching down from a selected node that already matches begins at the
            // node below it, so repeated searches advance.
            startNode = getNextNode( startNode, params.getDirection() );
        }

        return searchTree( startNode );
    }

    private String applyCase( String s ) {
        // toLowerCase uses the default locale.
        return params.isCaseSensitive() ? s : s.toLowerCase();
    }

    private TreeNode getNextNode( TreeNode node, SearchDirection direction ) {
        if ( node == null ) {
            return null;
        }

        TreeNode next = null;
        if ( direction == SearchDirection.DOWN ) {
            next = TreeUtils.getNextNodeDown( tree.getModel(), node );
        }
        else {
            next = TreeUtils.getNextNodeUp( tree.getModel(), node );
        }
        return next;
    }

    private TreeNode searchTree( TreeNode startNode ) {
        // The start node itself is tested first, so a wrapped search can return it.
        if ( isTreeNodeMatch( startNode ) ) {
            return startNode;
        }

        TreeNode current = getNextNode( startNode, params.getDirection() );

        while ( current != null ) {

            if ( isTreeNodeMatch( current ) ) {
                return current;
            }
            current = getNextNode( current, params.getDirection() );
        }
        return null;
    }

    private boolean isTreeNodeMatch( TreeNode node ) {
        if ( node == null ) {
            return false;
        }
        if ( params.isWholeWordsOnly() ) {
            String nodeText = getNodeText( node );
            int start = getStartPosition( nodeText );
            // Only whether a word match exists is used; its position is ignored.
            return ( start >= 0 );
        }
        else {
            return getTextToSearch( node ).contains( currentSearchString );
        }
    }

    private int getStartPosition( String text ) {
        text = applyCase( text );
        WordFinder finder = new WordFinder( text );
        String search = currentSearchString;
        // Down scans forward from index 0; Up scans backward from the end.
        if ( params.getDirection() == SearchDirection.DOWN ) {
            return finder.getStartOfNextMatch( search, 0 );
        }
        else {
            return finder.getStartOfPreviousMatch( search, text.length() );
        }
    }

    private String getTextToSearch( TreeNode node ) {
        String nodeText = getNodeText( node );
        return applyCase( nodeText );
    }

    private String getNodeText( TreeNode node ) {
        return ( node instanceof KongaTreeNode ) ?
            ( ( KongaTreeNode )node ).getDisplayName() :
            node.toString();
    }

}
