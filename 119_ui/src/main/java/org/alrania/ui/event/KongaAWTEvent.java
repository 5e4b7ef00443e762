package org.alrania.ui.event;

import java.awt.AWTEvent;

/**
 * The KongaAWTEvent is a abstract super class for all application events. This class extends the AWTEvent, thereby allowing interaction with the AWT queueing
 * system.
 * 
 * @see java.awt.AWTEvent
 * @see java.awt.ActiveEvent
 */
abstract public class KongaAWTEvent extends AWTEvent {
	
	//=================================
	//  Constants
	//=================================
	
	public static final int APPLICATION_MESSAGE_EVENT_ID = AWTEvent.RESERVED_ID_MAX + 1;
	
	
	/**
	 * Creates a new event with the specified source and ID.
	 * 
	 * @param source Object source to create the AWT Event for.
	 * @param id An integer representing the ID for the event we wish to create.
	 * 
	 * @see java.awt.AWTEvent
	 */
	public KongaAWTEvent(Object source, int id) {
		// ApplicationMessageEvent passes APPLICATION_MESSAGE_EVENT_ID, which is RESERVED_ID_MAX +
		// 1, because AWT reserves IDs up to that maximum for its own events.
		super(source, id);
	}

}
