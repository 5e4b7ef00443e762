/*
 * Base for the XML tree's nodes: each subclass supplies the label that the cell renderer shows,
 * and the navigation getters return XmlTreeNode instead of a plain tree node.
 */
package org.alrania.ui.xml;

import org.alrania.ui.widget.tree.DefaultKongaTreeNode;

abstract class XmlTreeNode extends DefaultKongaTreeNode
{
	public XmlTreeNode( Object userObject, boolean allowsChildren )
	{
		super( userObject, allowsChildren );
	}

	public abstract String getDisplayString();

	/**
	 * These casts assume every node in the tree is an XmlTreeNode; any other node type there would
	 * throw ClassCastException.
	 */
	@Override
	public XmlTreeNode getChildAt( int index )
	{
		return (XmlTreeNode)super.getChildAt( index );
	}

	@Override
	public XmlTreeNode getFirstChild()
	{
		return (XmlTreeNode)super.getFirstChild();
	}

	@Override
	public XmlTreeNode getLastChild()
	{
		return (XmlTreeNode)super.getLastChild();
	}

	@Override
	public XmlTreeNode getNextSibling()
	{
		return (XmlTreeNode)super.getNextSibling();
	}

	@Override
	public XmlTreeNode getParent()
	{
		return (XmlTreeNode)super.getParent();
	}

	@Override
	public XmlTreeNode getPreviousSibling()
	{
		return (XmlTreeNode)super.getPreviousSibling();
	}
}
