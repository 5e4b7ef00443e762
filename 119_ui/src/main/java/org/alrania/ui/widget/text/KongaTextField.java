/*
 * Text field that routes context-menu, select-all, label and UI-provider calls through a
 * KongaTextComponentSupport. It adds a fixed-size mode, a hint drawn in the disabled colour while
 * the field is empty, an icon and a pluggable painter. With no painter it paints normally and then
 * draws the hint. With a painter, preRendering may take over all painting; otherwise normal
 * painting runs and postRendering follows. The painter can also adjust the preferred size, which
 * fixed-size mode then uses for the minimum and maximum too.
 */
package org.alrania.ui.widget.text;

import com.google.common.base.Objects;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.text.Document;

import org.apache.commons.lang.StringUtils;
import org.alrania.ui.Size;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.KongaWidget;

public class KongaTextField extends JTextField implements KongaTextComponentWithIconSupport, KongaWidget {
	/**
	 * Field initializers run after the JTextField constructor returns, so the support sees a fully
	 * built field whichever constructor is used.
	 */
	private final KongaTextComponentSupport support = new KongaTextComponentSupport(this);
	
	private boolean fixedSize;
	private String textWhenEmpty;
	private KongaTextComponentWithIconSupport.Wrapper iconWrapper;
	private ComponentPainter painter;
	
	public KongaTextField() {
		super();
	}
	
	public KongaTextField(String text) {
		super(text);
	}

	public KongaTextField(Size.Columns columns) {
		this(columns.get());
	}

	public KongaTextField(int columns) {
		super(columns);
	}
	
	public KongaTextField(String text, int columns) {
		super(text, columns);
	}
	
	public KongaTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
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
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (getLabel() != null) {
			getLabel().setEnabled(enabled);
		}
	}
	
	public void setFixedSize(boolean fixedSize) {
		this.fixedSize = fixedSize;
	}
	
	public boolean isFixedSize() {
		return fixedSize;
	}

	/**
	 * In fixed-size mode the minimum and maximum equal the preferred size, so layouts can neither
	 * stretch nor shrink the field.
	 */
	@Override
	public Dimension getMaximumSize() {
		return fixedSize ? getPreferredSize() : super.getMaximumSize();
	}

	@Override
	public Dimension getMinimumSize() {
		return fixedSize ? getPreferredSize() : super.getMinimumSize();
	}

	public void setTextWhenEmpty(String textWhenEmpty) {
		// The field is assigned before the comparison, so an unchanged value returns early without
		// firing an event or repainting.
		String oldTextWhenEmpty = this.textWhenEmpty;
		this.textWhenEmpty = textWhenEmpty;

		if (Objects.equal(oldTextWhenEmpty, textWhenEmpty)) {
			return;
		}

		// Hint visibility depends on focus, so a focus listener that repaints is kept only while
		// the hint is non-blank.
		if (StringUtils.isBlank(textWhenEmpty)) {
			removeFocusListener(repaintTrigger);
			repaintTrigger = null;
		} else if (repaintTrigger == null) {
			addFocusListener(repaintTrigger = new RepaintTrigger());
		}
		
		firePropertyChange("textWhenEmpty", oldTextWhenEmpty, textWhenEmpty);
		repaint();
	}
	
	public String getTextWhenEmpty() {
		return textWhenEmpty;
	}
	
	@Override
	public void setIcon(Icon icon) {
		if (iconWrapper == null) {
			iconWrapper = new KongaTextComponentWithIconSupport.Wrapper(this);
		}
		// The event fires only when the wrapper reports a real change, with the previous icon as
		// the old value.
		Icon oldIcon = iconWrapper.getIcon();
		if (iconWrapper.setIcon(icon)) {
			firePropertyChange("icon", oldIcon, icon);
		}
	}

	@Override
	public Icon getIcon() {
		return iconWrapper == null ? null : iconWrapper.getIcon();
	}

	@Override
	public void setPainter(ComponentPainter painter) {
		// Compares by identity, so setting the same painter instance again skips the repaint.
		boolean repaint = painter != this.painter;
		this.painter = painter;
		if (repaint) {
			repaint();
		}
	}
	
	@Override
	public UiProvider asUiProvider() {
		return support.asUiProvider();
	}
	
	private FocusListener repaintTrigger;

	@Override
	protected void paintComponent(Graphics graphics) {
		if (painter == null) {
			paintMe(graphics);
			return;
		}
		applyPainter((Graphics2D)graphics);
	}
	
	private void paintMe(Graphics graphics) {
		super.paintComponent(graphics);
		if (textWhenEmptyNeedsPainting()) {
			paintTextWhenEmpty(graphics);
		}
	}
	
	/**
	 * The hint shows only when the field is enabled, the hint is non-blank and the document is
	 * empty. The field must also be unfocused or read-only, so focusing an editable field hides
	 * the hint.
	 */
	private boolean textWhenEmptyNeedsPainting() {
		return isEnabled()
				&& StringUtils.isNotBlank(textWhenEmpty)
				&& getDocument().getLength() == 0
				&& (!hasFocus() || !isEditable());
	}
	
	private void paintTextWhenEmpty(Graphics graphics) {
		try {
			FontMetrics fontMetrics = graphics.getFontMetrics();
	        int textHeight = fontMetrics.getAscent() + fontMetrics.getDescent();
			// Centres the text box vertically. For example, height 20, ascent 12 and descent 4
			// give textHeight 16 and baseline y = 12 + (20 - 16) / 2 = 14. The hint starts at the
			// left inset.
			int y = fontMetrics.getAscent() + (getHeight() - textHeight) / 2;

			Color oldColor = getForeground();
			graphics.setColor(getDisabledTextColor());
			graphics.drawString(textWhenEmpty, getInsets().left, y); 
			graphics.setColor(oldColor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void applyPainter(Graphics2D graphics) {
		assert painter != null;

		// A true result means the painter drew everything, so neither normal painting nor
		// postRendering runs.
		boolean didPaint = painter.preRendering(this, graphics);
		if (!didPaint) {
			paintMe(graphics);
			painter.postRendering(this, graphics);
		}
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension preferred = super.getPreferredSize();
		if (painter == null) {
			return preferred;
		}
		// The painter receives the normal preferred size and may enlarge or replace it.
		return painter.getPreferredSize(preferred);
	}

	public void setLabel(String text) {
		support.setLabel(text);
	}

	public void setLabel(JLabel label) {
		support.setLabel(label);
	}

	public JLabel getLabel() {
		return support.getLabel();
	}

	public void setColumns(Size.Columns columns) {
		super.setColumns(columns.get());
	}

	public void layoutWithLabel(TwoColumnLayout layout) {
		// The label may be null if none was set.
		layout.addRow(getLabel(), this);
	}
	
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
}
