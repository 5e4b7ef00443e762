package org.alrania.ui.event;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * An interface for objects who can handle input events.
 */

public interface InputEventHandler {
	/**
	 * This method is in charge of handling mouse events.
	 * 
	 * @param parm_oAWTEvent
	 *        The MouseEvent that caused this method to fire.
	 */
	void handleMouseEvent(MouseEvent parm_oAWTEvent);
	
	/**
	 * This method is in charge of handling key events.
	 * 
	 * @param parm_oAWTEvent
	 *        The KeyEvent that caused this method to fire.
	 */
	void handleKeyEvent(KeyEvent parm_oAWTEvent);
}
