/*
 * Parses an XML string or file with SAX into a small private Element tree, then writes that tree
 * back out as indented, colored markup in a read-only text pane. RootFactory builds the tree
 * during parsing and keeps the open elements on a stack. Element renders itself recursively,
 * appending each token to the pane with its own color. The pane is cleared and refilled on the
 * event thread. Any exception from parsing replaces the pane's content with a red localized
 * message followed by the stack trace.
 */
package org.alrania.ui.xml;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import javax.swing.JTextPane;

import org.apache.commons.lang.StringEscapeUtils;
import org.alrania.collections.Pair;
import org.alrania.lang.exception.ExceptionUtils;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.text.ColorTextPane;
import org.alrania.ui.widget.text.KongaTextPane;
import org.alrania.xml.sax.SaxParsers;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML text viewer. Accepts XML as a string or file and renders it as text in
 * a text pane with helpful colors and indentation.
 */
public final class XmlTextViewer implements UiProvider
{
	/**
	 * Added once per nesting level, so a grandchild of the root starts with eight spaces.
	 */
	private static final String INDENT = "    ";

	private final ColorTextPane textPane;
	
	/**
	 * Creates a new viewer, using the default text component as the base.
	 *
	 * @see org.alrania.ui.widget.text.KongaTextPane
	 */
	public XmlTextViewer()
	{
		this( new KongaTextPane() );
	}

	/**
	 * Creates a new viewer, using a custom text component as the base.
	 * 
	 * @param base  text component to use
	 */
	public XmlTextViewer( JTextPane base )
	{
		textPane = new ColorTextPane( base );
		// Read-only, because the pane only displays the rendering; getXml returns whatever text
		// the pane currently shows.
		textPane.setEditable( false );
		textPane.setText( "" );
	}
	
	/**
	 * Decorates the given canvas with the text pane.
	 * 
	 * @param  canvas  canvas to decorate
	 */
	public void decorate( UiCanvas canvas )
	{
		textPane.decorate( canvas );
	}
	
	/**
	 * Transfers the focus to the text pane.
	 */
	public void requestFocus()
	{
		textPane.requestFocus();
	}
	
	/**
	 * Sets the preferred size of the text pane.
	 */
	public void setPreferredSize( Dimension d )
	{
		textPane.setPreferredSize( d );
	}

	/**
	 * Views a given XML string.
	 * 
	 * @param xml  XML string
	 */
	public void view( String xml )
	{
		// Parsing runs on the calling thread; only the update of the pane is handed to the event
		// thread.
		try
		{
			Element root = getRoot( xml );
			renderXml( root );
		}
		catch( Exception e )
		{
			// Error output replaces any earlier rendering: the message is set first and the full
			// stack trace is appended after it, both in red.
			String msg;
			msg = UiResourceBundle.getString( "XmlTextViewer.Error.InvalidXmlString" );
			textPane.setText( msg, Color.RED );
			textPane.append( ExceptionUtils.getStackTrace( e ), Color.RED );
		}
	}
	
	/**
	 * View a given XML file.
	 *
	 * @param file  XML file
	 */
	public void view( File file )
	{
		try
		{
			Element root = getRoot( file );
			renderXml( root );
		}
		catch ( Exception e )
		{
			String msg;
			msg = UiResourceBundle.getString( "XmlTextViewer.Error.InvalidXmlFile" );
			textPane.setText( msg, Color.RED );
			textPane.append( ExceptionUtils.getStackTrace( e ), Color.RED );
		}
	}
	
	/**
	 * Gets the XML rendered in the viewer.
	 * 
	 * @return displayed XML
	 */
	public String getXml()
	{
		// This is the re-rendered form, with reindented lines, reordered attributes and escaped
		// text, not the original input; after a failed view it is the error message and stack
		// trace.
		return textPane.getText();
	}

	private Element getRoot( String xml )
	throws Exception
	{
		RootFactory builder = new RootFactory();
		// The handler collects the tree as SAX events arrive, so the root is available only after
		// parsing returns.
		SaxParsers.parseString( xml, builder, true );
		
		return builder.getRoot();
	}
	
	private Element getRoot( File file )
	throws Exception
	{
		RootFactory builder = new RootFactory();
		SaxParsers.parseFile( file, builder, true );
		
		return builder.getRoot();
	}

	private void renderXml( final Element root )
	{
		// Clearing, rendering and resetting the caret run in one Runnable, so they happen in that
		// order on the event thread.
		UiUtils.runOnEventThread(new Runnable()
		{
			public void run()
			{
				// clear any previous text
				textPane.clear();
				
				root.render( textPane );
				
				// show first line of output
				textPane.setCaretPosition( 0 );
			}
		});
	}

	/**
	 * SAX handler that mirrors the document as Element objects: each start tag pushes a new
	 * Element attached to the one on top of the stack, and each end tag pops it after storing the
	 * collected text; the first element started becomes the root.
	 */
	private static class RootFactory extends DefaultHandler
	{
		public Element getRoot()
		{
			return root;
		}

		public void endElement( String uri, String localName, String qName )
		throws SAXException
		{
			// Holds only the text seen since the last start or end tag, trimmed. For
			// <a>x<b/>y</a>, the buffer is reset when b starts and again when b ends, so a is
			// given y and x is not kept. Whitespace-only text becomes an empty string.
			String value = this.value.toString().trim();
			this.value = new StringBuilder();
			elements.peek().setValue( value );
			elements.pop();

			super.endElement( uri, localName, qName );
		}

		public void startElement(
			String     uri,
			String     localName,
			String     qName,
			Attributes attributes
		)
		throws SAXException
		{
			// The buffer is replaced when an element starts and again when one ends.
			value = new StringBuilder();

			super.startElement( uri, localName, qName, attributes );
			
			// The element is pushed before its attributes are read, so addAttribute finds it on
			// top of the stack.
			addElement( qName );
			
			int len = attributes.getLength();
	
			for ( int i = 0; i < len; i++ )
			{
				addAttribute( attributes.getQName( i ), attributes.getValue( i ) );
			}
		}
		
		private void addElement( String name )
		{
			Element e = new Element( name );
			
			if ( root == null )
			{
				root = e;
			}
			
			if ( ! elements.isEmpty() )
			{
				elements.peek().addChild( e );
			}
			
			elements.add( e );
		}
		
		private void addAttribute( String name, String value )
		{
			Pair<String, String> p = Pair.of( name, value );
			
			elements.peek().addAttribute( p );
		}

		public void characters( char[] ch, int start, int length )
		{
			// SAX may deliver one run of text in several calls, so each piece is appended rather
			// than assigned.
			String m = new String( ch, start, length );
			value.append( m );
		}

		private StringBuilder value;
		
		private Element root;
		private final Stack<Element> elements = new Stack<Element>();
	}

	/**
	 * A parsed element holding its name, its trimmed text, its attributes and its children in
	 * order; a null collection means none of that kind were seen.
	 */
	private static class Element
	{
		public Element( String name )
		{
			this.name = name;
		}
		
		public void setValue( String value )
		{
			this.value = value;
		}
		
		public void addAttribute( Pair<String, String> p )
		{
			if ( attributes == null )
			{
				// Attributes are ordered by the Pair.compareFirst comparator, so they render in
				// that order rather than in document order, and a pair that compares equal to one
				// already held is not added.
				attributes = new TreeSet<Pair<String, String>>(
					Pair.<String, String>compareFirst()
				);
			}
			
			attributes.add( p );
		}
		
		public void addChild( Element element )
		{
			if ( children == null )
			{
				children = new ArrayList<Element>();
			}
			
			children.add( element );
		}

		public void render( ColorTextPane textPane )
		{
			renderImpl( textPane, "" );
		}
		
		/**
		 * Produces one of three shapes: <a /> for an empty value and no children; <a>x</a> for
		 * text only; and for children, <a>, a newline, each child on its own line at the indent
		 * plus four spaces, then the indent and </a>. Because endElement always stores a value,
		 * hasContent is true for every parsed element.
		 */
		private void renderImpl( ColorTextPane textPane, String indent )
		{
			textPane.append( indent );
			textPane.append( "<", Colors.DELIMITER );
			textPane.append( name, Colors.ELEMENT );
			
			renderAttributes( textPane );
			
			final boolean hasContent;
			hasContent = hasContent();
			
			if ( hasContent )
			{
				if ( hasValue() || hasChildren() )
				{
					textPane.append( ">", Colors.DELIMITER );
				}
				
				appendValue( textPane );
				appendChildren( textPane, indent );
				
				if ( hasChildren() )
				{
					// Lines the closing tag up under the opening tag; each child has already ended
					// its line with a newline.
					textPane.append( indent );
				}
			}
			
			renderClosingTag( textPane );
		}
		
		private void renderClosingTag( ColorTextPane textPane )
		{
			// The self-closing form is chosen by the same tests that decided whether > was
			// written, so the opening and closing tags always agree.
			if ( ! hasValue() && ! hasChildren() )
			{
				textPane.append( " />", Colors.DELIMITER );
			}
			else
			{
				textPane.append( "</", Colors.DELIMITER );
				textPane.append( name, Colors.ELEMENT );
				textPane.append( ">", Colors.DELIMITER );
			}
			
			textPane.append( "\n" );
		}
		
		private boolean hasValue()
		{
			// An empty string counts as no value, and that is what endElement stores for
			// whitespace-only text.
			return value != null && value.length() > 0;
		}
		
		private void renderAttributes( ColorTextPane textPane )
		{
			if ( attributes == null )
			{
				return;
			}
			
			for( Pair<String, String> p : attributes )
			{
				textPane.append( " " );
				textPane.append( p.first, Colors.ATTRIBUTE );
				textPane.append( "=\"", Colors.DELIMITER );
				// Values are XML-escaped, so ampersands, angle brackets and quotes appear as
				// entities, as they would in valid markup.
				textPane.append( StringEscapeUtils.escapeXml( p.second ), Colors.TEXT );
				textPane.append( "\"", Colors.DELIMITER );
			}
		}
		
		private boolean hasContent()
		{
			return value != null || children != null;
		}
		
		private boolean hasChildren()
		{
			return children != null;
		}
		
		private void appendValue( ColorTextPane textPane )
		{
			if ( hasValue() )
			{
				String val = StringEscapeUtils.escapeXml( value );
				textPane.append( val, Colors.TEXT );
			}
		}
		
		private void appendChildren( ColorTextPane textPane, String indent )
		{
			if ( children == null )
			{
				return;
			}
			
			final String childIndent = indent + INDENT;
			
			// Children start on a new line after the opening tag and any text.
			textPane.append( "\n" );

			for ( Element e : children )
			{
				e.renderImpl( textPane, childIndent );
			}
		}

		private final String                       name;
		private       String                       value;
		private       Set<Pair<String, String>>    attributes;
		private       List<Element>                children;

		/**
		 * ELEMENT and ATTRIBUTE are the same RGB values that the tree renderer uses for elements
		 * and attributes.
		 */
		private static final class Colors
		{
			public static final Color ELEMENT   = new Color( 139, 69,  19 );
			public static final Color ATTRIBUTE = new Color( 255, 50,  35 );
			public static final Color DELIMITER = Color.BLUE;
			public static final Color TEXT      = Color.BLACK;
		}
	}
}
