/*
 * Tree view of a DOM element, built from XmlTreeModelBuilder's model and painted by Renderer,
 * allowing one selected row at a time. It adds whole-subtree expand and collapse, applied to the
 * selected branch or to the whole tree when nothing is selected, and a lookup from a node to its
 * path from the model root.
 */
package org.alrania.ui.xml;

import java.util.Enumeration;
import java.util.LinkedList;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.w3c.dom.Element;

public final class XmlTree extends KongaTree
{
	public XmlTree( KongaTreeModel model )
	{
		super( model );
		setCellRenderer( new Renderer() );
		// Single selection means getSelectionPath names the one branch that expand and collapse
		// act on.
		getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
	}
	
	public static XmlTree createTree( Element docElement )
	{
		KongaTreeModel model = XmlTreeModelBuilder.createModel( docElement );
		XmlTree tree = new XmlTree( model );
		
		return tree;
	}
	
	/**
	 * Walks parent links upward and prepends each node, so the path comes out root-first; it
	 * returns null when the chain ends without reaching the model's root, for example for a node
	 * from another tree.
	 */
	public TreePath getPath( TreeNode node )
	{
		LinkedList<TreeNode> path = new LinkedList<TreeNode>();
		KongaTreeNode root = getModel().getRoot();
		
		while ( node != null )
		{
			path.addFirst( node );

			if ( node == root ) 
			{
				return new TreePath( path.toArray() );
			}

			node = node.getParent();
    }
		
		return null;
	}
	
	@Override
	public void expandAll()
	{
		KongaTreeNode root = getModel().getRoot();
		expandAll( new TreePath( root ), true );
	}

	@Override
	public void collapseAll()
	{
		KongaTreeNode root = getModel().getRoot();
		expandAll( new TreePath( root ), false );
	}
	
	public void expandSelectedBranch()
	{
		TreePath path = getSelectionPath();
		
		if ( path == null )
		{
			expandAll();
		}
		else
		{
			expandAll( path, true );
		}
	}
	
	public void collapseSelectedBranch()
	{
		TreePath path = getSelectionPath();
		
		if ( path == null )
		{
			collapseAll();
		}
		else
		{
			expandAll( path, false );
		}
	}
	
	// recursively expands or collapses the whole subtree below the given path
	private void expandAll( TreePath parent, boolean expand )
	{
		// Works post-order: every descendant is expanded or collapsed before the node itself, so
		// collapsing a branch also leaves its inner nodes collapsed.
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		
		if ( node.getChildCount() >= 0 )
		{
			for (Enumeration<?> e = node.children(); e.hasMoreElements();) 
			{
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild( n );
				expandAll( path, expand );
			}
    }
		
		if ( expand )
		{
			expandPath( parent );
		}
		else
		{
			collapsePath( parent );
		}
	}
}
