/*
 * Wraps a JTextPane so that text can be replaced or appended with a colour applied to just the
 * inserted range. Each setText or append writes into the pane's document, then hands the covered
 * interval and colour to a decorator built on the same pane. decorate puts the pane in a new
 * scroll pane on the canvas, so setPreferredSize only takes effect if called before decorate.
 */
package org.alrania.ui.widget.text;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.util.Interval;
import org.alrania.util.IntervalFactory;

public class ColorTextPane implements UiProvider
{
	private final JTextPane					adaptee;
	private final TextComponentColorDecorator		decorator;
	
	private Dimension						preferredSize;

	//-------------------------------------------------------------------------
	//  Construction
	//-------------------------------------------------------------------------
	
	public ColorTextPane()
	{
		this(new KongaTextPane());
	}

	public ColorTextPane(JTextPane adaptee)
	{
		this.adaptee	= adaptee;
		// The decorator works on this same pane, so every coloured interval is an offset into
		// adaptee's document.
		this.decorator	= new TextPaneColorDecorator(adaptee);
	}

	//-------------------------------------------------------------------------
	//  Operations
	//-------------------------------------------------------------------------

	public void clear()
	{
		adaptee.setText("");
	}

	public void setText(String text)
	{
		// Without a colour argument, the pane's current foreground is used.
		setText(text, adaptee.getForeground());
	}

	public void setText(String text, Color color)
	{
		// Null is treated as empty, so the interval below gets length zero instead of failing on
		// text.length().
		if (text == null)
			text = "";

		adaptee.setText(text);
		// The whole new content is coloured: for "hello" the interval starts at 0 with length 5.
		Interval interval = IntervalFactory.fromStartAndLength(0, text.length());
		decorator.addColoredRegion(interval, color);
	}
	
	public void append(String text)
	{
		append(text, adaptee.getForeground());
	}

	public void append(String text, Color color)
	{
		if (text == null)
			text = "";
		
		try
		{
			// The current length is the insertion offset. Appending "abc" to a 5-character
			// document inserts at 5 and colours start 5, length 3. No attributes are passed, so
			// colour comes only from the decorator.
			int length = adaptee.getDocument().getLength();
			adaptee.getDocument().insertString(length, text, null);
			Interval interval = IntervalFactory.fromStartAndLength(length, text.length());
			decorator.addColoredRegion(interval, color);
		}
		catch (BadLocationException e)
		{
			// Inserting at the end of the document should not fail
		}
	}

	public void setCaretPosition(int position)
	{
		adaptee.setCaretPosition(position);
	}
	
	public String getText()
	{
		return adaptee.getText();
	}
	
	//-------------------------------------------------------------------------
	//  Properties
	//-------------------------------------------------------------------------

	public void setPreferredSize(Dimension preferredSize) 
	{
		// Only stored here; decorate applies it to the scroll pane it creates.
		this.preferredSize = preferredSize;
	}

	public void setEditable(boolean b)
	{
		adaptee.setEditable(b);
	}
	
	public void setEnabled(boolean b)
	{
		adaptee.setEnabled(b);
	}

	//-------------------------------------------------------------------------
	//  UiProvider Interface
	//-------------------------------------------------------------------------

	@Override
	public void decorate(UiCanvas canvas)
	{
		JScrollPane pane = new JScrollPane(adaptee);
		if (preferredSize != null)
			pane.setPreferredSize(preferredSize);
		
		canvas.display(pane);
	}

	@Override
	public void requestFocus()
	{
		adaptee.requestFocusInWindow();
	}
}
