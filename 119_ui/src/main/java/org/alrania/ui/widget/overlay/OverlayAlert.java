/*
 * Shows a message, or content from a UiProvider, as an overlay by wrapping it in an
 * OverlayDecorator that is built once in the constructor. All public methods delegate to that
 * decorator. Every way the decorator reports closing (OK, cancel or hidden) ends in onClosed, the
 * hook subclasses override. configureOverlay runs during construction, so an override sees a
 * decorator whose layout has not yet been built.
 */
package org.alrania.ui.widget.overlay;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;

/**
 * An alert shown on top of some component.
 * 
 */
public class OverlayAlert {

	private final OverlayDecorator decorator;

	public OverlayAlert(String message) {
		this(message, null, null);
	}

	public OverlayAlert(String message, String title) {
		this(message, null, title);
	}

	/**
	 * The icon sits before the text, both aligned to the top, inside a 10-pixel empty border.
	 */
	public OverlayAlert(String message, Icon icon, String title) {
		JLabel label = new JLabel(message, icon, SwingConstants.LEADING);
		label.setVerticalAlignment(SwingConstants.TOP);
		label.setVerticalTextPosition(SwingConstants.TOP);
		label.setBorder(Empty.border(10));
		decorator = createOverlay(label, title);
	}

	public OverlayAlert(UiProvider content, String title) {
		JComponent component = BorderLayoutBuilder.fillWith(content);
		component.setBorder(Empty.border(10));
		decorator = createOverlay(component, title);
	}

	public void setTitleIcon(Icon icon) {
		decorator.setTitleIcon(icon);
	}

	/**
	 * Centres the overlay by default, using a new positioner for each call.
	 */
	public void show(OverlayContainer container) {
		show(container, new OverlayCenterPositioner());
	}

	public void show(OverlayContainer container, OverlayPositioner positioner) {
		decorator.show(container, positioner);
	}

	public void hide() {
		decorator.hide();
	}

	public void setAlpha(float alpha) {
		decorator.setAlpha(alpha);
	}

	protected void onClosed() {
	}

	/**
	 * The default gives a single Close button and blocks input to everything below. This is called
	 * from the constructor, before any subclass constructor body has run.
	 */
	protected void configureOverlay(OverlayDecorator decorator) {
		decorator.useCloseOnly();
		decorator.setBlocking(true);
	}

	/**
	 * Sends all three decorator callbacks to the single onClosed hook.
	 */
	private class OverlayImpl extends OverlayDecorator {

		public OverlayImpl(JComponent content, String title) {
			super(content, title);
		}

		@Override
		protected void onOk() {
			onClosed();
		}
		
		@Override
		protected void onCancel() {
			onClosed();
		}
		
		@Override
		protected void onHidden() {
			onClosed();
		}
	}

	private OverlayDecorator createOverlay(JComponent component, String title) {
		OverlayDecorator decorator = new OverlayImpl(component, title);
		configureOverlay(decorator);
		return decorator;
	}
}
