package org.alrania.ui.widget.text;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.text.Document;

import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.KongaWidget;

/**
 * <code>KongaPasswordField</code> is a complex password field. Functionality
 * includes icon display, additional context menu actions to disable the entire
 * context menu, or select all the text when gaining focus.
 */
public class KongaPasswordField
		extends JPasswordField
		implements KongaTextComponentWithIconSupport, KongaWidget {

	/**
	 * Final, so each constructor must assign it after its super call.
	 */
	private final KongaTextComponentSupport support;

	/**
	 * Runs after the JPasswordField constructor, so it holds the echo character in effect once
	 * that constructor has finished.
	 */
	private char lastEchoChar = getEchoChar();
	private boolean showPassword;
	private ComponentPainter painter;
	private TextOverlay overlay;

	/**
	 * Constructs a new <code>KongaPasswordField</code>, with a default
	 * document, <code>null</code> starting text string, and 0 column width.
	 */
	public KongaPasswordField() {
		super();
		this.support = new KongaTextComponentSupport(this);
	}

	/**
	 * Constructs a new <code>KongaPasswordField</code> initialized with
	 * the specified text. A default model is created, and the number of
	 * columns is 0.
	 * 
	 * @param text Text to display.
	 */
	public KongaPasswordField(String text) {
		super(text);
		this.support = new KongaTextComponentSupport(this);
	}

	/**
	 * Constructs a new empty <code>KongaPasswordField</code> with the
	 * specified number of columns. A default model is created and the
	 * initial string is <code>null</code>.
	 * 
	 * @param columns Number of columns.
	 */
	public KongaPasswordField(int columns) {
		super(columns);
		this.support = new KongaTextComponentSupport(this);
	}

	/**
	 * Constructs a new <code>KongaPasswordField</code> initialized with
	 * the specified text and columns. A default model is created.
	 * 
	 * @param text    Text to display.
	 * @param columns Number of columns.
	 */
	public KongaPasswordField(String text, int columns) {
		super(text, columns);
		this.support = new KongaTextComponentSupport(this);
	}

	/**
	 * Constructs a new <code>KongaPasswordField</code> that uses the given
	 * text storage model and the given number of columns.
	 * 
	 * @param document   Text storage to use.
	 * @param text       Text to display, <code>null</code> for no text.
	 * @param columns    Number of columns to use to calculate preferred width;
	 *                   if columns is set to zero, the preferred width will
	 *                   be whatever naturally results from the component
	 *                   implementation.
	 */
	public KongaPasswordField(Document document, String text, int columns) {
		super(document, text, columns);
		this.support = new KongaTextComponentSupport(this);
	}

	/**
	 * Sets whether the password is displayed as clear text or not.
	 * 
	 * @param show <code>true</code> to show the password in clear text,
	 *             <code>false</code> to hide with echo character.
	 */
	public void setShowPassword(boolean show) {
		if (show) {
			// An echo character of 0 makes the field show its text as typed.
			setEchoChar((char) 0);
		}
		else {
			// Restores the last non-zero echo character, so a custom echo set earlier comes back
			// rather than a default.
			setEchoChar(lastEchoChar);
		}
		// Cut & copy are allowed only while the password is shown
		putClientProperty("JPasswordField.cutCopyAllowed", show);

		// The context menu in KongaTextComponentCustomizer reads this flag to decide whether cut
		// and copy are enabled.
		showPassword = show;
	}

	/**
	 * Gets whether the password is displayed as clear text or not.
	 * 
	 * @return <code>true</code> if the password is displayed as clear text,
	 *         <code>false</code> if hidden with echo characters.
	 */
	public boolean isShowPassword() {
		return showPassword;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEchoChar(char c) {
		// Make sure the last non-zero echo character is remembered
		// so that it will be restored if the password is hidden again
		if (c != (char) 0) {
			lastEchoChar = c;
		}
		super.setEchoChar(c);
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
	public void setIcon(Icon icon) {
		Icon oldIcon = getIcon();
		// Setting the same icon instance again does nothing and fires no event.
		if (icon == oldIcon) {
			return;
		}
		// Clearing an icon that was never set creates no overlay.
		if (icon == null && overlay == null) {
			return;
		}
		if (overlay == null) {
			// The overlay is created on the first non-null icon. It stays in place even if the
			// icon is later cleared.
			overlay = new TextOverlay(this);
		}
		overlay.setIcon(icon);

		if (oldIcon != icon) {
			firePropertyChange("icon", oldIcon, icon);
		}
	}

	@Override
	public Icon getIcon() {
		// With no overlay there can be no icon.
		return overlay != null ? overlay.getIcon() : null;
	}

	@Override
	public UiProvider asUiProvider() {
		return support.asUiProvider();
	}

	@Override
	public void setPainter(ComponentPainter painter) {
		// Compares by reference. Any different instance, including a switch to or from null,
		// triggers a repaint.
		final boolean repaint = painter != this.painter;
		this.painter = painter;
		if (repaint) {
			repaint();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (painter == null) {
			super.paintComponent(g);
		}
		else {
			applyPainter((Graphics2D) g);
		}
	}

	private void applyPainter(Graphics2D g) {
		assert painter != null;
		// If preRendering returns true, the painter has drawn everything itself. In that case
		// neither default painting nor postRendering runs.
		if (!painter.preRendering(this, g)) {
			super.paintComponent(g);
			painter.postRendering(this, g);
		}
	}

	/**
	 * Sets the text for a label to be displayed on top of the text field when
	 * it is focused (has a cursor).
	 * 
	 * @param text Text for label.
	 */
	public void setLabel(String text) {
		support.setLabel(text);
	}

	/**
	 * Sets a label to be displayed on top of the text field when it is
	 * focused (has a cursor).
	 *
	 * @param label Label.
	 */
	public void setLabel(JLabel label) {
		support.setLabel(label);
	}

	/**
	 * Gets the label that was set for this text field.
	 * 
	 * @return Field label, or <code>null</code> if none.
	 */
	public JLabel getLabel() {
		return support.getLabel();
	}
}
