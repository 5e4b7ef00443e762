/*
 * Paints each row of the XML tree with a single reused label: the text comes from the node's
 * display string, and the colors depend on selection, tree focus and node kind.
 */
package org.alrania.ui.xml;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

final class Renderer extends JLabel implements TreeCellRenderer
{
	protected static final Color SELECTED_FOREGROUND_FOCUS     = Color.WHITE;
	protected static final Color SELECTED_FOREGROUND_NOT_FOCUS = Color.BLACK;
	protected static final Color SELECTED_BACKGROUND_FOCUS     = new Color( 49, 106, 197 );
	protected static final Color SELECTED_BACKGROUND_NOT_FOCUS = new Color( 236, 233, 216 );
	protected static final Color UNSELECTED_FOREGROUND         = Color.BLACK;
	protected static final Color UNSELECTED_BACKGROUND         = Color.WHITE;
	protected static final Color ELEMENT_COLOR                 = new Color( 139, 69, 19 );
	protected static final Color ATTRIBUTE_COLOR               = new Color( 255, 50, 35 );
	protected static final Color VALUE_COLOR                   = new Color( 38, 43, 226 );

	private static Font baseFont;
	
	static
	{
		JLabel label = new JLabel();
		Font initialBaseFont = label.getFont();
		// The base font is the default label font in plain style and one point larger, computed
		// once and shared by every renderer.
		baseFont = initialBaseFont.deriveFont( Font.PLAIN, initialBaseFont.getSize() + 1.0f );
	}

	public Renderer()
	{
		super();
		// Labels are not opaque by default, so without this the background colors set on each call
		// would not be painted.
		setOpaque( true );
		setFont( baseFont );
	}
	
	public Component getTreeCellRendererComponent(
		JTree    tree,
		Object   value,
		boolean  selected,
		boolean  expanded,
		boolean  leaf,
		int      row,
		boolean  hasFocus
	)
	{
		if ( value instanceof XmlTreeNode )
		{
			final XmlTreeNode node = (XmlTreeNode)value;
			
			setText( node.getDisplayString() );
		}
		else if ( value != null )
		{
			setText( value.toString() );
		}
		else
		{
			setText( "" );
		}

		if ( selected )
		{
			// Focus is read from the tree itself rather than from the hasFocus argument, so a
			// selected row takes the not-focus colors whenever the tree as a whole lacks focus.
			final boolean focused = tree.hasFocus();
			setForeground( focused ? SELECTED_FOREGROUND_FOCUS : SELECTED_FOREGROUND_NOT_FOCUS );
			setBackground( focused ? SELECTED_BACKGROUND_FOCUS : SELECTED_BACKGROUND_NOT_FOCUS );
		}
		else
		{
			if ( value instanceof ElementTreeNode )
			{
				setForeground( ELEMENT_COLOR );
			}
			else if ( value instanceof AttributeTreeNode )
			{
				// Attributes named value take the same color as text nodes; every other attribute
				// uses the attribute color.
				if ( ( (AttributeTreeNode)value ).getXmlAttribute().getName().equals( "value" ) )
				{
					setForeground( VALUE_COLOR );
				}
				else
				{
					setForeground( ATTRIBUTE_COLOR );
				}
			}
			else if ( value instanceof ValueTreeNode )
			{
				setForeground( VALUE_COLOR );
			}
			else
			{
				setForeground( UNSELECTED_FOREGROUND );
			}
			
			setBackground( UNSELECTED_BACKGROUND );
		}
			
		// The same label is returned for every cell, so text, foreground and background are set on
		// every path above; any property left unset would carry over from the previous row.
		return this;
	}
}
