/*
 * Tree node wrapping a DOM element, labelled with its tag name.
 */
package org.alrania.ui.xml;

import org.w3c.dom.Element;

public final class ElementTreeNode extends XmlTreeNode
{
	public ElementTreeNode( Element xmlElement )
	{
		super( xmlElement, true );
	}

	public Element getXmlElement()
	{
		return (Element)getUserObject();
	}

	@Override
	public String getDisplayString()
	{
		StringBuffer s = new StringBuffer();
		
		s.append( "[E] " );
		s.append( getXmlElement().getNodeName() );

		// getAttribute yields an empty string when the attribute is absent, so an element without
		// a name attribute shows just "[E] tag", and one with name="main" shows "[E] tag (main)".
		String name = getXmlElement().getAttribute( "name" );
		
		if ( name.length() > 0 )
		{
			s.append( " (" );
			s.append( name );
			s.append( ")" );
		}
		
		return s.toString();
	}
}
