/*
 * Tree node wrapping a DOM attribute, labelled for the cell renderer as, for example, [A] id =
 * "x1", with the value inserted as is rather than escaped.
 */
package org.alrania.ui.xml;

import org.w3c.dom.Attr;

public final class AttributeTreeNode extends XmlTreeNode
{
	public AttributeTreeNode( Attr xmlAttr )
	{
		super( xmlAttr, true );
	}
	
	@Override
	public String getDisplayString()
	{
		StringBuffer s = new StringBuffer();
		
		s.append( "[A] " );
		s.append( getXmlAttribute().getName() );
		s.append( " = \"" );
		s.append( getXmlAttribute().getNodeValue() );
		s.append( "\"" );
		
		return s.toString();
	}
	
	public Attr getXmlAttribute()
	{
		return (Attr)getUserObject();
	}
}
