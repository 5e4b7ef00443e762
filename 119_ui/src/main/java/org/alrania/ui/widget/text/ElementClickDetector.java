/*
 * Reports mouse clicks on document elements of a text component to overridable hooks. The
 * constructor attaches a mouse listener. On each mouse release, the click point is mapped to a
 * model offset and the child element of the enclosing paragraph at that offset is found.
 * Subclasses then receive first the element and then its text. shutDown detaches the listener.
 */
package org.alrania.ui.widget.text;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

public abstract class ElementClickDetector
{
	private JTextComponent m_text;
	private MouseListener m_listener;
	
	public ElementClickDetector(JTextComponent file)
	{
		m_text = file;
	
		m_listener = new ListenerImpl();
		m_text.addMouseListener(m_listener);
	}
	
	public final void shutDown()
	{
		m_text.removeMouseListener(m_listener);
	}

	/**
	 * Both handleElementClick hooks do nothing by default; subclasses override the one they need.
	 */
	public void handleElementClick(Element element)
	{
	}

	public void handleElementClick(String contents)
	{
	}
	
	public void handleBadLocationException(BadLocationException e)
	{
		e.printStackTrace();
	}
	
	private class ListenerImpl extends MouseAdapter
	{
		@Override
		public void mouseReleased(MouseEvent e)
		{
			Point point = e.getPoint();
			Element elementClickedOn = getElementClickedOn(point);
			if (elementClickedOn != null)
				process(elementClickedOn);
		}
		
		private void process(Element elementClickedOn)
		{
			handleElementClick(elementClickedOn);
			
			try
			{
				// If reading the text fails, the element hook has already run. The string hook is
				// then skipped and the exception goes to handleBadLocationException.
				String contents = getElementContens(elementClickedOn);
				handleElementClick(contents);
			}
			catch (BadLocationException e)
			{
				handleBadLocationException(e);
			}
		}
		
		private Element getElementClickedOn(Point point)
		{
			int positionClickedOn = m_text.viewToModel(point);
			
			Element paragraphElement = Utilities.getParagraphElement(m_text, positionClickedOn);
			int elementIndex = paragraphElement.getElementIndex(positionClickedOn);
			// An index outside the paragraph's children yields null, and mouseReleased then
			// ignores the click.
			if (elementIndex < 0 || elementIndex >= paragraphElement.getElementCount())
				return null;
			
			return paragraphElement.getElement(elementIndex);
		}
		
		private String getElementContens(Element element) throws BadLocationException
		{
			int start = element.getStartOffset();
			int finish = element.getEndOffset();
			// The length is end minus start, so offsets 10 and 15 give 5 characters.
			String s = m_text.getDocument().getText(start, finish - start);
			return s;
		}
	}
}
