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
	 * @param parm_ome Message to post to the event queue.
	 */
	public void postMessage(ApplicationMessageEvent parm_ome) {
		//Post the message to the current Event Queue system.		
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(parm_ome);
	}
}
