package org.alrania.ui.widget.text;

import com.google.common.base.Objects;
import com.google.common.base.Supplier;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.text.Document;

import org.apache.commons.lang.StringUtils;
import org.alrania.ui.Size;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.KongaWidget;

/**
 * <code>KongaTextArea</code> is a multi-line text area that can display an
 * alternative text when the content is empty, and can be rendered through a
 * {@link ComponentPainter}.
 * <p>
 * Display of the context menu can be disabled, and additional actions and
 * menu items can be added to the context menu.
 */
public class KongaTextArea
		extends JTextArea
		implements KongaTextComponent, KongaWidget {

	private final KongaTextComponentSupport support =
			new KongaTextComponentSupport(this);

	/**
	 * Each viewer factory returns a read-only area in which TAB moves focus instead of being
	 * typed.
	 */
	public static KongaTextArea viewer() {
		return configureViewer(new KongaTextArea());
	}

	public static KongaTextArea viewer(String text) {
		return configureViewer(new KongaTextArea(text));
	}

	public static KongaTextArea viewer(Size.Rows rows, Size.Columns columns) {
		return configureViewer(new KongaTextArea(rows, columns));
	}

	public static KongaTextArea viewer(
	        String text,
	        Size.Rows rows,
	        Size.Columns columns) {
		return configureViewer(new KongaTextArea(text, rows.get(), columns.get()));
	}

	/**
	 * Both settings are applied before the area is handed out, so callers get it already
	 * configured.
	 */
	private static KongaTextArea configureViewer(KongaTextArea textArea) {
		textArea.disableTabs();
		textArea.setEditable(false);
		return textArea;
	}

	/**
	 * Constructs a new <code>KongaTextArea</code> with no initial text.
	 */
	public KongaTextArea() {
		super();
	}

	/**
	 * Constructs a new <code>KongaTextArea</code> with the initial specified
	 * text. A default model is created.
	 * 
	 * @param text Text to display.
	 */
	public KongaTextArea(String text) {
		super(text);
	}

	/**
	 * Constructs an empty <code>KongaTextArea</code> with the specified
	 * number of rows and columns.
	 * 
	 * @param rows    Number of rows, must not be negative.
	 * @param columns Number of columns, must not be negative.
	 */
	public KongaTextArea(Size.Rows rows, Size.Columns columns) {
		this(rows.get(), columns.get());
	}

	/**
	 * Constructs an empty <code>KongaTextArea</code> with the specified
	 * number of rows and columns.
	 * @param rows    Number of rows, must not be negative.
	 * @param columns Number of columns, must not be negative.
	 */
	public KongaTextArea(int rows, int columns) {
		super(rows, columns);
	}

	/**
	 * Constructs a new <code>KongaTextArea</code> with the specified text
	 * displayed. A default model is created.
	 *  
	 * @param text    Text to display, can be <code>null</code>.
	 * @param rows    Number of rows, must not be negative.
	 * @param columns Number of columns, must not be negative.
	 */
	public KongaTextArea(String text, int rows, int columns) {
		super(text, rows, columns);
	}

	/**
	 * Constructs a <code>KongaTextArea</code> with the specified document
	 * model.
	 *
	 * @param document Model to use.
	 */
	public KongaTextArea(Document document) {
		super(document);
	}
	
	/**
	 * Constructs a new <code>KongaTextArea</code> with the specified number
	 * of rows and columns, and the specified model. If the model is
	 * <code>null</code>, a default model is created.
	 * 
	 * @param doc     Model to use, can be <code>null</code>.
	 * @param text    Text to display, can be <code>null</code>.
	 * @param rows    Number of rows, must not be negative.
	 * @param columns Number of columns, must not be negative.
	 */
	public KongaTextArea(Document doc, String text, int rows, int columns) {
		super(doc, text, rows, columns);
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

	/**
	 * Makes <em>TAB</em> and <em>SHIFT-TAB</em> move the focus to the next
	 * and previous field respectively, instead of being typed into this
	 * component.
	 * 
	 * @return This component, for chaining.
	 */
	public KongaTextArea disableTabs() {
		return KongaTextComponentCustomizer.disableTabs(this);
	}

	/**
	 * Makes sure a given row is in the field of view.
	 * 
	 * @param row Row number to scroll to.
	 */
	public void scrollToRow(int row) {
		support.scrollToRow(row);
	}

	/**
	 * When null, the default painting is used along with the empty-text placeholder.
	 */
	private ComponentPainter painter;

	@Override
	public void setPainter(ComponentPainter painter) {
		final boolean repaint = painter != this.painter;
		this.painter = painter;
		if (repaint) {
			repaint();
		}
	}

	@Override
	public UiProvider asUiProvider() {
		return support.asUiProvider();
	}

	private String textWhenEmpty;

	/**
	 * Non-null exactly while textWhenEmpty is not blank. Only one listener is ever installed at a
	 * time.
	 */
	private FocusListener repaintTrigger;

	/**
	 * Whether the placeholder shows depends on focus, so every focus change has to repaint.
	 */
	private final class RepaintTrigger implements FocusListener {

		@Override
		public void focusGained(FocusEvent e) {
			repaint();
		}

		@Override
		public void focusLost(FocusEvent e) {
			repaint();
		}
	}

	/**
	 * Sets the text to be displayed when the text area is empty, enabled and
	 * not focused.
	 * 
	 * @param text Text to display when empty.
	 */
	public void setTextWhenEmpty(String text) {
		String oldText = textWhenEmpty;
		textWhenEmpty = text;

		// Objects.equal handles null. Setting an unchanged value fires no event and causes no
		// repaint.
		if (!Objects.equal(oldText, text)) {
			if (StringUtils.isBlank(text)) {
				// AWT ignores removeFocusListener(null), so clearing a placeholder that was never
				// listened for does nothing.
				removeFocusListener(repaintTrigger);
				repaintTrigger = null;
			}
			else if (repaintTrigger == null) {
				repaintTrigger = new RepaintTrigger();
				addFocusListener(repaintTrigger);
			}

			// Fired after the field and the listener have been updated, so listeners see a
			// consistent state.
			firePropertyChange("textWhenEmpty", oldText, text);
			repaint();
		}
	}

	/**
	 * Gets the text that is displayed when the text area is empty.
	 * 
	 * @return Text.
	 */
	public String getTextWhenEmpty() {
		return textWhenEmpty;
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (painter == null) {
			super.paintComponent(g);
			// The placeholder is drawn over the default painting. It is never drawn while a
			// painter is set.
			if (textWhenEmptyNeedsPainting()) {
				paintTextWhenEmpty(g);
			}
		}
		else {
			applyPainter((Graphics2D) g);
		}
	}

	/**
	 * A whitespace-only placeholder is never painted. Whitespace typed into the document counts as
	 * content.
	 */
	private boolean textWhenEmptyNeedsPainting() {
		return isEnabled() &&
		       StringUtils.isNotBlank(textWhenEmpty) &&
		       getDocument().getLength() == 0 &&
		       !hasFocus();
	}

	private void paintTextWhenEmpty(Graphics g) {
		try {
			FontMetrics fontMetrics = g.getFontMetrics();
			int height = fontMetrics.getAscent();

			Insets insets = getInsets();
			int availableWidth = getWidth() - insets.left - insets.right;

			int width = fontMetrics.stringWidth(textWhenEmpty);
			// Centred between the left and right insets. For example, width 200, insets 5 and 5,
			// text width 90 gives 5 + (190 - 90) / 2 = 55. Text wider than the space starts left
			// of the inset.
			int x = insets.left + (availableWidth - width) / 2;

			int textHeight = height + fontMetrics.getDescent();
			// The baseline is placed so that ascent plus descent is centred over the full height,
			// ignoring insets. For example, height 40, ascent 12, descent 4 gives 12 + (40 - 16) /
			// 2 = 24.
			int y = height + (getHeight() - textHeight) / 2;

			Color foreground = getForeground();
			g.setColor(getDisabledTextColor());
			g.drawString(textWhenEmpty, x, y);
			// Leaves the graphics colour set to the component foreground, not to whatever the
			// graphics held before.
			g.setColor(foreground);
		}
		catch (Exception ignored) {
			// A drawing failure is printed and swallowed, so the rest of the paint still happens.
			ignored.printStackTrace();
		}
	}

	private void applyPainter(Graphics2D g) {
		assert painter != null;
		if (!painter.preRendering(this, g)) {
			super.paintComponent(g);
			painter.postRendering(this, g);
		}
	}

	// Override methods of JTextArea

	@Override
	public Dimension getPreferredSize() {
		// A painter may adjust the size that JTextArea computes.
		final Dimension preferredSize = super.getPreferredSize();
		return painter != null
				? painter.getPreferredSize(preferredSize)
				: preferredSize;
	}

	/**
	 * Adapts this component as a string supplier that will return the value of
	 * the text of this component.
	 * 
	 * @return String supplier.
	 */
	public Supplier<String> asStringSupplier() {
		// The text is read on every get call, not when the supplier is created.
		return new Supplier<String>() {

			@Override
			public String get() {
				return getText();
			}
		};
	}

	/**
	 * Adapts this component as a string supplier that will return the value of
	 * the trimmed text of this component.
	 * 
	 * @return String supplier.
	 */
	public Supplier<String> asTrimmingStringSupplier() {
		return new Supplier<String>() {

			@Override
			public String get() {
				return getText().trim();
			}
		};
	}

	/**
	 * Sets the text for a label to be displayed on top of the text area when
	 * it is focused (has a cursor).
	 * 
	 * @param text Text for label.
	 */
	public void setLabel(String text) {
		support.setLabel(text);
	}

	/**
	 * Sets a label to be displayed on top of the text area when it is focused
	 * (has a cursor).
	 *
	 * @param label Label.
	 */
	public void setLabel(JLabel label) {
		support.setLabel(label);
	}

	/**
	 * Gets the label that was set for this text area.
	 * 
	 * @return Field label, or <code>null</code> if none.
	 */
	public JLabel getLabel() {
		return support.getLabel();
	}
}
