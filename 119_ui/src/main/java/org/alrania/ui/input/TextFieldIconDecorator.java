/*
 * Marks an invalid input field with a shared icon: text components with icon support get the icon
 * set directly, while other widgets get a painter that draws it at the right edge. Components of
 * neither kind are left untouched, and an inactive decorator always clears the icon.
 */
package org.alrania.ui.input;

import java.awt.Component;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.KongaWidget;
import org.alrania.ui.widget.PostRenderingComponentPainter;
import org.alrania.ui.widget.text.KongaTextComponentWithIconSupport;

public class TextFieldIconDecorator implements InputFieldDecorator {
	private static final Icon icon = UiResourceBundle.getIcon("Invalid.16");
	private boolean active = true;

	@Override
	public void decorateField(InputField field, boolean valid) {
		JComponent input = field.getInputComponent();
		if (input instanceof KongaTextComponentWithIconSupport)
			decorate((KongaTextComponentWithIconSupport) input, valid);
		else if (input instanceof KongaWidget)
			decorate((KongaWidget) input, valid);
	}

	private void decorate(KongaTextComponentWithIconSupport component,
			boolean valid) {
		boolean showIcon = active && !valid;
		if (showIcon)
			component.setIcon(icon);
		else
			component.setIcon(null);
	}

	private void decorate(KongaWidget widget, boolean valid) {
		boolean showIcon = active && !valid;
		if (showIcon)
			widget.setPainter(painter);
		else
			widget.setPainter(null);
	}

	/**
	 * Installed on a widget only while it is invalid, then replaced with null.
	 */
	private final ComponentPainter painter = new PainterImpl();

	private static class PainterImpl extends PostRenderingComponentPainter {
		private static final int xInset = calculateXInset();

		private static int calculateXInset() {
			// Measured once at class load from a default text field's right inset, plus one pixel.
			return new JTextField().getInsets().right + 1;
		}

		@Override
		public void postRendering(Component c, Graphics2D g) {
			// For a component 200 wide, an icon 16 wide and an inset of 3, x = 181.
			int x = c.getWidth() - icon.getIconWidth() - xInset;
			int y = (c.getHeight() - icon.getIconHeight()) / 2;
			icon.paintIcon(c, g, x, y);
		}
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public void setActive(boolean active) {
		this.active = active;
	}
}
