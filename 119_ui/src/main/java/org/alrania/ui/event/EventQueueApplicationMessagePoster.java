package org.alrania.ui.event;

import java.awt.Toolkit;

/**
 * EventQueueApplicationMessagePoster will post messages from the ApplicationMessageEvent.postMessage call to the
 * system event queue of the default toolkit.
 */
public class EventQueueApplicationMessagePoster implements ApplicationMessagePoster {
	/**
	 * Posts the specified application message to the system event queue.
	 * 
	 * @param message Message to post to the event queue.
	 */
	public void postMessage(ApplicationMessageEvent message) {
		//Post the message to the current Event Queue system.		
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(message);
	}
}
