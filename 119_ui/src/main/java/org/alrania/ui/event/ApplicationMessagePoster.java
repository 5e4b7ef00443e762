package org.alrania.ui.event;

/**
 * An ApplicationMessagePoster interface is used to deliver ApplicationMessageEvent events.
 * 
 * @see ApplicationMessageEvent#postMessage(ApplicationMessageEvent) ApplicationMessageEvent#postMessage(ApplicationMessageEvent)
 */
public interface ApplicationMessagePoster {
	
	/**
	 * Posts the specified application message. ApplicationMessageEvent objects are generally instantiated and
	 * posted using the ApplicationMessageEvent.postMessage() method.
	 * 
	 * @param message
	 *        the application message to post
	 */
	public void postMessage(ApplicationMessageEvent message);
}
