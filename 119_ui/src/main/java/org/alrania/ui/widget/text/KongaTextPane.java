/*
 * Styled text pane that delegates context-menu, select-all and row-scrolling calls to a
 * KongaTextComponentSupport. It adds a wrapping mode, helpers that append text with a named style,
 * and suppliers that read the pane's text only when asked.
 */
package org.alrania.ui.widget.text;

import com.google.common.base.Supplier;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

import org.alrania.lang.exception.ExceptionHandler;
import org.alrania.lang.exception.ExceptionHandlers;
import org.alrania.ui.DimensionUtils;

public class KongaTextPane extends JTextPane implements KongaTextComponent {
	private final KongaTextComponentSupport support = new KongaTextComponentSupport(this);

	private boolean wrapping;
	
	public KongaTextPane() {
		super();
	}

	public KongaTextPane(String text) {
		setText(text);
	}

	public KongaTextPane(StyledDocument document) {
		super(document);
	}

	@Override
	public void disableContextMenu() {
		support.disableContextMenu();
	}

	@Override
	public void addActionToContextMenu(Action action) {
		support.addAdditionalAction(action);
	}
	
	@Override
	public void addToContextMenu(JMenuItem menuItem) {
		support.addAdditionalMenuItem(menuItem);
	}

	@Override
	public void setSelectAllWhenFocused(boolean selectAllWhenFocused) {
		support.setSelectAllWhenFocused(selectAllWhenFocused);
	}
	
	@Override
	public boolean isEmpty() {
		return getDocument().getLength() == 0;
	}
	
	public final boolean isWrapping() {
		return wrapping;
	}

	public final void setWrapping(boolean wrapping) {
		this.wrapping = wrapping;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		// While wrapping, the pane tracks the viewport width only while it is narrower than its
		// parent. Wider content keeps its own width and scrolls horizontally. This mode requires a
		// parent.
		return wrapping ? getSize().width < getParent().getSize().width : super.getScrollableTracksViewportWidth();
	}

	@Override
	public void setSize(Dimension size) {
		// Keeps the width at least the parent's width while wrapping; this also requires a parent.
		if (wrapping) DimensionUtils.ensureMinimumWidth(size, getParent().getSize().width);
		super.setSize(size);
	}

	public void insertStyledText(String text, String style, ExceptionHandler<BadLocationException> exceptionHandler) {
		StyledDocument document = getStyledDocument();
		try {
			// Always appends at the end of the document using the style looked up by name; a
			// failed insertion goes to the given handler instead of propagating.
			document.insertString(document.getLength(), text, document.getStyle(style));
		} catch (BadLocationException e) {
			exceptionHandler.caught(e);
		}
	}

	public void insertStyledText(final String text, final String style) {
		// Failures are reported through the standard-error handler.
		insertStyledText(text, style, ExceptionHandlers.toStandardErr());
	}
	
	public KongaTextPane disableTabs() {
		return KongaTextComponentCustomizer.disableTabs(this);
	}
	
	public void scrollToRow(int rowNumber) {
		support.scrollToRow(rowNumber);
	}
	
	/**
	 * Each get() reads the pane's text at call time, not at creation time; the trimming variant
	 * also strips surrounding whitespace.
	 */
	public Supplier<String> asStringSupplier() {
		return new Supplier<String>() {
			@Override
			public String get() {
				return getText();
			}
		};
	}

	public Supplier<String> asTrimmingStringSupplier() {
		return new Supplier<String>() {
			@Override
			public String get() {
				return getText().trim();
			}
		};
	}
}
