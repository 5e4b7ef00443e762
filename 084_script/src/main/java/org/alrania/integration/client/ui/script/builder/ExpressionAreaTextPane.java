/*
 * Script editor component backed by a ScriptDocument. A wrapping document listener takes over the
 * listeners present at construction, blocks caret movement while attribute changes are forwarded,
 * and repaints and requests focus before forwarding inserts and removals. It also supports an
 * optional ComponentPainter around normal painting, tab stops measured from the font's character
 * width, and caret positions clamped to the document length.
 */
package org.alrania.integration.client.ui.script.builder;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;

import javax.swing.Action;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import org.alrania.application.ui.text.editor.SearchableTextComponent;
import org.alrania.integration.client.ui.script.text.ScriptDocument;
import org.alrania.ui.UIManager2;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.CustomPaintable;
import org.alrania.ui.widget.text.KongaTextPane;

/**
 * Implementation of the text area editor inside a {@link ExpressionArea}.
 */
public final class ExpressionAreaTextPane extends KongaTextPane implements CustomPaintable {
	
	private final boolean withInstanceFunctions;
	private final Action findAction;
	private final CaretImpl caret;
	/**
	 * Optional; when null, painting falls back to the standard text pane rendering.
	 */
	private ComponentPainter painter;

	public ExpressionAreaTextPane(boolean withInstanceFunctions) {
		super(new ScriptDocument());
		this.withInstanceFunctions = withInstanceFunctions;
		findAction = createFindAction();
		caret = new CaretImpl();
		// setCaret runs before the handler is created, so any document listener the caret
		// registered is among those the handler takes over.
		setCaret(caret);
		getDocument().addDocumentListener(new DocumentListenerHandler());
	}

	private Action createFindAction() {
		String findActionName = Strings.get("Search.Title");
		SearchableTextComponent stc = new SearchableTextComponent(this, findActionName, true, true);
		stc.setActionDescription(Strings.get("Search.ToolTip"));
		return stc.getFindAction();
	}
	
	public void setPainter(ComponentPainter painter) {
		this.painter = painter;
	}
	
	public ComponentPainter getPainter() {
		return painter;
	}
	
	public ScriptDocument getFormulaBuilderDocument() {
		Document document = super.getDocument();
		// Returns null if the document has been replaced by one of another type.
		return document instanceof ScriptDocument? (ScriptDocument)document : null;
	}

	@Override
	public String getText() {
		try {
			// Reads the whole document directly; a BadLocationException yields an empty string.
			return getText(0, getDocument().getLength());
		} catch (BadLocationException e) {
			return "";
		}
	}

	public boolean supportsInstanceFunctions() {
		return withInstanceFunctions;
	}

	public Action getFindAction() {
		return findAction;
	}
	
	@Override
	public void setCaretPosition(int position)
	{
		// Positions past the end are clamped; for example, with length 10, position 25 becomes 10.
		super.setCaretPosition(Math.min(position, getDocument().getLength()));
	}
	
	public void setSelectWordAction(Action action) {
		// Replaces the "select-word" entry in this component's action map.
		getActionMap().put("select-word", action);
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		if(painter == null) {
			super.paintComponent(g);
		} else {
			applyPainter((Graphics2D)g);
		}
	}
	
	private void applyPainter(Graphics2D g2) {
		assert painter != null;
		// A true result from preRendering skips both the default painting and postRendering.
		if(painter.preRendering(this, g2)) {
			return;
		}
		super.paintComponent(g2);
		painter.postRendering(this, g2);
	}	
	
	public boolean hasTransTag() {
		// A plain substring search over the full text for the literal "<trans>".
		return getText().indexOf("<trans>") >= 0;
	}
	
	public void setTabSize(int tabSize) {
		applyTabAttributes(createTabAttributes(tabSize));
	}

	private SimpleAttributeSet createTabAttributes(int size) {
		TabSet tabSet = createTabSet(size);
		SimpleAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setTabSet(attr, tabSet);
		return attr;
    }
	
	private TabSet createTabSet(int size) {
        TabStop[] tabs = createTabStops(size);
        return new TabSet(tabs);
    }
	
	private TabStop[] createTabStops(int size) {
		// Tab width is the width of 'w' times size; for example, size 4 with 'w' 8 pixels wide
		// gives stops at 32, 64 and so on up to 320, ten stops in all.
		int charWidth = getFontMetrics(getFont()).charWidth('w');
		int tabSize = size * charWidth;
		TabStop[] tabs = new TabStop[10];
        for (int j = 0; j < tabs.length; j++) {
            int tab = j + 1;
            tabs[j] = new TabStop(tab * tabSize);
        }
        return tabs;
	}
	
	private void applyTabAttributes(SimpleAttributeSet attr) {
        int length = getDocument().getLength();
        // Applied to the paragraphs of the whole document as it is at this moment.
        getStyledDocument().setParagraphAttributes(0, length, attr, false);
    }
	
	private final class DocumentListenerHandler implements DocumentListener 
	{
		private final DocumentListener[] otherListeners;

		public DocumentListenerHandler() {
			// Takes every listener registered so far and removes it from the document, so these
			// listeners are called only through this handler; listeners added later are not
			// wrapped.
			otherListeners = ((AbstractDocument)getDocument()).getDocumentListeners();
			for(DocumentListener listener : otherListeners) {
				((AbstractDocument)getDocument()).removeDocumentListener(listener);
			}
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			// While attribute changes are forwarded the caret ignores setDot, so these changes
			// cannot move it; finally unblocks even if a listener throws.
			caret.setBlocked(true);
			try	{
				for(DocumentListener listener : otherListeners) {
					listener.changedUpdate(e);
				}
			} finally {
				caret.setBlocked(false);
			}
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			// Repaints and requests focus before the wrapped listeners see the insert.
			textValueChanged();
			for(DocumentListener listener : otherListeners) {
				listener.insertUpdate(e);
			}
		}

		private void textValueChanged() {
			repaint();
			requestFocus();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			textValueChanged();
			for(DocumentListener listener : otherListeners) {
				listener.removeUpdate(e);
			}
		}
		
	}
	
	private static final class CaretImpl extends DefaultCaret {
		
		private boolean blocked;

		public CaretImpl() {
			// Blink rate comes from UIManager2 under "TextPane.caretBlinkRate", defaulting to 500.
			setBlinkRate(UIManager2.getInt("TextPane.caretBlinkRate", 500));
		}
		
		@Override
		public void setDot(int dot) {
			// While blocked, moves of the dot are dropped rather than queued.
			if(!blocked) {
				super.setDot(dot);
			}
		}
		
		public void setBlocked(boolean blocked) {
			this.blocked = blocked;
		}

		@Override
		public void focusLost(FocusEvent e) {
			// The caret is hidden whenever focus is lost.
			setVisible(false);
		}
		
		@Override
		public boolean equals(Object obj) {
			// Equality and hash code are by identity only.
			return obj == this;
		}
		
		@Override
		public int hashCode() {
			return System.identityHashCode(this);
		}
	}
}
