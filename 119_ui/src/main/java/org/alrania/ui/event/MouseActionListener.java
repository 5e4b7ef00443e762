package org.alrania.ui.event;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Adapter class for receiving mouse events. Unlike {@link MouseAdapter}, the
 * different available events are defined by separate methods.
 */
public abstract class MouseActionListener implements MouseListener {

	//==========================
	//  MouseListener methods
	//==========================


	/** {@inheritDoc} */
	@Override
	public final void mouseClicked(MouseEvent e) {
		// Only left-button clicks are handled; right and middle clicks never reach onSingleClick
		// or onDoubleClick.
		if (e.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		// A double-click first delivers a click with count 1, so onSingleClick runs before
		// onDoubleClick. Counts of 3 or more are ignored.
		switch (e.getClickCount()) {
		case 1:
			onSingleClick(e);
			break;
		case 2:
			onDoubleClick(e);
			break;
		default:
			break;
		}
	}

	/**
	 * Override this method to handle a single left-click.
	 *
	 * @param	e	the mouse event
	 */
	protected void onSingleClick(MouseEvent e) {}

	/**
	 * Override this method to handle a double left-click.
	 *
	 * @param	e	the mouse event
	 */
	protected void onDoubleClick(MouseEvent e) {}

	/** {@inheritDoc} */
	@Override
	public final void mousePressed(MouseEvent e) {
		// Popup triggers are checked on both press and release because platforms differ in which
		// event reports isPopupTrigger.
		if (e.isPopupTrigger()) {
			onPopupTrigger(e);
		}
	}

	/**
	 * Override this method to handle a popup trigger.
	 *
	 * @param	e	the mouse event
	 */
	protected void onPopupTrigger(MouseEvent e) {}

	/** {@inheritDoc} */
	@Override
	public final void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			onPopupTrigger(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void mouseEntered(MouseEvent e) {}

	/** {@inheritDoc} */
	@Override
	public void mouseExited(MouseEvent e) {}
}
