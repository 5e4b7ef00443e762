/*
 * Turns a DOM element into a tree model of XmlTreeNode objects by a recursive walk. Each element
 * node gets its attributes as its first children, followed by its child nodes in document order.
 * Text is trimmed, and whitespace-only text is dropped. Node types other than element, attribute
 * and text yield no tree node, so they and everything below them are left out.
 */
package org.alrania.ui.xml;

import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlTreeModelBuilder
{
	public static KongaTreeModel createModel( Element docElement )
	{
		XmlTreeNode tree = createTreeNode( docElement, null );
		KongaTreeModel model = new DefaultKongaTreeModel( tree );
		
		return model;
	}
	
	private static XmlTreeNode createTreeNode( Node node, XmlTreeNode parent )
	{
		XmlTreeNode tree = null;
		
		switch ( node.getNodeType() )
		{
			case Node.ELEMENT_NODE:
			{
				tree = createElementNode( node );
			}
			break;
			
			case Node.ATTRIBUTE_NODE:
			{
				tree = new AttributeTreeNode( (Attr)node );
			}
			break;
			
			case Node.TEXT_NODE:
			{
				tree = createTextNode( node, tree );
			}
			break;
		}
		
		// A null result, meaning a skipped node type or blank text, is neither attached to the
		// parent nor descended into.
		if ( tree != null )
		{
			if ( parent != null )
			{
				parent.add( tree );
			}

			NodeList children = node.getChildNodes();
			int nChildren = children.getLength();
			
			for (int i = 0; i < nChildren; i++)
			{
				Node child = children.item( i );
				createTreeNode( child, tree );
			}
		}
		
		return tree;
	}

	private static XmlTreeNode createElementNode( Node node )
	{
		Element xmlElement = (Element)node;
		XmlTreeNode tree = new ElementTreeNode( xmlElement );
		
		NamedNodeMap attributes = xmlElement.getAttributes();
		int nAttributes = attributes.getLength();
		
		for (int i = 0; i < nAttributes; i++)
		{
			Attr xmlAttribute = (Attr)attributes.item( i );
			tree.add( new AttributeTreeNode( xmlAttribute ) );
		}
		
		return tree;
	}

	private static XmlTreeNode createTextNode( Node node, XmlTreeNode tree )
	{
		// After trimming, text made only of spaces and line breaks is empty and gets no node,
		// while "  hi\n" becomes a node shown as [V] hi.
		String value = node.getNodeValue().trim();
		
		if (
			!value.equals( "" )
		 && !value.equals( "\n" )
		 && !value.equals( "\r\n" )
		)
		{
			tree = new ValueTreeNode( node.getNodeValue().trim() );
		}
		
		return tree;
	}

	private XmlTreeModelBuilder() { }
}
