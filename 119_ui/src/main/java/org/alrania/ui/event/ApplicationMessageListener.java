package org.alrania.ui.event;

import java.util.EventListener;

/**
 * The ApplicationMessageListener is an interface used in the ApplicationMessage event model for user interface components
 * which need incoming messages from incomingMessage() methods.
 * 
 * @see ApplicationMessageEvent#postMessage(ApplicationMessageEvent) ApplicationMessageEvent#postMessage(ApplicationMessageEvent)
 */
public interface ApplicationMessageListener extends EventListener {
	
	/**
	 * Called when a new application message is delivered to this listener.
	 * @param e the message that was sent
	 */
	public void incomingMessage(ApplicationMessageEvent e);
}
