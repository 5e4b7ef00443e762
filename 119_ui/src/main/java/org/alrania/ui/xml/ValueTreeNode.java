/*
 * Leaf node, with no children allowed, holding an element's trimmed text and shown as [V] followed
 * by that text.
 */
package org.alrania.ui.xml;

public final class ValueTreeNode extends XmlTreeNode
{
	public ValueTreeNode( String value )
	{
		super( value, false );
	}
	
	public String getDisplayString()
	{
		String s = "[V] " + getValue();
		
		return s;
	}
	
	public String getValue()
	{
		return (String)getUserObject();
	}
}
