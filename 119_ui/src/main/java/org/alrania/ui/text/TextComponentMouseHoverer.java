/*
 * Adds a document listener to mouse hovering over a text component, so subclasses can react to
 * content changes through handleDocumentChange. install adds the listener at most once, and
 * dispose removes it from the component's document.
 */
package org.alrania.ui.text;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.alrania.ui.util.mouse.MouseHoverer;
import org.alrania.ui.widget.DocumentContentChangeListener;

public abstract class TextComponentMouseHoverer extends MouseHoverer {
	
	private DocumentListener docListener;
	
	public TextComponentMouseHoverer(JTextComponent textComponent, int showDelay) {
		super(textComponent, showDelay);
	}
	
	@Override
	public void dispose() {
		// A repeated dispose stops here, so the listener is removed only once.
		if (isDisposed()) {
			return;
		}
		super.dispose();
		if (docListener != null) {
			((JTextComponent) getTarget()).getDocument().removeDocumentListener(docListener);
			docListener = null;
		}
	}
	
	/**
	 * Installs this mouse hoverer in the target <code>JTextComponent</code>
	 * and starts listening for changes of its document.
	 */
	@Override
	public void install() throws IllegalStateException {
		super.install();
		if (docListener == null) {
			docListener = new DocumentContentChangeListener() {
				@Override
				public void contentChanged(DocumentEvent e) {
					handleDocumentChange(e);
				}
			};
			((JTextComponent) getTarget()).getDocument().addDocumentListener(docListener);
		}
	}
	
	/**
	 * Empty hook called from the listener's contentChanged; subclasses override it to react.
	 */
	protected void handleDocumentChange(DocumentEvent e) {
		
	}
}
