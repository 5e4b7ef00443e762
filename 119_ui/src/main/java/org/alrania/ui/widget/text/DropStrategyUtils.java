/*
 * Static helpers for drop strategies. One highlights a text component's whole document, and the
 * other inserts a string at the caret and reports whether it succeeded.
 */
package org.alrania.ui.widget.text;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter.DefaultHighlightPainter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

final class DropStrategyUtils
{
  /**
   * Throwing here blocks instantiation, even through reflection.
   */
  private DropStrategyUtils()
  {
    throw new UnsupportedOperationException();
  }

  static void highlightAll(JTextComponent text)
  {
    try
    {
      Highlighter highlighter = text.getHighlighter();
      // Old highlights are cleared first, so only one whole-document highlight remains, painted in
      // the component's selection colour.
      highlighter.removeAllHighlights();
      highlighter.addHighlight(0,
                               text.getDocument().getLength(),
                               new DefaultHighlightPainter(text.getSelectionColor()));
    }
    catch (BadLocationException e)
    {
      // this won't happen
      e.printStackTrace();
    }
  }
  
  static boolean insertAtCursor(JTextComponent text, String textToInsert)
  {
    try
    {
      // The text is inserted at the caret offset with no attributes. True means the document
      // accepted it, and false means nothing was inserted.
      int pos = text.getCaretPosition();
      Document document = text.getDocument();
      document.insertString(pos, textToInsert, null);
      return true;
    }
    catch (BadLocationException e) 
    {
      // this should never happen
      e.printStackTrace();
      return false;
    }
  }
}
